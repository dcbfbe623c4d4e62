/*
 * Opens a non-cancelable dialog showing a DeleteConfirmDialog, whose dismiss listener is given the
 * panel and this dialog.
 */
package ixdatec;

import jalvino.DeleteConfirmDialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/* 扩展自 View.OnClickListener — 打开对话框，内容为 DeleteConfirmDialog */
public class DialogOpenListener implements View.OnClickListener {
    public final DetailPanel detailPanel;

    public DialogOpenListener(DetailPanel detailPanel) {
        this.detailPanel = detailPanel;
    }

    @Override
    public void onClick(View v) {
        DetailPanel panel = detailPanel;

        Dialog dialog = new AlertDialog.Builder(panel.activity).create();
        DeleteConfirmDialog displayLayout = new DeleteConfirmDialog(panel.activity, new DialogDismissListener(panel, dialog));

        // A transparent window background and wrap-content size let the custom view decide the
        // dialog's look and size.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().setLayout(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();

        Window window = dialog.getWindow();
        // 清除不可聚焦标志，使对话框内可弹出输入法
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Content is set after show(), once the dialog's window and input flags are in place.
        dialog.setContentView(displayLayout);
        // Back presses and outside touches no longer close the dialog.
        dialog.setCancelable(false);
    }
}
