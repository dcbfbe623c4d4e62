/*
 * Starts a new search from the field's text: it rejects a blank keyword with a toast, then resets
 * the shared paging state and asks the search view for page 1.
 */
package ixdatec;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class SearchClickListener implements View.OnClickListener {
    public final ArchiveSearchView searchView;
    public final EditText editText;
    public final TextView article;

    public SearchClickListener(ArchiveSearchView searchView, EditText et, TextView textView) {
        this.searchView = searchView;
        this.editText = et;
        this.article = textView;
    }

    @Override
    public void onClick(View v) {
        String keyword = this.editText.getText().toString().trim();
        // The text is trimmed first, so input made only of spaces also counts as blank.
        if (keyword.equals("")) {
            Toast.makeText(this.searchView.activity, "请输入存档名称", Toast.LENGTH_LONG).show();
            return;
        }
        // Resetting page and clearing the shared modList must happen before search, which appends
        // to the list and shows its summary only for page 1.
        this.searchView.page = 1;
        this.searchView.modList.clear();
        this.searchView.adapter.notifyDataSetChanged();
        this.searchView.search(keyword, this.article);
    }
}
