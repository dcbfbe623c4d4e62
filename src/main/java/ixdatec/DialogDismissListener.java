package ixdatec;

import android.app.Dialog;

import jalvino.DeleteConfirmDialog;

/** The answer of My archives' delete-all confirm: 删除 empties the downloaded list, 取消 only closes. */
public class DialogDismissListener implements DeleteConfirmDialog.ConfirmListener {
    public final DetailPanel panel;
    public final Dialog dialog;

    public DialogDismissListener(DetailPanel panel, Dialog dialog) {
        this.panel = panel;
        this.dialog = dialog;
    }

    @Override
    public void onConfirm() {
        dialog.dismiss();
        panel.downloadedList.deleteAll();
    }

    @Override
    public void onCancel() {
        dialog.dismiss();
    }
}
