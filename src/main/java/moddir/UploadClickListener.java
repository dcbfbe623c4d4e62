/*
 * Opens the my-upload panel when its entry is tapped: once ensureUserInfo succeeds it detaches any
 * shown download view, creates a MyUploadPanel with the icon container and shared module info,
 * hides the entry and clears the pending red-dot state.
 */
package moddir;

import android.view.View;

import com.bz.moddownload.plugin.speedtool.downloadmod.DownloadModIcon;

public class UploadClickListener implements View.OnClickListener {
    public final ModIconView iconView;

    public UploadClickListener(ModIconView iconView) {
        this.iconView = iconView;
    }

    @Override
    public void onClick(View v) {
        // Stops when permissions are missing; the tap must be repeated after they are granted.
        if (!ModIconView.ensureUserInfo(iconView)) {
            return;
        }

        if (iconView.downloadShown) {
            iconView.iconContainer.removeView(iconView.downloadView);
            iconView.downloadShown = false;
            ModIconView.uploadIcon.setVisibility(View.VISIBLE);
        }
        iconView.downloadPanel = new MyUploadPanel(iconView.activity,
                iconView.iconContainer, ModIconView.moduleInfo,
                new MyUploadPanel.Callback() {
                });

        ModIconView.myUploadLayout.setVisibility(View.GONE);
        iconView.downloadStarted = true;
        // Clearing the flag keeps the dot hidden in any ModIconView constructed later.
        DownloadModIcon.popupDialog = false;
        ModIconView.redTipIcon.setVisibility(View.GONE);
    }
}
