package ixdatec;

import android.app.Activity;
import android.view.Gravity;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bz.archivedownload.plugin.speedtool.downloadmod.bean.ModInfoBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jalvino.DetailPopup;

/**
 * The 已下载 tab of My archives: the archives recorded in the local DB, as rows of the list adapter (use, delete,
 * preview), "暂无数据" when there are none, and delete-all.
 */
public class DownloadedListView extends RelativeLayout implements ModListAdapter.OnModRemovedListener {
    public final Activity activity;
    public final List<ModInfoBean> mods = new ArrayList<>();
    public final ModListAdapter adapter;
    public final TextView emptyView;

    public DownloadedListView(Activity activity, RelativeLayout container) {
        super(activity);
        this.activity = activity;
        emptyView = new TextView(activity);
        emptyView.setText("暂无数据");
        emptyView.setTextColor(0x99FFFFFF);
        LayoutParams emptyParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        emptyParams.addRule(CENTER_IN_PARENT);
        addView(emptyView, emptyParams);
        ListView listView = new ListView(activity);
        listView.setDivider(null);
        listView.setSelector(android.R.color.transparent);
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        adapter = new ModListAdapter(activity, (name, screencap) -> new DetailPopup(activity, container).show(name, screencap), this);
        adapter.mods = mods;
        listView.setAdapter(adapter);
        mods.addAll(ArchiveDbHelper.getInstance(activity).queryAllArchives());
        emptyView.setVisibility(mods.isEmpty() ? VISIBLE : GONE);
        emptyView.setGravity(Gravity.CENTER);
    }

    @Override
    public void onModRemoved(int position) {
        mods.remove(position);
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(mods.isEmpty() ? VISIBLE : GONE);
    }

    /** Deletes every downloaded archive: its download (and decrypted copy) and its DB row. */
    public void deleteAll() {
        for (ModInfoBean archive : mods) {
            ArchiveDbHelper.getInstance(activity).deleteArchiveInfo(archive);
            File download = new File(activity.getFilesDir().getParentFile(), "archiveDownload/" + archive.getModID() + archive.getName());
            download.delete();
            new File(download.getPath() + ".zip").delete();
        }
        mods.clear();
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(VISIBLE);
    }
}
