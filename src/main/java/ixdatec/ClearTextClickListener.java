/*
 * Empties the search field on click, and the view's text watcher then hides the clear icon again.
 */
package ixdatec;

import android.view.View;
import android.widget.EditText;

public class ClearTextClickListener implements View.OnClickListener {

    public final EditText editText;


    public ClearTextClickListener(ArchiveSearchView searchView, EditText et) {

        this.editText = et;
    }

    @Override
    public void onClick(View view) {

        this.editText.setText("");

    }

}
