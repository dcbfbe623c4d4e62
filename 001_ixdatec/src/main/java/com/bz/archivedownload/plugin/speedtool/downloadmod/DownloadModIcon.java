package com.bz.archivedownload.plugin.speedtool.downloadmod;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.bz.archivedownload.plugin.speedtool.http.utils.ServiceInterface;
import com.bz.moddownload.plugin.speedtool.downloadmod.bean.GameModuleGmaBean;
import com.bz.moddownload.plugin.speedtool.downloadmod.bean.MessageTipBean;

import java.util.HashMap;
import java.util.Map;

import ixdatec.IconDismissListener;
import ixdatec.ModIconLayout;
import ixdatec.RequestHelper;
import jalvino.DensityUtil;
import jalvino.JsonResponseCallback;

/**
 * The archive plug-in's floating icon: the mod plug-in's icon (drag, snap to the edge, tap to open), with the
 * archive panel (ModIconLayout) and the game_onfile_* package check and red dot.
 */
public class DownloadModIcon extends com.bz.moddownload.plugin.speedtool.downloadmod.DownloadModIcon {
    public static Dialog popupDialog;
    public ModIconLayout panel;
    public static boolean showRedTip = false;
    public static boolean debugEnabled = false;
    public static long lastCheckTime = 0;

    public DownloadModIcon(Activity context) {
        super(context);
    }

    /** Shows the panel again (the holder calls it for an activity that has its icon). */
    public void refresh() {
        showDialog();
    }

    @Override
    public void showDialog() {
        redTipView.setVisibility(GONE);
        if (popupDialog == null) {
            popupDialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
            popupDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            popupDialog.show();
            if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                popupDialog.getWindow().setLayout(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(350));
            } else {
                popupDialog.getWindow().setLayout(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            }
            panel = new ModIconLayout(activity, new ModIconLayout.ModIconCallback() {
                @Override
                public void onClose() {
                    if (popupDialog != null) {
                        popupDialog.dismiss();
                        popupDialog = null;
                    }
                }

                @Override
                public void onLoadFailed() {
                }
            });
            Window window = popupDialog.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            popupDialog.setContentView(panel);
            popupDialog.setCancelable(false);
            popupDialog.setOnDismissListener(new IconDismissListener(this));
        } else {
            popupDialog.show();
        }
        setVisibility(GONE);
    }

    @Override
    public void getCheckInstallInfo() {
        Map<String, Object> params = new HashMap<>();
        params.put("game_apk_name", activity.getApplication().getPackageName());
        RequestHelper.postRequest(activity, ServiceInterface.game_onfile_gma, params, new JsonResponseCallback(activity, GameModuleGmaBean.class) {
            @Override
            public void onSuccess(Object response, int id) {
                applyModuleInfo((GameModuleGmaBean) response);
            }
        });
    }

    @Override
    public void getMyUploadMessage() {
        String did = getUserInfo();
        if (did.isEmpty()) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("did", did);
        RequestHelper.getRequest(activity, ServiceInterface.game_onfile_gmr, params, new JsonResponseCallback(activity, MessageTipBean.class) {
            @Override
            public void onSuccess(Object response, int id) {
                applyMessageTip((MessageTipBean) response);
                showRedTip = hasRedTip;
            }
        });
    }

    @Override
    public void destory() {
        super.destory();
        if (popupDialog != null) {
            popupDialog.dismiss();
            popupDialog = null;
        }
    }
}
