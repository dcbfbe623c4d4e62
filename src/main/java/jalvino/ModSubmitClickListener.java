/*
 * Opens a file-chooser view over the owner's current file selection, but only when file access is
 * available; otherwise the click does nothing.
 */
package jalvino;

import android.view.View;

public class ModSubmitClickListener implements View.OnClickListener {
    public final ModUploadView owner;

    public ModSubmitClickListener(ModUploadView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (!FileUtils.canAccessFiles(this.owner.activity)) {
            return;
        }
        new ModChooseView(this.owner.activity, this.owner, this.owner.chooseFiles, new ModChooseView.SelectionCallback() {
        });
    }
}
