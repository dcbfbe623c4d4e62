/*
 * Starts the archive plug-in for a host app, as the mod plug-in's entry does: pluginEntry records
 * the game id and initializes the application holder with the plug-in APK path, and show opens
 * the archive panel of the activity.
 */
package com.bz.archivedownload.plugin;

import android.app.Activity;
import android.app.Application;

import com.bz.archivedownload.plugin.speedtool.downloadmod.Params;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;

import ixdatec.ModApplication;

public class PluginEntry implements Serializable {

    public static boolean pluginEntry(HashMap<String, Object> hashMap) {
        try {
            Application hostApplication = (Application) hashMap.get("hostApplication");
            File filePluginApk = (File) hashMap.get("filePluginApk");
            Params.gameId = (String) hashMap.get("gameid");
            ModApplication.initializeInstance(hostApplication, filePluginApk.getAbsolutePath());
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public void show(Activity activity) {
        ModApplication.getInstance().attach(activity);
    }
}
