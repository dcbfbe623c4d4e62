package com.bz.moddownload.plugin.speedtool.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;

public class PermissionsUtil {

    public int REQUEST_EXTERNAL_STORAGE = 10086;
    public int REQUEST_SETTINGS_ACTION = 10087;
    //需要申请的存储权限
    private final String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };
    private static final String PACKAGE_7723_1 = "com.upgadata.up7723";
    private static final String PACKAGE_7723_2 = "com.upgadata.bzvirtual";
    private static final String PACKAGE_SHANWAN = "com.shanwan.virtual";

    private Context context = null;

    public PermissionsUtil(Context context) {
        this.context = context;
    }

    /**
     * 检查权限
     */
    public boolean verifyPermissions() {
        int storagePermission = ActivityCompat.checkSelfPermission(context,Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // 如果未获取授权，向用户请求授权
        if (storagePermission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions((Activity) context, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
            return false;
        }
        return true;
    }

    /**
     * 检查权限
     */
    public boolean verifyExternalStorageManager() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (isVirtualEnvironment()) {
                return true;
            }
            if (!Environment.isExternalStorageManager()) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                ((Activity) context).startActivityForResult(intent, REQUEST_SETTINGS_ACTION);
                return false;
            }

        }
        return true;
    }

    // 判断是否为虚拟环境
    public boolean isVirtualEnvironment() {
        try {
            String path = context.getFilesDir().getAbsolutePath();
            return path.contains(PACKAGE_7723_1) || path.contains(PACKAGE_7723_2) ||
                    path.contains(PACKAGE_SHANWAN);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
}
