/*
 * Holds the current Activity and a lazily created DownloadModIcon; its click handler does nothing.
 */
package jalvino;

import android.app.Activity;
import android.view.View;

import com.bz.moddownload.plugin.speedtool.downloadmod.DownloadModIcon;

public class DownloadModController implements View.OnClickListener {
    public DownloadModIcon icon;
    public static DownloadModController instance;

    //存放当前的activity
    public Activity activity;

    /**
     * 传入当前的Activity；图标未创建时创建图标，否则调用 showDialog
     */
    public void attachActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        this.activity = activity;
        // The first non-null Activity creates the icon. Later calls store the new activity but
        // only call showDialog on the existing icon.
        if (icon == null) {
            icon = new DownloadModIcon(this.activity);
        } else {
            icon.showDialog();
        }
    }

    @Override
    public void onClick(View v) {
    }
}
