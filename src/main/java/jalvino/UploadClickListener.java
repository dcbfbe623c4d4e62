/*
 * Handles taps on the panel's my-upload group: once permissions and user info are in place, it
 * drops any progress view, opens an install dialog over the content card and clears the
 * unread-message marker.
 */
package jalvino;

import android.view.View;

import com.bz.moddownload.plugin.speedtool.downloadmod.DownloadModIcon;

public class UploadClickListener implements View.OnClickListener {
    public final ModDownloadPanel panel;

    public UploadClickListener(ModDownloadPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View view) {
        // On false a permission request may be pending and nothing changes, so the user must tap
        // again.
        if (ModDownloadPanel.loadUserInfo(this.panel)) {
            if (this.panel.progressAdded) {
                this.panel.contentLayout.removeView(this.panel.progressView);
                this.panel.progressAdded = false;
                ModDownloadPanel.uploadIcon.setVisibility(0);
            }

            this.panel.installDialog = new InstallDialog(this.panel.activity, this.panel.contentLayout, ModDownloadPanel.moduleInfo, new InstallDialog.RequestStub() {
            });
            ModDownloadPanel.myUploadLayout.setVisibility(8);
            this.panel.installShown = true;
            DownloadModIcon.hasUnreadMessage = false;
            ModDownloadPanel.redTipIcon.setVisibility(8);
        }
    }
}
