package fenvero;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.bz.moddownload.plugin.core.PluginManager;
import com.bz.moddownload.plugin.speedtool.downloadmod.DownloadModIcon;

import java.util.Objects;

import jalvino.DownloadModController;

/**
 * Activity 生命周期监听器类
 * 
 * 功能：
 * - 在 Activity 恢复时为其创建 DownloadModIcon 图标
 * - 在 Activity 销毁时移除图标并清理 ActivityHolder
 */
public class ActivityWatcher implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    /**
     * Activity 恢复时的回调
     * 
     * 功能：
     * - 为当前 Activity 创建或更新 ActivityHolder
     * - 尚无图标时创建 DownloadModIcon
     * 
     * @param activity 恢复的 Activity 实例
     */
    @Override
    public void onActivityResumed(Activity activity) {
        if (activity != null) {
            PluginManager loader = PluginManager.getInstance();
            Objects.requireNonNull(loader);
            if (!activity.getClass().getName().equals("com.game.realname.sdk.ui.RealNameWebActivity")) {
                // 检查该 Activity 是否已有 ActivityHolder
                if (loader.activityHolders.get(activity) == null) {
                    // 创建新的 ActivityHolder
                    DownloadModController holder = new DownloadModController();
                    loader.activityHolders.put(activity, holder);
                    holder.activity = activity;
                    // 创建 DownloadModIcon 图标
                    if (holder.icon != null) return;
                    DownloadModIcon icon = new DownloadModIcon(holder.activity);
                    holder.icon = icon;
                } else {
                    // 获取已存在的 ActivityHolder
                    DownloadModController holder = loader.activityHolders.get(activity);
                    Objects.requireNonNull(holder);
                    holder.activity = activity;
                    if (holder.icon != null) return;
                    DownloadModIcon icon = new DownloadModIcon(holder.activity);
                    holder.icon = icon;
                }
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    /**
     * Activity 销毁时的回调
     * 
     * 功能：
     * - 移除 DownloadModIcon 图标,取消其贴边动画,关闭属于该 Activity 的弹窗
     * - 清理 ActivityHolder
     * 
     * @param activity 销毁的 Activity 实例
     */
    @Override
    public void onActivityDestroyed(Activity activity) {
        if (activity!=null) {
            PluginManager loader = PluginManager.getInstance();
            // 获取该 Activity 对应的 ActivityHolder
            DownloadModController holder = loader.activityHolders.get(activity);
            if (holder != null) {
                // 检查并移除 DownloadModIcon 图标
                if (holder.icon != null) {
                    holder.icon.destory();
                }
                // 清理 ActivityHolder
                loader.activityHolders.remove(activity);
            }
        }
    }
}
