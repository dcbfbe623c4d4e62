/*
 * Builds a full-size list of downloaded mods from the local modinfo table, newest download first,
 * with centered placeholder text shown only when there are no rows. The constructor does all the
 * work: it creates the empty view and the ListView, wires item tap and long-press listeners
 * through ModListAdapter, reads every row into ModInfoBean objects, and hands that list to the
 * adapter.
 */
package fenvero;

import android.app.Activity;
import android.database.Cursor;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bz.moddownload.plugin.speedtool.downloadmod.bean.ModInfoBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ModListView extends RelativeLayout {
   public RelativeLayout container;
   public Activity activity;
   public List<ModInfoBean> mods = new ArrayList<>();
   public ModListAdapter adapter;
   public ListView listView;
   public TextView emptyView;
   public DownloadTask2 downloadTask;

   public ModListView(Activity activity, RelativeLayout container) {
      super(activity);
      ViewUtils.dp2px(10.0f);
      this.activity = activity;
      this.container = container;
      setOnClickListener(new ModListClickListener(this));
      setBackgroundColor(ColorTheme.COLOR_SURFACE);
      emptyView = new TextView(this.activity);
      // Ids come from hash codes rather than resources, so each view created at runtime gets an
      // id.
      emptyView.setId(emptyView.hashCode());
      emptyView.setTextSize(11);
      emptyView.setGravity(Gravity.CENTER_HORIZONTAL);
      // Semi-transparent white, with alpha 0x99 over full white.
      emptyView.setTextColor(0x99FFFFFF);
      emptyView.setLineSpacing(1, 1.5f);
      emptyView.setText("暂无数据");
      // -2 is WRAP_CONTENT for both dimensions; the -1 used for the list below is MATCH_PARENT.
      RelativeLayout.LayoutParams emptyViewParams = new LayoutParams(-2,-2);
      emptyViewParams.addRule(CENTER_IN_PARENT);
      addView(emptyView, emptyViewParams);
      // Hidden by default and shown only after the query finds no rows.
      emptyView.setVisibility(View.GONE);
      listView = new ListView(this.activity);
      listView.setId(listView.hashCode());
      listView.setSelector(android.R.color.transparent);
      listView.setDivider(null);
      LayoutParams listViewParams = new LayoutParams(-1, -1);

      addView(listView, listViewParams);
      adapter = new ModListAdapter(this.activity,new ItemTapListener(this),new ItemLongPressListener(this));
      ModDatabase modDatabase = ModDatabase.getInstance(this.activity);
      Objects.requireNonNull(modDatabase);
      ArrayList<ModInfoBean> modInfoBeans = new ArrayList<>();
      // Returns all columns; the getters below read by position, so the table's column order must
      // match indices 0 to 11.
      Cursor history = modDatabase.database.query("modinfo", null, null, null, null, null, "downloadTime desc");
      while (history.moveToNext()) {
         ModInfoBean moddwmInfo = new ModInfoBean();
         moddwmInfo.setId(history.getInt(0));
         moddwmInfo.setName(history.getString(1));
         moddwmInfo.setSize(history.getString(2));
         moddwmInfo.setDownsurl(history.getString(3));
         moddwmInfo.setStatus(history.getString(4));
         moddwmInfo.setCreate_time(history.getLong(5));
         moddwmInfo.setUpdate_time(history.getLong(6));
         moddwmInfo.setScreencap(history.getString(7));
         moddwmInfo.setFile_url(history.getString(8));
         moddwmInfo.setAuthor(history.getString(9));
         moddwmInfo.setDownloadTime(history.getLong(10));
         moddwmInfo.setMore_path(history.getInt(11));
         // 添加模组信息对象到列表中
         modInfoBeans.add(moddwmInfo);
      }
      history.close();

      mods = modInfoBeans;

      // The adapter and mods share the same list object, so a change made through one is seen by
      // the other.
      adapter.dataList = modInfoBeans;
      listView.setAdapter(adapter);
      if (mods.size() == 0) {
         emptyView.setVisibility(View.VISIBLE);
      }
   }
}
