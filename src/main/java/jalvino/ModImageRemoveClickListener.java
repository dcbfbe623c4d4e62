/*
 * Removes the owning upload view from its parent layout, shows the shared entry view again, then
 * calls the owner's remove callback.
 */
package jalvino;

import android.view.View;

public class ModImageRemoveClickListener implements View.OnClickListener {
    public final ModUploadView owner;

    public ModImageRemoveClickListener(ModUploadView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.parentLayout.removeView(owner);
        ModUploadView.OnRemoveListener listener = owner.callback;
        ModDownloadPanel.entryView.setVisibility(View.VISIBLE);
        listener.onRemove();
    }
}
