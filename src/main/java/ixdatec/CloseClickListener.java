/*
 * Click handler used by both the close button and the hidden close icon: it notifies the panel's
 * callback, then releases its mod list.
 */
package ixdatec;

import android.view.View;


public class CloseClickListener implements View.OnClickListener {
    public final ModIconLayout owner;

    @Override
    public void onClick(View view) {
        owner.listener.onClose();
        owner.modListView.release();
    }

    public CloseClickListener(ModIconLayout modIconLayout) {
        owner = modIconLayout;
    }
}
