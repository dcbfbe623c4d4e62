/*
 * Polls a shared download state on each timer tick and updates one list item's button on the UI
 * thread. The button shows the extracting label while progress is below 100. Once progress reaches
 * 100, the button switches to delete mode, usage stats are posted, the download time is stamped,
 * and a copy of the mod's info is written to a local table. The task then cancels itself.
 */
package jalvino;

import android.app.Activity;
import android.content.ContentValues;
import android.util.Log;

import com.bz.moddownload.plugin.speedtool.downloadmod.bean.ModInfoBean;
import com.bz.moddownload.plugin.speedtool.http.utils.ServiceInterface;

import java.util.HashMap;
import java.util.Objects;
import java.util.TimerTask;

public class ProgressTask extends TimerTask {
    public final ProgressCallback poster;
    public final DownloadState state;

    public ProgressTask(ProgressCallback poster, DownloadState state) {
        this.poster = poster;
        this.state = state;
    }

    @Override
    public void run() {
        // Progress is read once per tick, so the log line and the completion check see the same
        // value even if the state changes meanwhile.
        int progress = state.progress;
        // The timer thread does not own the view, so text changes go through post(). Runnables
        // from one view's post queue run in order, so the later delete label overwrites this one
        // on the final tick.
        poster.clickListener.btDownloadMod.post(new Runnable() {//设置进度显示解压
            @Override
            public void run() {
                poster.clickListener.btDownloadMod.setText("解压中");
            }
        });
        Log.e("usemod", progress + "");
        if (progress >= 100) {//解压完成
            poster.clickListener.btDownloadMod.post(new Runnable() {//显示删除
                @Override
                public void run() {
                    poster.clickListener.btDownloadMod.setText("删除");//修改状态
                    poster.clickListener.btDownloadMod.setBackground(UiUtils.createBackground(ColorRes.bgRes, poster.clickListener.adapter.spacing));
                    poster.clickListener.btDownloadMod.setTextColor(ColorRes.textColorRes);
                    // One-element array flag held by the listener; marks the button as being in
                    // delete state.
                    poster.clickListener.delete[0] = true;//标记为按钮为删除状态
                    //统计mod使用数据
                    int modID= poster.clickListener.adapter.mods.get(poster.clickListener.position).getModID();
                    Activity activity=poster.clickListener.adapter.activity;
                    HashMap<String,Object> params=new HashMap<>();
                    params.put("id",modID);
                    HttpHelper.post(activity, ServiceInterface.game_module_cd,params,new JsonResponseCallback(activity,new ModListTypeToken().getType()));
                    //记录下载时间
                    poster.clickListener.adapter.mods.get(poster.clickListener.position).setDownloadTime(System.currentTimeMillis());
                    ModInfoBean mod=poster.clickListener.adapter.mods.get(poster.clickListener.position).clone();
                    ModInfoDatabase database=ModInfoDatabase.getInstance(poster.clickListener.adapter.activity);
                    Objects.requireNonNull(database);
                    //写入本地mod记录
                    ContentValues values=new ContentValues();
                    values.put("id",mod.getModID());
                    values.put("name",mod.getName());
                    values.put("size",mod.getSize());
                    values.put("downsurl",mod.getDownsurl());
                    values.put("status",mod.getStatus());
                    values.put("create_time",mod.getCreate_time());
                    values.put("update_time",mod.getUpdate_time());
                    values.put("screencap",mod.getScreencap());
                    values.put("file_url",mod.getFile_url());
                    values.put("author",mod.getAuthor());
                    values.put("downloadTime",mod.getDownloadTime());
                    values.put("more_path",mod.getMore_path());
                    // The row id returned by insert is not checked.
                    database.db.insert("modinfo",null,values);
                }
            });
            // This stops future ticks only; the runnable already posted above still runs.
            cancel();
        }
    }
}
