/*
 * Shows one module's items as a paged list. A full-size ListView is backed by ModListAdapter,
 * which shares the modList reference, and a centered text is shown when there is no data. The
 * constructor builds these views and requests page 1 through getData. Each successful response
 * appends to modList, refreshes the adapter and advances page. hasMore is cleared while a request
 * is pending and after any failure, and is set true only when a full page arrives. The scroll
 * listener gets this layout and so can read this state.
 */
package fenvero;

import android.app.Activity;
import android.view.Gravity;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bz.moddownload.plugin.speedtool.downloadmod.bean.ModInfoBean;
import com.bz.archivedownload.plugin.speedtool.downloadmod.bean.ModuleInfoBean;
import com.bz.moddownload.plugin.speedtool.http.utils.ServiceInterface;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ModListLayout extends RelativeLayout {
    public ModuleInfoBean moduleInfo;
    public List<ModInfoBean> modList = new ArrayList<>();

    public TextView emptyView;

    public ListView listView;
    public ModListAdapter adapter;

    /**
     * 1-based page number of the next request; it advances only in onSuccess.
     */
    public int page;
    public int pageSize;
    public int totalCount;
    /**
     * False while a request is pending, after a short page, or after a failure or error.
     */
    public boolean hasMore;
    public int firstVisibleItem;
    public Activity activity;
    public ModTagPanel tagPanel;
    public RelativeLayout parentLayout;

    public ModListLayout(final Activity activity, ModuleInfoBean moduleInfo, RelativeLayout parent) {
        super(activity);
        UiUtils.setCornerRadius(10.0f);
        this.page = 1;
        this.pageSize = 20;
        this.hasMore = true;
        this.activity = activity;
        this.parentLayout = parent;
        this.moduleInfo = moduleInfo;
        setOnClickListener(new ModListClickListener(this));
        setBackgroundColor(ColorTheme.COLOR_SURFACE);
      
        modList.clear();

        emptyView = new TextView(activity);
        emptyView.setId(emptyView.hashCode());
        emptyView.setTextSize(11);
        emptyView.setGravity(Gravity.CENTER_HORIZONTAL);
        emptyView.setTextColor(0x99FFFFFF);
        emptyView.setLineSpacing(1, 1.5f);
        emptyView.setText("暂无数据");

        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_IN_PARENT);
        addView(emptyView, lp);
        // Hidden at start; only onError on the first page makes it visible.
        emptyView.setVisibility(GONE);

        listView = new ListView(activity);
        listView.setId(listView.hashCode());
        listView.setSelector(android.R.color.transparent);
        listView.setDivider(null);
        lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(listView, lp);

        adapter = new ModListAdapter(activity, false, new DownloadRequestAdapter(this));
        // The adapter holds the same list object, so addAll followed by notifyDataSetChanged shows
        // new rows without giving the adapter a new list.
        adapter.modList = modList;
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new ModListScrollListener(this));

        page = 1;
        getData();
    }

    public void getData() {
          // Set false before the request is sent; only a response with a full page sets it back to
          // true.
          hasMore = false;

        HashMap<String,Object> params = new HashMap<>();
        params.put("manage_id",moduleInfo.getId());
        params.put("page",page);
        params.put("list_rows",pageSize);
        params.put("did", ModDownloadPage.userInfo);

        HttpClient.post(activity, ServiceInterface.game_module_mm,params,
                new GsonCallback(activity,new TypeToken<List<ModInfoBean>>(){}.getType()) {
                    @Override
                    public void onSuccess(Object obj, int total) {
                        // The total argument is not used. A null list still advances page below.
                        List<ModInfoBean> list = (List<ModInfoBean>) obj;
                        if(list!=null){
                            modList.addAll(list);
                            adapter.notifyDataSetChanged();

                            if (list.size() > 0) {
                                emptyView.setVisibility(GONE);
                            }

                            // With pageSize 20, a response of 20 items keeps hasMore true for the
                            // next page; a response of 7 items ends paging.
                            if (list.size() < pageSize) {
                                hasMore = false;
                            } else {
                                hasMore = true;
                            }
                        }
                        page++;
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // Unlike onError, a failure never shows the empty view, even on the first
                        // page.
                        hasMore = false;
                    }

                    @Override
                    public void onError(int code, String msg) {
                        hasMore = false;
                        // page is still 1 only if no request has succeeded yet, so the empty view
                        // appears only when nothing has loaded.
                        if(page == 1){
                            emptyView.setVisibility(VISIBLE);
                        }
                    }
                });

    }

}
