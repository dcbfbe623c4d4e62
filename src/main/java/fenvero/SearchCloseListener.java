/*
 * Handles the back button of a search panel. It hides the soft keyboard using the search field's
 * window token, then removes the panel from the parent layout it attached itself to.
 */
package fenvero;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class SearchCloseListener implements View.OnClickListener {
    public final ModSearchView view;
    public final EditText etSearchFibEdit;

    public SearchCloseListener(ModSearchView modSearchView, EditText etSearchFibEdit) {
        this.view = modSearchView;
        this.etSearchFibEdit = etSearchFibEdit;
    }

    @Override
    public void onClick(View v) {
        // 收起键盘
        EditText mEditText = etSearchFibEdit;
        Activity mActivity = view.activity;
        // Any exception while hiding the keyboard is swallowed, so the panel is still removed
        // afterwards.
        try {
            final InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // 隐藏键盘
            imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
        } catch (Exception ignored) {
        }
        // 关闭搜索页
        view.parentLayout.removeView(view);
    }
}
