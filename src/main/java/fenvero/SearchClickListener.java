/*
 * Starts a new search from the typed keyword when the view is clicked, resetting the owner's
 * paging and result list first.
 */
package fenvero;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class SearchClickListener implements View.OnClickListener{
	public final ModSearchView owner;
	public final EditText input;
	public final TextView searchView;

	public SearchClickListener(ModSearchView owner, EditText input, TextView searchView) {
		this.owner = owner;
		this.input = input;
		this.searchView = searchView;
	}

	@Override
	public void onClick(View p1) {
		// Trimming means input of only spaces counts as empty and shows a prompt instead of
		// searching.
		String keyword=input.getText().toString().trim();
		if (keyword.equals("")) {
			Toast.makeText(owner.activity, "请输入模组名称", Toast.LENGTH_LONG).show();
		} else {
			// Page is reset and the old results cleared, and the adapter notified, before
			// searching, so new results start from the first page.
			owner.page = 1;
			owner.modInfoList.clear();
			owner.resultAdapter.notifyDataSetChanged();
			owner.search(keyword, searchView);
		}
	}
}
