/*
 * Holds one activity and its DownloadModIcon, creating the icon on the first attach and refreshing
 * it on later ones.
 */
package ixdatec;

import android.app.Activity;
import android.view.View;

import com.bz.archivedownload.plugin.speedtool.downloadmod.DownloadModIcon;

public class DownloadIconHolder implements View.OnClickListener {

    public Activity activity = null;
    public DownloadModIcon icon = null;
    public static DownloadIconHolder instance = null;

    public void attachActivity(Activity activity) {
        // A null activity is ignored, and the earlier activity and icon stay as they were.
        if (activity == null)
            return;

        this.activity = activity;

        if (icon == null) {
            icon = new DownloadModIcon(this.activity);
        } else {
            icon.refresh();
        }
    }

    @Override
    public void onClick(View v) {
    }
}
