/*
 * Starts the plugin for a host app. pluginEntry takes the host's argument map, records the game id
 * and initializes the loader with the plugin APK path, and show then opens the plugin UI of the
 * activity through the loader, which keeps one icon per activity.
 */
package com.bz.moddownload.plugin;

import android.app.Activity;
import android.app.Application;

import com.bz.moddownload.plugin.core.PluginManager;
import com.bz.moddownload.plugin.speedtool.downloadmod.Params;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;


//
//注释：apk的入口
//
public class PluginEntry implements Serializable {


    public static boolean pluginEntry(HashMap<String, Object> hashMap) {
        try {
            Application hostApplication = (Application) hashMap.get("hostApplication");
            File filePluginApk =  (File) hashMap.get("filePluginApk");
            String gameid =  (String) hashMap.get("gameid");
            // The id is set before init, so it stays recorded even if init throws and false is
            // returned.
            Params.gameId = gameid;
           PluginManager.initializeInstance(hostApplication,filePluginApk.getAbsolutePath());
            return true;
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }

    public void show(Activity activity){
        PluginManager.getInstance().onActivityResumed(activity);
    }
}
