/*
 * Keeps a lazily created singleton that owns at most one DownloadModIcon, built from the first
 * non-null activity passed to show. dismiss destroys that icon and forgets the activity, so the
 * next show builds a new icon. The click handler does nothing.
 */
package com.bz.moddownload.plugin.speedtool;

import android.app.Activity;
import android.view.View;

import com.bz.moddownload.plugin.speedtool.downloadmod.DownloadModIcon;

public class SpeedTool implements View.OnClickListener {

    private static SpeedTool instance;


    private DownloadModIcon downloadModIcon;//弹框对象

    private Activity mActivity;


    public static SpeedTool getInstance() {
        if (instance == null) {
            instance = new SpeedTool();
        }
        return instance;
    }


    public void show(Activity activity) {


        if (activity == null) {
            return;
        }

        mActivity = activity;

        // Later calls with a different activity update mActivity but keep the icon that was built
        // for the first one.
        if (downloadModIcon == null) { // 只初始化一次
            downloadModIcon = new DownloadModIcon(mActivity);
        }
    }

    /**
     * The icon reference and the activity are cleared after destory, so a later show() creates a new one.
     */
    public void dismiss() {
        if (downloadModIcon != null) {
            downloadModIcon.destory();
            downloadModIcon = null;
        }
        mActivity = null;

    }

    @Override
    public void onClick(View v) {
    }
}
