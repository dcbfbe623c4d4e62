/*
 * Builds a rounded panel that lists the mods for the running game and fetches its data over HTTP.
 * The panel has a header with a title and a notice, a control row with a hot toggle, a tag toggle
 * and a search bar, a list of record rows, and a paged list of modules. The constructor lays out
 * the views and then calls getData. The first successful page stores moduleInfo, starts getTags
 * and getUploadConfig, and copies results into ModListActivity's static fields. Paging is driven
 * by page and canLoadMore, which the scroll listener shares. modInfos is the same list object the
 * module adapter reads, so appending to it is enough to show new rows.
 */
package fenvero;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bz.moddownload.plugin.speedtool.downloadmod.DownloadModIcon;
import com.bz.moddownload.plugin.speedtool.downloadmod.Params;
import com.bz.archivedownload.plugin.speedtool.downloadmod.bean.GameModuleGmnBean;
import com.bz.moddownload.plugin.speedtool.downloadmod.bean.ModConfigBean;
import com.bz.moddownload.plugin.speedtool.downloadmod.bean.ModInfoBean;
import com.bz.moddownload.plugin.speedtool.downloadmod.bean.ModInfoListBean;
import com.bz.archivedownload.plugin.speedtool.downloadmod.bean.ModTagBean;
import com.bz.archivedownload.plugin.speedtool.downloadmod.bean.ModuleInfoBean;
import com.bz.moddownload.plugin.speedtool.http.utils.ServiceInterface;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * RelativeLayout panel whose children are positioned by sibling-id rules. Each view's id comes
 * from its own hashCode, so every child must be added before a later rule references its id.
 */
public class ModDetailLayout extends RelativeLayout{

    public int tabIndex;
    /**
     * Pixel value of 10dp; the constructor sets it again. Halves such as margin/2 use integer
     * division, so 25px gives 12px.
     */
    public int margin = UiUtils.dp(10);

    /**
     * Keeps the gmn request to a single post per layout. It is set just before the post in
     * handleModuleList.
     */
    public boolean gmnLoaded;
    /**
     * Rows drawn by RecordAdapter inside tagList.
     */
    public List<GameModuleGmnBean> records = new ArrayList<>();
    /**
     * The same list instance is handed to modListAdapter in the constructor. Code that replaces
     * this field instead of mutating it would leave the adapter showing the old list.
     */
    public List<ModInfoBean> modInfos = new ArrayList<>();
    public TextView noticeView;
    public TextView titleView;
    public ListView moduleList;
    public TextView allTagButton;
    public TextView hotTagButton;
    public RelativeLayout searchBar;
    public ModListAdapter modListAdapter;
    public ModListActivity.ModPanelListener listener;
    public ListView tagList;
    public RecordAdapter recordAdapter;
    public DownloadTask2 downloadTask;
    public ModPopupView popupView;
    /**
     * 1-based page number sent as "page". It advances on every successful response, including one
     * with an empty body, and stays put on failure.
     */
    public int page = 1;
    public int pageSize = 20;
    /**
     * Goes false as soon as a request starts and again after a failure or a short page. It goes
     * true only in handleModuleList, so at most one page request is expected in flight at a time.
     */
    public boolean canLoadMore = true;
    /**
     * Null until the first successful response. handleModuleList uses it as the marker for
     * one-time header setup.
     */
    public ModuleInfoBean moduleInfo = null;
    public int uploadStatus = 1;
    /**
     * Sent as order_column, always paired with order "desc".
     */
    public String orderColumn = "all_downloads";
    /**
     * Panel opened by one of the tag toggles, or null when none is open. Both hide methods clear
     * it.
     */
    public RelativeLayout expandedPanel = null;

    /**
     * Both hide methods reset it to 0.
     */
    public int panelState = 0;
    public List<ModTagBean> tags = new ArrayList<>();
    /**
     * Filled by getTags: a synthetic "all tags" entry with id 0 comes first, followed by the
     * server tags. If that request fails, the list stays empty.
     */
    public List<ModTagBean> tagsWithAll = new ArrayList<>();
    /**
     * "0" is the unfiltered value. The failure callbacks test it so that only the unfiltered first
     * page reports to the host.
     */
    public String tagsId = "0";
    public Activity activity;
    public TextView searchHint;
    public ImageView searchIcon;

    /**
     * Builds the views top to bottom: the header, then the control row below it, then tagList
     * below the row, then moduleList filling the rest. It finishes by calling getData, so the
     * first page request starts during construction. The context is cast to Activity, so any other
     * Context type throws ClassCastException.
     */
    public ModDetailLayout(Context context, ModListActivity.ModPanelListener insideListener) {
        super(context);
        new HashMap<>();
        activity = (Activity) context;
        this.listener = insideListener;
        margin = UiUtils.dp(10);
        setGravity(Gravity.CENTER);
        setBackgroundDrawable(UiUtils.roundBackground(ColorTheme.COLOR_PRIMARY, margin));
        // createHeader adds the header and returns its id; the control row is anchored BELOW that
        // id.
        final int id = createHeader();
        RelativeLayout rlButton = new RelativeLayout(activity);
        rlButton.setId(rlButton.hashCode());
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, height wrapping the buttons.
        RelativeLayout.LayoutParams lpBt = new LayoutParams(-1, -2);
        lpBt.rightMargin = UiUtils.dp(15);
        lpBt.leftMargin = UiUtils.dp(15);
        lpBt.topMargin = UiUtils.dp(14);
        lpBt.addRule(RelativeLayout.BELOW, id);
        addView(rlButton, lpBt);
        LinearLayout btnAddLayout = new LinearLayout(activity);
        btnAddLayout.setId(btnAddLayout.hashCode());
        btnAddLayout.setOrientation(LinearLayout.HORIZONTAL);
        btnAddLayout.setGravity(Gravity.CENTER);
        btnAddLayout.setBackgroundDrawable(UiUtils.roundBackground(ColorTheme.COLOR_DIVIDER,UiUtils.dp(10)));
        // The hot toggle is a fixed 50x20dp pill pinned to the left of the row.
        RelativeLayout.LayoutParams lpAddButton = new RelativeLayout.LayoutParams(UiUtils.dp(50),
                UiUtils.dp(20));
        lpAddButton.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lpAddButton.addRule(RelativeLayout.CENTER_VERTICAL);
        rlButton.addView(btnAddLayout, lpAddButton);
        TextView textView1 = new TextView(activity);
        hotTagButton = textView1;
        // hotTagButton is textView1 itself, so this id is the TextView's own hashCode.
        textView1.setId(hotTagButton.hashCode());
        textView1.setText("最热");
        textView1.setTextSize(10);
        textView1.setGravity(Gravity.CENTER);
        textView1.setTextColor(Color.WHITE);
        LinearLayout.LayoutParams lpText = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        btnAddLayout.addView(textView1, lpText);

        // setCompoundDrawables uses the drawable's bounds as they are, so a 4dp square must be set
        // first or the arrow has no size.
        Drawable drawable2 = UiUtils.loadDrawable("icon_mod_arrow_up.png");
        drawable2.setBounds(0, 0, UiUtils.dp(4), UiUtils.dp(4));
        hotTagButton.setCompoundDrawablePadding(UiUtils.dp(3));
        hotTagButton.setCompoundDrawables(null, null, drawable2, null);
        // The listener is attached to the whole pill layout. The tag toggle below attaches its
        // listener to the text only.
        btnAddLayout.setOnClickListener(new ExpandToggleListener(this, rlButton));
        LinearLayout btnAddLayout2 = new LinearLayout(activity);
        btnAddLayout2.setId(btnAddLayout2.hashCode());
        btnAddLayout2.setOrientation(LinearLayout.HORIZONTAL);
        btnAddLayout2.setGravity(Gravity.CENTER);
        btnAddLayout2.setBackgroundDrawable(UiUtils.roundBackground(ColorTheme.COLOR_DIVIDER, UiUtils.dp(10)));
        LayoutParams lpAddButton2 = new LayoutParams(LayoutParams.WRAP_CONTENT,
                UiUtils.dp(20));
        lpAddButton2.addRule(RelativeLayout.RIGHT_OF, btnAddLayout.getId());
        // Places the tag pill right of the hot pill with a gap of half the margin, 5dp at the
        // default 10dp.
        lpAddButton2.leftMargin = margin/2;
        lpAddButton2.addRule(RelativeLayout.CENTER_VERTICAL);
        rlButton.addView(btnAddLayout2, lpAddButton2);

        TextView textView2 = new TextView(activity);
        allTagButton = textView2;
        textView2.setId(allTagButton.hashCode());
        textView2.setText("全部标签");
        textView2.setTextSize(10);
        textView2.setGravity(Gravity.CENTER);
        textView2.setTextColor(Color.WHITE);
        // Single line, at most 10 ems and ellipsized at the end, so a long tag name on this button
        // cannot push the search bar out of the row.
        textView2.setSingleLine();
        textView2.setMaxEms(10);
        textView2.setEllipsize(TextUtils.TruncateAt.END);
        LinearLayout.LayoutParams lpText2 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lpText2.setMargins(margin, 0, margin, 0);
        btnAddLayout2.addView(textView2, lpText2);
        Drawable drawable3 = UiUtils.loadDrawable("icon_mod_arrow_up.png");
        drawable3.setBounds(0, 0, UiUtils.dp(4), UiUtils.dp(4));
        allTagButton.setCompoundDrawablePadding(UiUtils.dp(3));
        allTagButton.setCompoundDrawables(null, null, drawable3, null);
        allTagButton.setOnClickListener(new AllTagToggleListener(this, rlButton));
        // A 130x20dp pill right of the tag toggle. One click listener on the whole bar handles
        // search.
        searchBar = new RelativeLayout(activity);
        searchBar.setId(searchBar.hashCode());
        searchBar.setBackgroundDrawable(UiUtils.roundBackground(ColorTheme.COLOR_ACCENT,
                UiUtils.dp(10)));
        LayoutParams lpSearchBar = new LayoutParams(UiUtils.dp(130),
                UiUtils.dp(20));
        lpSearchBar.addRule(RelativeLayout.RIGHT_OF, btnAddLayout2.getId());
        lpSearchBar.leftMargin = margin/2;
        lpSearchBar.addRule(RelativeLayout.CENTER_VERTICAL);
        rlButton.addView(searchBar, lpSearchBar);
        searchHint = new TextView(activity);
        searchHint.setId(searchHint.hashCode());
        searchHint.setTextSize(10);
        // White with alpha 0x4d, a faint hint colour.
        searchHint.setTextColor(0x4dffffff);
        searchHint.setText("搜索模组名称");
        // The hint and the icon are non-clickable, so taps on them fall through to searchBar's
        // listener.
        searchHint.setClickable(false);
        RelativeLayout.LayoutParams leftLp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        leftLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        leftLp.addRule(RelativeLayout.CENTER_VERTICAL);
        leftLp.setMargins(margin, 0, 0, 0);

        searchIcon = new ImageView(activity);
        searchIcon.setId(searchIcon.hashCode());
        searchIcon.setClickable(false);
        Drawable iconSearch = UiUtils.loadDrawable("icon_mod_search.png");
        searchIcon.setImageDrawable(iconSearch);
        searchIcon.setPadding(UiUtils.dp(4), 0, UiUtils.dp(4), 0);
        LayoutParams rightLp = new LayoutParams(UiUtils.dp(24), UiUtils.dp(16));
        rightLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rightLp.addRule(RelativeLayout.CENTER_VERTICAL);
        rightLp.rightMargin = UiUtils.dp(4);
        searchBar.addView(searchHint, leftLp);
        searchBar.addView(searchIcon, rightLp);
        searchBar.setOnClickListener(new SearchClickListener(this));
        // Transparent selector and no divider; each row draws its own 1dp bottom line instead. Its
        // adapter is RecordAdapter.
        tagList = new ListView(activity);
        tagList.setId(tagList.hashCode());
        tagList.setSelector(android.R.color.transparent);
        tagList.setDivider(null);
        // WRAP_CONTENT height, so the list grows with the visible records and moduleList starts
        // right below it.
        LayoutParams lpList = new LayoutParams(-1, -2);
        lpList.addRule(RelativeLayout.BELOW, rlButton.getId());
        lpList.setMargins(margin, margin, margin, 0);
        addView(tagList, lpList);
        moduleList = new ListView(activity);
        moduleList.setId(moduleList.hashCode());
        moduleList.setSelector(android.R.color.transparent);
        moduleList.setBackgroundColor(ColorTheme.COLOR_SURFACE);
        moduleList.setDivider(null);
        // Fills all remaining space under tagList, with half-margin insets on the sides and
        // bottom.
        LayoutParams lpListView = new LayoutParams(-1, -1);
        lpListView.addRule(RelativeLayout.BELOW, tagList.getId());
        lpListView.setMargins(margin/2, 0, margin/2, margin/2);
        addView(moduleList, lpListView);
        modListAdapter = new ModListAdapter(activity, new ModItemListener(this));
        // Shares the list by reference, so appendRecords only needs notifyDataSetChanged.
        modListAdapter.modInfos = modInfos;
        moduleList.setAdapter(modListAdapter);
        modListAdapter.notifyDataSetChanged();
        recordAdapter = new RecordAdapter();
        tagList.setAdapter(recordAdapter);
        recordAdapter.notifyDataSetChanged();
        // The scroll listener receives this layout and so can read page and canLoadMore.
        moduleList.setOnScrollListener(new ScrollLoadListener(this));
        // The first request is for page 1, ordered by all_downloads, with tagsId "0".
        getData();
    }

    /**
     * 为 TextView 设置跑马灯效果
     */
    private void setMarqueeText(TextView textView) {
        // The marquee only scrolls while the view is selected, so setSelected(true) is required. A
        // repeat limit of -1 scrolls without end. When applied to noticeView, this replaces the
        // END ellipsize set in createHeader.
        textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        textView.setSingleLine();
        textView.setSelected(true);
        textView.requestFocus();
        textView.setFocusable(true);
        textView.setMarqueeRepeatLimit(-1);
        textView.setFocusableInTouchMode(true);
    }

    /**
     * Posts one page request built from the current page, pageSize, orderColumn and tagsId. For
     * example, the third page sends page 3 and list_rows 20. Results flow through
     * handleModuleList.
     */
    public void getData () {
        // Cleared before posting, so scroll events arriving during the request cannot start
        // another page.
        canLoadMore = false;
        HashMap<String, Object> params = new HashMap<>();
        params.put("game_apk_name", activity.getApplication().getPackageName());
        params.put("game_id", Params.getGameId());
        params.put("page", page);
        params.put("list_rows", pageSize);
        params.put("order_column", orderColumn);
        params.put("order", "desc");
        // An empty tagsId omits tags_id entirely; "0" is still sent.
        if (!TextUtils.isEmpty(tagsId)) {
            params.put("tags_id", tagsId);
        }
        // The anonymous TypeToken subclass captures the generic type for GsonCallback to parse the
        // body into ModInfoListBean.
        HttpClient.post(activity, ServiceInterface.game_module, params, new GsonCallback(
                activity, new TypeToken<ModInfoListBean>(){}.getType()) {
            // Holds the latest page between handleModuleList and appendRecords.
            public List<ModInfoBean> modules;

            @Override
            public void onSuccess(Object object, int httpCode) {
                handleModuleList((ModInfoListBean) object);
            }

            @Override
            public void onFailure(int code, String reason) {
                // page is not advanced, so the failed page number is the one a later getData would
                // request again.
                canLoadMore = false;
                // Only a failure of the unfiltered first page reaches the host. The cast requires
                // listener to also implement ModPanelHost.
                if (page == 1 && tagsId.equals("0")) {
                    ((ModPanelHost) listener).onFirstPageFailed();
                }
                Toast.makeText(activity, reason, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(int code, String msg) {
                canLoadMore = false;
                if (page == 1 && tagsId.equals("0")) {
                    ((ModPanelHost) listener).onFirstPageFailed();
                }
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }

            // Advances page and re-enables paging before the null check, so an empty body still
            // moves to the next page number. The first successful response turns page 1 into 2.
            public void handleModuleList(ModInfoListBean object) {
                page++;
                canLoadMore = true;
                if (object == null) {
                    return;
                }
                modules = object.getModule_list();
                // Runs once. getTags and getUploadConfig read moduleInfo's id, so they must come
                // after this assignment.
                if (moduleInfo == null) {
                    moduleInfo = object.getModule_info();
                    getTags();
                    getUploadConfig();
                    ModListActivity.moduleInfo = moduleInfo;
                    // Header content and the upload entry are exposed through ModListActivity
                    // statics only after module info has arrived.
                    ModListActivity.myUploadLayout.setVisibility(VISIBLE);
                    // An empty intro keeps the notice INVISIBLE, which also keeps it from
                    // receiving clicks.
                    if (TextUtils.isEmpty(moduleInfo.getJianjie())) {
                        noticeView.setVisibility(INVISIBLE);
                    } else {
                        noticeView.setVisibility(VISIBLE);
                        noticeView.setText(moduleInfo.getJianjie());
                    }
                    titleView.setText(moduleInfo.getTitle());
                }
                // 加载 gmn 开关
                if (moduleInfo == null || TextUtils.isEmpty(moduleInfo.getId())) {
                    // Without a module id there is nothing to query, so the page is appended
                    // directly.
                    appendRecords();
                    return ;
                }
                // page is already incremented, so page == 2 means this is the first page's
                // response. For example, the response that moves page to 3 skips the gmn request
                // and appends at once.
                if (page != 2 || gmnLoaded) {
                    appendRecords();
                    return ;
                }
                // Set before posting, so any later first-page response cannot post a second gmn
                // request.
                gmnLoaded = true;
                HashMap<String, Object> params = new HashMap<>();
                params.put("id", moduleInfo.getId());
                // On this path the page's modules are not appended here. The callback receives
                // this handler, which owns modules and appendRecords.
                HttpClient.post(activity, ServiceInterface.game_module_gmn, params, new GmnCallback(this,
                        activity, new GmnTypeToken(this).getType()));
            }

            // Appends the page to the shared list and refreshes the adapter. A page shorter than
            // pageSize ends paging: 12 rows against 20 sets canLoadMore false.
            public final void appendRecords() {
                modInfos.addAll(modules);
                modListAdapter.notifyDataSetChanged();
                if (modules.size() < pageSize) {
                    canLoadMore = false;
                }
            }
        });
    }

    public ModListAdapter getMyAdapter() {
        return modListAdapter;
    }

    /**
     * Requests the tag config with is_detail 0. This needs moduleInfo to be set, which
     * handleModuleList guarantees by calling it right after the assignment.
     */
    public void getTags() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("manage_id", moduleInfo.getId());
        params.put("is_detail", 0);
        HttpClient.post(activity, ServiceInterface.game_module_gt, params, new GsonCallback(
                activity, new TypeToken<ModConfigBean>(){}.getType()){

            @Override
            public void onSuccess(Object object, int httpCode) {
                ModConfigBean modConfig = (ModConfigBean) object;
                // Id 0 matches the default tagsId "0", so this entry stands for the unfiltered
                // list.
                ModTagBean tempContent = new ModTagBean("全部标签",0, true);
                tagsWithAll.add(tempContent);
                // Both callbacks append and never clear, so each successful call adds another "all
                // tags" entry in front of its tags.
                tagsWithAll.addAll(modConfig.getTags());
            }

            @Override
            public void onFailure(int code, String reason) {
            }

            @Override
            public void onError(int code, String msg) {

            }
        });
    }

    /**
     * Requests the same endpoint with is_detail 1 and stores the parsed config in
     * ModListActivity.modConfig for other screens.
     */
    public void getUploadConfig() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("manage_id", moduleInfo.getId());
        params.put("is_detail", 1);
        HttpClient.post(activity, ServiceInterface.game_module_gt, params, new GsonCallback(
                activity, new TypeToken<ModConfigBean>(){}.getType()){

            @Override
            public void onSuccess(Object object, int httpCode) {
                ModConfigBean modConfig = (ModConfigBean) object;
                ModListActivity.modConfig = modConfig;
                // Only module_status 1 reveals the upload icon; nothing here hides it again.
                if (modConfig.getDetail().getModule_status() == 1) {
                    ModListActivity.uploadIcon.setVisibility(VISIBLE);
                }
            }

            @Override
            public void onFailure(int code, String reason) {

            }

            @Override
            public void onError(int code, String msg) {

            }
        });
    }

    /**
     * Adapter for records. It builds a fresh row on every getView call and does not reuse
     * convertView.
     */
    public class RecordAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return records.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The root wraps the container so that hiding the container collapses the row while
            // the list positions stay aligned with records.
            RelativeLayout root = new RelativeLayout(activity);
            ViewGroup.LayoutParams rootLp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // 1 主容器
            RelativeLayout container = new RelativeLayout(activity);
            container.setId(container.hashCode());
            container.setBackgroundColor(ColorTheme.COLOR_DIVIDER);
            RelativeLayout.LayoutParams containerLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    UiUtils.dp(44));
            root.addView(container, containerLP);

            // 2 时间
            TextView textView1 = new TextView(activity);
            textView1.setId(textView1.hashCode());
            // White at alpha 0xb3 for the time text, dimmer than the title.
            textView1.setTextColor(0xb3ffffff);
            textView1.setTextSize(11);
            // The time sits in a fixed 35dp column so titles line up across rows.
            textView1.setText(records.get(position).getTime_str());
            RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
                    UiUtils.dp(35),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lp1.addRule(RelativeLayout.CENTER_VERTICAL);
            lp1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            lp1.leftMargin = UiUtils.dp(5);
            container.addView(textView1, lp1);

            TextView textView2 = new TextView(activity);
            textView2.setId(textView2.hashCode());
            textView2.setTextColor(Color.WHITE);
            textView2.setTextSize(12);
            textView2.setText(records.get(position).getTitle());
            RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lp2.addRule(RelativeLayout.CENTER_VERTICAL);
            lp2.addRule(RelativeLayout.RIGHT_OF, textView1.getId());
            lp2.leftMargin = margin*2;
            lp2.rightMargin = margin;
            container.addView(textView2, lp2);

            TextView textView4 = new TextView(activity);
            textView4.setId(textView4.hashCode());
            Dialog dialog = DownloadModIcon.modDialog;
            textView4.setText("忽略");
            textView4.setTextColor(ColorTheme.COLOR_PRIMARY_DARK);
            textView4.setTextSize(12);
            textView4.setGravity(Gravity.CENTER);
            RelativeLayout.LayoutParams lp4 = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lp4.addRule(RelativeLayout.CENTER_VERTICAL);
            lp4.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lp4.rightMargin = UiUtils.dp(16);
            container.addView(textView4, lp4);

            View v = new View(activity);
            v.setId(v.hashCode());
            v.setBackgroundColor(ColorTheme.COLOR_SHADOW);
            RelativeLayout.LayoutParams lpV = new RelativeLayout.LayoutParams(UiUtils.dp(1), UiUtils.dp(13));
            lpV.addRule(RelativeLayout.CENTER_VERTICAL);
            // The right side is chained right to left: the ignore text is pinned right, the 1dp
            // separator sits left of it, and the action button sits left of the separator.
            lpV.addRule(RelativeLayout.LEFT_OF, textView4.getId());
            lpV.rightMargin = UiUtils.dp(10);
            container.addView(v, lpV);
            TextView textView5 = new TextView(activity);
            textView5.setId(textView5.hashCode());
            textView5.setTextColor(Color.WHITE);
            textView5.setTextSize(12);
            // The action label comes from each record's button_name.
            textView5.setText(records.get(position).getButton_name());
            RelativeLayout.LayoutParams lp5 = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lp5.addRule(RelativeLayout.CENTER_VERTICAL);
            lp5.addRule(RelativeLayout.LEFT_OF, v.getId());
            lp5.rightMargin = UiUtils.dp(10);
            container.addView(textView5, lp5);

            // Every row except the last gets a 1dp bottom divider.
            if (getCount() - 1 != position) {
                View line = new View(activity);
                line.setId(line.hashCode());
                line.setBackgroundColor(ColorTheme.COLOR_SHADOW);
                RelativeLayout.LayoutParams lineLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        UiUtils.dp(1));
                lineLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                container.addView(line, lineLP);
            }
            // A record with status 2, or with tempStatus 2, is hidden. The container goes GONE and
            // the wrap-content root collapses to zero height.
            if (records.get(position).getStatus() == 2 || records.get(position).getTempStatus() == 2) {
                container.setVisibility(GONE);
            } else {
                container.setVisibility(VISIBLE);
            }
            // Both listeners capture the adapter and the row position. A position stays valid only
            // while records is not reordered.
            textView4.setOnClickListener(new IgnoreClickListener(this, position));
            textView5.setOnClickListener(new ButtonClickListener(this, position));
            return root;
        }
    }

    /**
     * Adds a wrap-content header at the top left. It places noticeView on the right and titleView
     * to its left, and returns the header id so the control row can be placed below it.
     */
    public int createHeader () {
        RelativeLayout headerLayout = new RelativeLayout(activity);
        headerLayout.setId(headerLayout.hashCode());
        LayoutParams headerParams = new LayoutParams(-2, -2);
        headerParams.addRule(ALIGN_PARENT_LEFT);
        headerParams.topMargin = UiUtils.dp(15);
        headerParams.leftMargin = UiUtils.dp(15);
        headerParams.rightMargin = UiUtils.dp(15);
        addView(headerLayout, headerParams);
        noticeView = new TextView(activity);
        noticeView.setId(noticeView.hashCode());
        noticeView.setTextSize(11);
        noticeView.setTextColor(Color.WHITE);
        noticeView.setSingleLine();
        noticeView.setIncludeFontPadding(false);
        noticeView.setGravity(Gravity.CENTER);
        noticeView.setEllipsize(TextUtils.TruncateAt.END);
        // Width is capped at 145dp; longer intro text scrolls as a marquee.
        noticeView.setMaxWidth(UiUtils.dp(145));
        noticeView.setVisibility(INVISIBLE);
        // A corner radius of 12.5dp on a 25dp-high view makes a pill shape.
        noticeView.setBackgroundDrawable(UiUtils.roundBackground(0x14e5fff2,
                UiUtils.dp(12.5f)));
        noticeView.setPadding(margin, margin / 2, margin, margin / 2);
        LayoutParams headerLp = new LayoutParams(LayoutParams.WRAP_CONTENT,
                UiUtils.dp(25));
        headerLp.addRule(ALIGN_PARENT_RIGHT);
        headerLp.addRule(CENTER_VERTICAL);
        Drawable img = UiUtils.loadDrawable("icon_mod_gonggao.png");
        // The notice icon is drawn as a square of margin pixels, 10dp by default.
        img.setBounds(0, 0, margin, margin);
        noticeView.setCompoundDrawablePadding(UiUtils.dp(5));
        noticeView.setCompoundDrawables(img, null, null, null);
        noticeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The notice stays INVISIBLE until an intro arrives, so moduleInfo is already set
                // by the time a click reaches here. An empty URL makes the tap do nothing.
                if (TextUtils.isEmpty(moduleInfo.getJianjie_url())) {
                    return;
                }
                //跳转到指定的链接
                Intent intent = new Intent();
                // ACTION_VIEW with the parsed URL lets the system choose an app to open it.
                intent.setAction(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse(moduleInfo.getJianjie_url());
                intent.setData(content_url);
                activity.startActivity(intent);
            }
        });
        headerLayout.addView(noticeView, headerLp);
        titleView = new TextView(activity);
        titleView.setId(titleView.hashCode());
        titleView.setTextSize(18);
        titleView.setTextColor(Color.WHITE);
        titleView.getPaint().setFakeBoldText(true);
        titleView.setIncludeFontPadding(false);
        LayoutParams headerLpText = new LayoutParams(-2, -2);
        headerLpText.addRule(CENTER_VERTICAL);
        // The title is laid out LEFT_OF the notice inside the wrap-content header.
        headerLpText.addRule(LEFT_OF, noticeView.getId());
        headerLayout.addView(titleView, headerLpText);
        titleView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press sets a shared flag and returns false, so the press is not consumed.
                DownloadModIcon.introShown = true;
                return false;
            }
        });
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Once the flag is set, each tap adds one to the shared counter. After it exceeds
                // 10, every further tap writes canProxy = 1 into the "SpQing" preferences through
                // an asynchronous apply.
                if (DownloadModIcon.introShown) {
                    DownloadModIcon.lastShowTime = DownloadModIcon.lastShowTime + 1L;
                    if (DownloadModIcon.lastShowTime > 10L) {
                        activity.getSharedPreferences("SpQing", 0)
                                .edit().putInt("canProxy", 1).apply();
                    }
                }
            }
        });
        // Called last so the marquee settings override the single-line END ellipsize above.
        setMarqueeText(noticeView);
        return headerLayout.getId();
    }

    /**
     * Removes whichever panel is open, resets panelState, and restores the hot toggle's up arrow.
     * A fresh 4dp drawable is loaded each time because the bounds must be set before use.
     */
    public void hideHotTagPanel() {
        if (expandedPanel != null) {
            // 移除展开的 tagList
            expandedPanel.removeAllViews();
            removeView(expandedPanel);
            expandedPanel = null;
        }
        panelState = 0;
        Drawable drawable2 = UiUtils.loadDrawable("icon_mod_arrow_up.png");
        drawable2.setBounds(0, 0, UiUtils.dp(4), UiUtils.dp(4));
        hotTagButton.setCompoundDrawablePadding(UiUtils.dp(3));
        hotTagButton.setCompoundDrawables(null, null, drawable2, null);
    }
    /**
     * Same teardown as hideHotTagPanel but restores the tag toggle's arrow. Both methods share
     * expandedPanel, so either one closes whichever panel is open.
     */
    public void hideAllTagPanel() {
        if (expandedPanel != null) {
            // 移除展开的 tagList
            expandedPanel.removeAllViews();
            removeView(expandedPanel);
            expandedPanel = null;
        }
        panelState = 0;
        Drawable drawable2 = UiUtils.loadDrawable("icon_mod_arrow_up.png");
        drawable2.setBounds(0, 0, UiUtils.dp(4), UiUtils.dp(4));
        allTagButton.setCompoundDrawablePadding(UiUtils.dp(3));
        allTagButton.setCompoundDrawables(null, null, drawable2, null);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Only focus gains are passed to the superclass; focus losses stop here.
        if (hasFocus) {
            super.onWindowFocusChanged(hasFocus);
        }
    }
}
