package com.bz.archivedownload.plugin.speedtool.downloadmod;

import android.app.Activity;
import android.app.Dialog;

import com.bz.archivedownload.plugin.speedtool.http.utils.ServiceInterface;
import com.bz.moddownload.plugin.speedtool.downloadmod.bean.GameModuleGmaBean;
import com.bz.moddownload.plugin.speedtool.downloadmod.bean.MessageTipBean;

import java.util.HashMap;
import java.util.Map;

import ixdatec.IconDismissListener;
import ixdatec.ModIconLayout;
import ixdatec.RequestHelper;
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
            popupDialog = newPopupDialog(activity);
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
            setPopupContent(popupDialog, panel);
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
        if (popupDialog != null && popupDialog.getOwnerActivity() == activity) {
            popupDialog.dismiss();
            popupDialog = null;
        }
    }
}
