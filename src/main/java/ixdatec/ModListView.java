/*
 * Shows one module's mods as a paged, full-size list. The constructor builds a hidden empty-data
 * label and a ListView backed by a ModListAdapter over the shared mods list, then fetches page 1.
 * getData posts the module id, page, page size and did, appends each returned page to mods and
 * refreshes the adapter; ModListScrollListener calls it again near the end of the list. hasMore is
 * both the guard against overlapping requests and the flag that more pages exist. Adapter results
 * go through ModListViewResultRelay, which fills dataRequest.
 */
package ixdatec;

import jalvino.DetailPopup;

import jalvino.JsonResponseCallback;

import jalvino.DensityUtil;

import jalvino.ColorRes;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bz.archivedownload.plugin.speedtool.downloadmod.bean.ModInfoBean;
import com.bz.archivedownload.plugin.speedtool.downloadmod.bean.ModuleInfoBean;
import com.bz.archivedownload.plugin.speedtool.http.utils.ServiceInterface;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ModListView extends RelativeLayout {
    /* 字段 */
    public Activity activity;
    public RelativeLayout container;
    public ModuleInfoBean module;

    /**
     * Rows asked for per request; a reply shorter than this marks the last page.
     */
    public int pageSize = 20;
    /**
     * 1-based page number sent next; it only advances after a successful reply.
     */
    public int page = 1;
    /**
     * False while a request is in flight, after the last page and after any failure, so the scroll
     * listener starts no new fetch.
     */
    public boolean hasMore = true;
    public int scrollPosition;
    public ModListAdapter adapter;
    /**
     * Same list instance the adapter reads, so appending here and notifying the adapter shows the
     * new rows.
     */
    public List<ModInfoBean> mods = new ArrayList<>();
    public ListView listView;
    public TextView emptyText;
    public DetailPopup dataRequest;

    /* 构造函数 */
    public ModListView(Activity activity, ModuleInfoBean module, RelativeLayout container) {
        super(activity);
        this.activity = activity;
        this.container = container;
        this.module = module;

        // 点击空白区域消耗事件，不向下传播
        setOnClickListener(new ModListViewClickListener(this));

        // 设置背景颜色
        setBackgroundColor(ColorRes.listBackgroundColor);
        mods.clear();

        // 空数据提示文本
        TextView emptyTextView = this.emptyText = new TextView(activity);
        emptyTextView.setId(emptyTextView.hashCode());
        emptyTextView.setTextSize(11);
        emptyTextView.setGravity(Gravity.CENTER_HORIZONTAL);
        emptyTextView.setTextColor(0x99ffffff);
        emptyTextView.setLineSpacing(1, 1.5f);
        emptyTextView.setText("暂无数据");
        RelativeLayout.LayoutParams emptyParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        emptyParams.addRule(CENTER_IN_PARENT);
        addView(emptyTextView, emptyParams);
        emptyTextView.setVisibility(View.GONE);

        // 列表
        ListView listView = this.listView = new ListView(activity);
        listView.setId(listView.hashCode());
        listView.setSelector(android.R.color.transparent);
        listView.setDivider(null);
        RelativeLayout.LayoutParams listParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        addView(listView, listParams);

        ModListAdapter adapter = this.adapter = new ModListAdapter(activity, true, new ModListViewResultRelay(this));
        adapter.mods = mods;
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new ModListScrollListener(this));
        page = 1;
        getData();
    }

    public void getData() {
        // 请求未完成前不允许并行请求
        hasMore = false;

        HashMap<String, Object> params = new HashMap<>();
        params.put("config_id", module.getId());
        params.put("page", page);
        params.put("list_rows", pageSize);
        params.put("did", ModIconLayout.userId);

        RequestHelper.postRequest(activity, ServiceInterface.game_onfile_mm, params,
                new JsonResponseCallback(activity, new TypeToken<List<ModInfoBean>>() {}.getType()) {
                    @Override
                    public void onSuccess(Object response, int resultCode) {
                        List<ModInfoBean> result = (List<ModInfoBean>) response;
                        mods.addAll(result);
                        adapter.notifyDataSetChanged();
                        // The empty label is hidden once rows arrive and shown when a reply
                        // leaves the list empty.
                        if (result.size() > 0) {
                            emptyText.setVisibility(View.GONE);
                        } else if (mods.isEmpty()) {
                            emptyText.setVisibility(View.VISIBLE);
                        }
                        // Example with pageSize 20: 20 rows sets hasMore true and page becomes 2;
                        // 7 rows ends paging, though page still increments.
                        if (result.size() < pageSize) {
                            hasMore = false;
                        } else {
                            hasMore = true;
                        }
                        page++;
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        // A failure leaves page and the empty label as they were; with hasMore
                        // false, scrolling fetches nothing more until getData is called again.
                        hasMore = false;
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        hasMore = false;
                        // Only an error on the first page shows the empty-data label; later errors
                        // keep the rows already loaded.
                        if (page == 1) {
                            emptyText.setVisibility(View.VISIBLE);
                        }
                    }
                }
        );
    }
}
