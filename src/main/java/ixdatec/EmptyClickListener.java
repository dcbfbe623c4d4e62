package ixdatec;

import android.view.View;

// swallows clicks so they do not reach the views below
public class EmptyClickListener implements View.OnClickListener {
    public EmptyClickListener(ArchiveSearchView searchView) {
    }

    /**
     * Registering any listener makes the view clickable, which is what consumes the touch.
     */
    @Override
    public void onClick(View v) {
    }
}
