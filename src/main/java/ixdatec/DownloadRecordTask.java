/*
 * Marks a mod as downloaded once this task runs: it switches the listener's action button to its
 * used look, sets the shared installed flag, and reports the mod id to the server with a request.
 * It then stamps the mod with the current time and stores a copy of its fields as a row in the
 * archiveinfo table. Last, it shows the delete icon.
 */
package ixdatec;

import jalvino.JsonResponseCallback;

import jalvino.DrawableUtils;

import jalvino.ColorRes;

import android.app.Activity;
import android.content.ContentValues;
import android.view.View;

import com.bz.archivedownload.plugin.speedtool.downloadmod.bean.ModInfoBean;
import com.bz.archivedownload.plugin.speedtool.http.utils.ServiceInterface;

import java.util.HashMap;

public class DownloadRecordTask implements Runnable{

    /**
     * Supplies the button, icon, installed flag, adapter and position this task reads and changes.
     */
    public final DownloadClickListener listener;

    public DownloadRecordTask(DownloadClickListener listener) {
        this.listener = listener;
    }

     @Override
     public void run() {
         listener.actionButton.setText("使用");
         listener.actionButton.setBackground(DrawableUtils.getRectDrawable(ColorRes.BUTTON_BACKGROUND));
         listener.actionButton.setTextColor(0xff13E07A);
         // installed is a one-element array, so this change is seen by the listener that holds it.
         listener.installed[0] = true;
         //修改服务器上的
         Activity activity = (Activity) listener.adapter.context;
         // position must be a valid index into adapter.mods, or get throws.
         int modId = listener.adapter.mods.get(listener.position).getModID();
         HashMap<String, Object> params = new HashMap<>();
         params.put("id", modId);
         RequestHelper.getRequest(activity,
                 ServiceInterface.
                         game_onfile_cd, params,
                 new JsonResponseCallback(activity,
                         new BooleanListTypeToken().getType()) {
                 });
         // The time is set before the clone below so the stored copy carries it.
         listener.adapter.mods.get(listener.position).setDownloadTime(System.currentTimeMillis());
         //添加到数据库
         ModInfoBean modInfoBean = listener.adapter.mods.get(listener.position).clone();
         ArchiveDbHelper dbHelper = ArchiveDbHelper.getInstance(activity);
         ContentValues cv = new ContentValues();
         cv.put("id", modInfoBean.getModID());
         cv.put("name", modInfoBean.getName());
         cv.put("size", modInfoBean.getSize());
         cv.put("downsurl", modInfoBean.getDownsurl());
         cv.put("status", modInfoBean.getStatus());
         cv.put("create_time", modInfoBean.getCreate_time());
         cv.put("update_time", modInfoBean.getUpdate_time());
         cv.put("screencap", modInfoBean.getScreencap());
         cv.put("file_url", "");
         cv.put("author", modInfoBean.getAuthor());
         cv.put("downloadTime", modInfoBean.getDownloadTime());
         cv.put("more_path", modInfoBean.getMore_path());
         // The row id that insert returns is not used.
         dbHelper.writableDb.insert("archiveinfo", null, cv);
         System.out.println("aaaaaaaaa insert");
         listener.deleteIcon.setVisibility(View.VISIBLE);
     }

 }
