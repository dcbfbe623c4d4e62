/*
 * Keeps one process-wide instance, which initializeInstance must create before getInstance is
 * called; otherwise getInstance throws. The constructor stores the host Application and the plugin
 * APK path, and also copies the path into DrawableUtils. It then registers an ActivityWatcher for
 * lifecycle callbacks, loads a JniInterface class by reflection, calls its static init and keeps
 * its changeSpeed method. onActivityResumed and onActivityDestroyed keep one DownloadModController
 * per activity in a weak map, creating it on resume and destroying its icon on destroy. Speed
 * values reach the reflected method through changeSpeed, and the scale fields are exposed for
 * callers.
 */
package com.bz.moddownload.plugin.core;

import android.app.Activity;
import android.app.Application;
import android.os.Build;


import java.lang.reflect.Method;
import java.util.WeakHashMap;

import fenvero.ActivityWatcher;
import jalvino.DownloadModController;
import jalvino.DrawableUtils;

/**
 *   插件
 */
public class PluginManager {
    private static PluginManager sInstance = null;
    private boolean isCallInit = false;//是否已经调用过
    private Method changeSpeedMethod = null;//方法名

    private Method initMethod = null;//方法名
    private Application mGameApplication = null;//全局application对象


    public String pluginApkPath = null;//插件apk路径

    private int mMaxTimeScale = 10;//最大修改的时间
    private int mMinTimeScale = 1;//最小修改的时间
    private int mCurTimeScale = 1;//初始修改时间

    private boolean mIsChecked = true;//默认使用插件

     //存储当前activity的弹框对象
    public WeakHashMap<Activity, DownloadModController> activityHolders = null;

      //插件开关
    public boolean getIsChecked() {
        return mIsChecked;
    }

    public void setIsChecked(boolean isChecked) {

        mIsChecked = isChecked;

    }

    public int getMaxTimeScale() {
        return mMaxTimeScale;
    }

    public int getMinTimeScale() { return mMinTimeScale; }

    public int getCurTimeScale() { return mCurTimeScale; }

    public void setCurTimeScale(int curTimeScale) { mCurTimeScale = curTimeScale; }


    /**
     * This is private, so the only way in is initializeInstance. Callbacks are registered first,
     * so below API 14 the IllegalStateException ends construction before the JNI setup, and the
     * instance stays null.
     */
    private PluginManager(Application gameApplication, String pluginApkPath) {
        mGameApplication = gameApplication;
        this.pluginApkPath = pluginApkPath;
        DrawableUtils.pluginApkPath = pluginApkPath;

        if (activityHolders == null) {
            activityHolders = new WeakHashMap<Activity, DownloadModController>();
        }

        registerActivityLifecycleCallbacks();
        initJniInterface();

    }

    /**
     * Both the static synchronized modifier and the inner block lock on PluginManager.class. Only
     * the first successful call creates the instance, and later calls with other arguments are
     * ignored.
     */
    public static synchronized void initializeInstance(Application gameApplication, String pluginApkPath) {

        try {
            synchronized (PluginManager.class) {
                if (sInstance == null) {
                    sInstance = new PluginManager(gameApplication, pluginApkPath);
                }
            }
        } catch (Exception e) {
            // A failure in the constructor is printed and swallowed, so sInstance stays null and a
            // later getInstance throws.
            e.printStackTrace();
        }

    }


    /**
     * 初始化
     */
    private void initJniInterface() {
        try {
            // The class is loaded through the host application's class loader. If it is missing,
            // the exception is printed and both Method fields stay null.
            Class<?> clazz = mGameApplication.getClassLoader().loadClass("com.bz.speedup.plugin.JniInterface");//反射JniInterface

            if (initMethod == null)
                initMethod = clazz.getMethod("init");

            if (changeSpeedMethod == null)
                changeSpeedMethod = clazz.getMethod("changeSpeed", float.class, boolean.class);

            // The boolean result of init is stored in isCallInit, so a false result leaves it
            // unset.
            if (!isCallInit && initMethod != null) {
                isCallInit = (boolean) initMethod.invoke(null);//调用静态方法 init()
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 修改时间
     *
     * @param userSpeed
     * @param speedSwitch
     */
    public void changeSpeed(int userSpeed, boolean speedSwitch) {
        //反射调用 com.bz.speedup.plugin.JniInterface.changeSpeed 进行修改时间
        try {
            // When no method was resolved, this does nothing. The int is boxed as a Float to match
            // the reflected (float, boolean) signature, so 3 becomes 3.0f.
            if (changeSpeedMethod != null)
                changeSpeedMethod.invoke(null, Float.valueOf(userSpeed), speedSwitch);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 关闭 activity,则将弹框消失
     *
     * @param activity
     */
    public void onActivityDestroyed(Activity activity) {
        // The map is a WeakHashMap, so entries for activities that have been garbage-collected
        // drop out even if this method never runs.
        DownloadModController holder = activityHolders.get(activity);
        if (holder != null) {
            if (holder.icon != null) {
                holder.icon.destory();
            }
            // The entry is removed after its icon is destroyed, so a later resume of the same
            // activity builds a fresh controller.
            activityHolders.remove(activity);

        }
    }

    /**
     * 开启 activity,则将 弹框对象初始值
     *
     * @param activity
     */
    public void onActivityResumed(Activity activity) {

        // The real-name verification web screen is skipped entirely, so no controller is created
        // or attached there.
        if (activity.getClass().getName().equals("com.game.realname.sdk.ui.RealNameWebActivity")) {
            return;
        }
        // There is one holder per activity, and a later call re-opens its icon's panel.
        if (activityHolders.get(activity) == null) {
            activityHolders.put(activity, new DownloadModController());
        }
        // attachActivity runs on every resume, both for a new controller and for an existing one.
        activityHolders.get(activity).attachActivity(activity);

    }

    /**
     * 注册 activity 生命周期监听
     */
    private void registerActivityLifecycleCallbacks() {
        // Application lifecycle callbacks exist from API 14, so on older versions the constructor
        // fails with this exception.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            mGameApplication.registerActivityLifecycleCallbacks(new ActivityWatcher());
        } else {
            throw new IllegalStateException("registerActivityLifecycleCallbacks Exception");
        }
    }


    public static PluginManager getInstance() {
        synchronized (PluginManager.class) {
            // This throws rather than creating the instance lazily, because construction needs the
            // Application and the path, which only initializeInstance supplies.
            if (sInstance == null) {
                String msg = "is not initialized, call initializeInstance(...) method first";
                throw new IllegalStateException(msg);
            }

            return sInstance;
        }
    }
}
