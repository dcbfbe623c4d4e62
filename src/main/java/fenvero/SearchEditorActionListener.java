/*
 * Runs a new search when the keyboard's search action is pressed, using the same steps as the
 * search button, then hides the soft keyboard.
 */
package fenvero;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class SearchEditorActionListener implements TextView.OnEditorActionListener{
		public final ModSearchView owner;
		public final EditText input;
		public final TextView searchView;

		public SearchEditorActionListener(ModSearchView owner, EditText input, TextView searchView) {
			this.owner = owner;
			this.input = input;
			this.searchView = searchView;
		}

		@Override
		public boolean onEditorAction(TextView p1, int actionId, KeyEvent p3) {
			// Other editor actions fall through and return false, so the system handles them as
			// usual.
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				String keyword=input.getText().toString().trim();
				if (keyword.equals("")) {
					Toast.makeText(owner.activity, "请输入模组名称", Toast.LENGTH_LONG).show();
					// Returning true marks the action as handled even when no search runs, so the
					// keyboard stays open for corrections.
					return true;
				}
				owner.page = 1;
				owner.modInfoList.clear();
				owner.resultAdapter.notifyDataSetChanged();
				owner.search(keyword, searchView);
				// 隐藏键盘
				Activity activity = owner.activity;
				// "input_method" is the input method service name; any failure while hiding the
				// keyboard is ignored, so the action still counts as handled.
				try {
					((InputMethodManager) activity.getSystemService("input_method"))
							.hideSoftInputFromWindow(input.getWindowToken(), 0);
				} catch (Exception e) {}
				return true;
			} else {
				return false;
			}
		}
	}
