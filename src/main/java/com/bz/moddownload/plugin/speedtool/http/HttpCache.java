/*
 * Combines a singleton string store, backed by the SharedPreferences file "reqCache", with
 * in-memory maps of request state by key and of ServiceInterface lookups. Stored strings persist
 * in the preferences file, while the state and lookup maps last only as long as the instance.
 * writeLocale commits each write synchronously, and readLocale returns an empty string for missing
 * keys or failed reads.
 */
package com.bz.moddownload.plugin.speedtool.http;

import android.content.Context;
import android.content.SharedPreferences;

import com.bz.moddownload.plugin.speedtool.http.utils.ServiceInterface;

import java.util.HashMap;
import java.util.Map;

public class HttpCache {

    private static HttpCache instance;

    private Context mContext;
    private SharedPreferences mSharePre;
    private SharedPreferences.Editor mEdit;

    private Map<String, ReqState> httpMap = new HashMap<>();

    private Map<ServiceInterface, ServiceInterface> cacheApiMap = new HashMap<>();//接口可以缓存的地址

    private Map<ServiceInterface, ServiceInterface> postApiMap = new HashMap<>();//需要重复请求

    private HttpCache(Context context) {
        this.mContext = context;
        this.initPre();
    }

    private void initPre() {
        if (mContext == null) {
            return;
        }

        if (mSharePre == null || mEdit == null) {
            mSharePre = mContext.getSharedPreferences("reqCache", Context.MODE_PRIVATE);
            mEdit = mSharePre.edit();
        }
    }

    public static HttpCache instance(Context context) {
        if (instance == null)
            instance = new HttpCache(context.getApplicationContext());
        return instance;
    }

    public void writeLocale(String key, String val) {
        if (mEdit == null) {
            initPre();
        }

        try {
            mEdit.putString(key, val);
        } catch (Exception e) {
        }

        // commit writes to disk synchronously on the calling thread, and it runs even if putString
        // threw.
        mEdit.commit();
    }

    public String readLocale(String key) {
        if (mSharePre == null) {
            initPre();
        }
        String def = "";
        try {
            def = mSharePre.getString(key, "");
        } catch (Exception ex) {
        }
        return def;
    }

    public ServiceInterface getCacheApi(Object service) {
        // Both lookups use the service object as the key and return null when there is no entry.
        return cacheApiMap.get(service);
    }

    public ServiceInterface getPostApiMap(Object service) {
        return postApiMap.get(service);
    }

    public void setState(String key, ReqState state) {
        httpMap.put(key, state);
    }

    public ReqState getState(String key) {
        return httpMap.get(key);
    }


    /**
     * Wipes every stored string in the preferences file but leaves the in-memory state and API
     * maps untouched.
     */
    public void clear() {
        mEdit.clear();
        mEdit.commit();
    }
}
