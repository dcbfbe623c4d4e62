/*
 * On click, opens a non-cancelable dialog sized to its content. Its view is a DeleteConfirmDialog
 * wired to a DeleteDialogListener that receives both the item layout and the dialog.
 */
package jalvino;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.view.Window;

import java.util.Objects;

public class ShowDialogListener implements View.OnClickListener {
    public final ModItemLayout itemLayout;

    public ShowDialogListener(ModItemLayout itemLayout) {
        this.itemLayout = itemLayout;
    }

    @Override
    public void onClick(View v) {
        Objects.requireNonNull(this.itemLayout);
        AlertDialog.Builder builder = new AlertDialog.Builder(this.itemLayout.context);
        final Dialog create = builder.create();
        DeleteConfirmDialog deleteConfirmDialog = new DeleteConfirmDialog(this.itemLayout.context, new DeleteDialogListener(this.itemLayout, create));
        create.getWindow().setBackgroundDrawableResource(17170445);
        create.getWindow().setLayout(-2, -2);
        create.show();
        Window window = create.getWindow();
        window.clearFlags(131080);
        window.setSoftInputMode(20);
        // The content is set after show(), once the window flags and soft-input mode have been
        // applied.
        create.setContentView(deleteConfirmDialog);
        // Back presses and taps outside the dialog do not dismiss it.
        create.setCancelable(false);
    }
}
