/*
 * Shows a server-supplied, page-by-page list of mods for one module, identified by
 * moduleInfoBean's id. initViews builds an empty label and a ListView backed by a ModListAdapter,
 * whose detail callback opens a DetailPopup on the parent layout, and then requests page 1. Each
 * getData call posts the module id, page, page size, device id and user id through ApiClient and
 * appends the returned mods. The scroll listener asks for the next page as the user nears the end.
 * hasMore serves both as the flag for further pages and as a guard against overlapping requests.
 */
package jalvino;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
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
import java.util.Map;

public class UploadListView extends RelativeLayout {
    public List<ModInfoBean> mods=new ArrayList<>();
    public Activity activity;
    public ListView listView;
    public ModListAdapter adapter;
    public RelativeLayout parentView;
    public TextView emptyView;
    public ModuleInfoBean moduleInfoBean;
    /**
     * page is the next page to request and starts at 1. pageSize is sent as list_rows and is
     * compared with each reply to decide whether more pages exist.
     */
    public int firstVisibleItem,page=1,pageSize=20;
    public boolean hasMore=true;
    public DetailPopup detailPopup;

    public UploadListView(Activity context, ModuleInfoBean moduleInfoBean, RelativeLayout relativeLayout) {
        super(context);
        DensityUtil.dp2px(10.0F);
        activity = context;
        parentView = relativeLayout;
        this.moduleInfoBean=moduleInfoBean;
        initViews();

    }

    public final void initViews() {
        // Swallow clicks so they do not reach the views underneath
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        setBackgroundColor(ColorRes.pageBackground);
        // Clears any earlier rows, so a repeated initViews starts from page 1 with an empty list.
        mods.clear();
        TextView tv_nodata = new TextView(activity);
        emptyView = tv_nodata;
        tv_nodata.setId(tv_nodata.hashCode());
        tv_nodata.setTextSize(11);
        tv_nodata.setGravity(Gravity.CENTER_HORIZONTAL);
        tv_nodata.setTextColor(0x99FFFFFF);
        tv_nodata.setLineSpacing(1, 1.5F);
        tv_nodata.setText("暂无数据");
        RelativeLayout.LayoutParams params_tv_nodata = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params_tv_nodata.addRule(RelativeLayout.CENTER_IN_PARENT);

        addView(tv_nodata, params_tv_nodata);
        tv_nodata.setVisibility(GONE);

        ListView listView2 = new ListView(activity);
        listView = listView2;
        listView2.setId(listView2.hashCode());
        listView2.setSelector(android.R.color.transparent);
        listView2.setDivider(null);
        RelativeLayout.LayoutParams params_listview = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(listView2, params_listview);

        // Only a detail callback is given, so this list has no delete handling.
        adapter = new ModListAdapter(activity,false,new ModListAdapter.ScreencapCallBack() {
            @Override
            public void onScreencapClick(String title, String imgUrl) {
                showDetail(title, imgUrl);
            }
        });
        adapter.setModBeans(mods);
        listView2.setAdapter(adapter);
       listView2.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem1, int visibleCount, int totalCount) {
                firstVisibleItem = firstVisibleItem1;
                // Load the next page when nearing the end of the list
                if (firstVisibleItem > mods.size() - 10 && hasMore) {
                    // Skips scroll events on an empty list, since the first page is already
                    // requested from initViews.
                    if (mods.size() > 0 ) {
                        getData();
                    }
                }
            }
        });

        page = 1;
        getData();


    }

    public void showDetail(String title, String imgUrl) {
        detailPopup = new DetailPopup(activity, parentView);
        detailPopup.show(title, imgUrl);
    }

    public void getData() {
        // Cleared before sending, so the scroll listener cannot start a second request for the
        // same page in the meantime.
        hasMore = false;
        Map<String, Object> params = new HashMap<>();
        params.put("manage_id", moduleInfoBean.getId());
        params.put("page", page);
        params.put("list_rows", pageSize);
        params.put("did", ModPanelView.deviceId);
        params.put("uid", UserManager.getInstance().getUserInfo().getWww_uid());
        // The anonymous TypeToken subclass keeps the full generic List<ModInfoBean> type, and that
        // type is passed to JsonResponseCallback for the reply.
        HttpHelper.post(activity, ServiceInterface.game_module_mm, params, new JsonResponseCallback<List<ModInfoBean>>(activity, new TypeToken<List<ModInfoBean>>() {
        }.getType()) {
            @Override
            public void onSuccess(List<ModInfoBean> listBaseRespose, int id) {
                if (listBaseRespose != null) {
                    mods.addAll(listBaseRespose);
                    adapter.notifyDataSetChanged();
                    if (listBaseRespose.size() > 0) {
                        emptyView.setVisibility(GONE);
                    } else if (mods.isEmpty()) {
                        emptyView.setVisibility(VISIBLE);
                    }
                    // A short page, such as 7 rows when pageSize is 20, marks the end. A full page
                    // re-enables loading.
                    if (listBaseRespose.size() < pageSize) {
                        hasMore = false;
                    } else {
                        hasMore = true;
                    }
                }
                // Advances on every success, even a null body, so the next request asks for the
                // following page.
                page++;
            }

            @Override
            public void onError(int code, String msg) {
                hasMore = false;
            }

            @Override
            public void onFailure(int code, String message) {
                hasMore = false;
                // The label is shown only when the first page fails. Later failures keep the rows
                // already loaded, and onError leaves the label unchanged.
                if (page == 1) {
                    emptyView.setVisibility(VISIBLE);
                }
            }
        });
    }
}
