/*
 * Starts an upload when the upload icon is tapped, but only after checkUserInfo succeeds.
 */
package ixdatec;

import android.view.View;

public class UploadClickListener implements View.OnClickListener {
    public final ModIconLayout owner;

    @Override
    public void onClick(View v) {
        // If the check fails, permissions may just have been requested, and the tap does nothing.
        if (ModIconLayout.checkUserInfo(owner)) {
            // An open panel is removed first, and "my uploads" is shown again.
            if (owner.uploadPanelShown) {
                owner.contentLayout.removeView(owner.uploadPanel);
                owner.uploadPanelShown = false;
                ModIconLayout.myUploadLayout.setVisibility(View.VISIBLE);
            }

            // The callback resets uploadStarted when UploadView reports back, which allows a later
            // upload.
            owner.uploadTask = new UploadView(owner.activity, owner.contentLayout,
                    () -> owner.uploadStarted = false);

            ModIconLayout.uploadIcon.setVisibility(View.GONE);
            owner.uploadStarted = true;
        }
    }

    public UploadClickListener(ModIconLayout modIconLayout) {
        owner = modIconLayout;
    }
}
