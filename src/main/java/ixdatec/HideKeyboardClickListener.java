/*
 * Hides the soft keyboard for the search field and then detaches the search panel from its parent
 * layout.
 */
package ixdatec;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class HideKeyboardClickListener implements View.OnClickListener {
    public final ArchiveSearchView searchView;
    public final EditText editText;

    public HideKeyboardClickListener(ArchiveSearchView searchView, EditText et) {
        this.searchView = searchView;
        this.editText = et;
    }

    @Override
    public void onClick(View v) {
        EditText editText = this.editText;
        Activity activity = this.searchView.activity;
        // Any exception from the input method call is dropped, so the panel is still removed
        // below.
        try {
            ((InputMethodManager) activity.getSystemService("input_method"))
                    .hideSoftInputFromWindow(editText.getWindowToken(), 0);
        } catch (Exception e) {
        }
        ArchiveSearchView searchView = this.searchView;
        searchView.parentLayout.removeView(searchView);
    }
}
