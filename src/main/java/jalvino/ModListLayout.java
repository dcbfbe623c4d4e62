/*
 * Builds, in code, a rounded panel that lists downloadable mods page by page and lets the user
 * filter, sort and pick a tag. The constructor lays out a title bar, a sort/tag bar and a list
 * area, each placed below the previous one by view id, then calls getData. getData posts the
 * current filter, sort column, tag and page, and appends each page of results to modList behind
 * listAdapter. The first successful page also fills moduleInfo, which starts the tag and
 * upload-config requests, the static ModPanelView updates and the notice strip. Any change of
 * filter, sort or tag resets paging and calls getData again; requestSeq drops replies from
 * requests that a newer one has replaced. A main-thread Handler rotates the notice strip every
 * three seconds until stopNotice or release is called.
 */
package jalvino;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bz.moddownload.plugin.speedtool.downloadmod.DownloadModIcon;
import com.bz.moddownload.plugin.speedtool.downloadmod.Params;
import com.bz.moddownload.plugin.speedtool.downloadmod.bean.ModConfigBean;
import com.bz.moddownload.plugin.speedtool.downloadmod.bean.ModInfoBean;
import com.bz.moddownload.plugin.speedtool.downloadmod.bean.ModInfoListBean;
import com.bz.archivedownload.plugin.speedtool.downloadmod.bean.ModTagBean;
import com.bz.moddownload.plugin.speedtool.downloadmod.bean.ModTitleTabBean;
import com.bz.archivedownload.plugin.speedtool.downloadmod.bean.GameModuleGmnBean;
import com.bz.archivedownload.plugin.speedtool.downloadmod.bean.ModuleInfoBean;
import com.bz.moddownload.plugin.speedtool.http.utils.ServiceInterface;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every view is created in code. The public fields hold the views and the paging and filter state
 * that the click, scroll and network callbacks below read and change.
 */
public class ModListLayout extends RelativeLayout {

    public ImageView searchIcon;
    public RelativeLayout searchLayout;
    //搜索框
    public ModSearchView searchView;
    //列表标签
    public RecyclerView tagRecyclerView;
    public TextView hotTab;
    public TextView hotTagText;
    public TextView newTab;

    public ListView modListView;

    public Activity activity;
    public ModListAdapter listAdapter;
    /**
     * Recomputed in initLayout. It also serves as the panel's corner radius and as the size of the
     * notice icon.
     */
    public int margin = DensityUtil.dp2px(10);;
    public int lineWidth = DensityUtil.dp2px(1);

    /**
     * Updated on every scroll to the index of the first visible row, then compared with
     * modList.size() to decide when to fetch the next page.
     */
    public int firstVisibleItem;

    /**
     * Rows behind listAdapter. appendModules adds to it, and it is cleared before every reload
     * caused by a filter, sort or tag change.
     */
    public List<ModInfoBean> modList = new ArrayList<>();
    /**
     * Page number sent with the next request. It starts at 1 and rises only after a successful
     * reply, so it stays 1 until the first page for the current filter has arrived.
     */
    public int currentPage = 1;
    public int pageRows = 20;
    /**
     * Gates the load-more check in onScroll. getData clears it while a request is in flight, and a
     * reply sets it again unless the page came back short.
     */
    public boolean hasMore = true;
    /**
     * Incremented by every getData call. Each reply compares the id it captured against this value
     * and is dropped if a later request has started, for example when the sort changes while page
     * 3 is still loading.
     */
    private int requestSeq = 0;

    public ModPanelView.ModDownloadListener callback;

    /**
     * Null until the first successful page. That reply fills it once, and the search button, the
     * tag and upload-config requests and the notice request all depend on it.
     */
    public ModuleInfoBean moduleInfo = null;

    public int tabIndex=1;//1-ordertype=all_downloads 2-ordertype=create_time
    //当前排序的列名
    public String orderColumn="all_downloads";
    //当前显示的标签id
    public String tagsId="0";
    /**
     * Set when the notice request is sent and never reset in this class, so that request goes out
     * at most once.
     */
    public boolean loading=false;
    public TagAdapter tagAdapter=null;

    public LinearLayout noticeContainer;

    /**
     * Views that rotateNotice cycles through the notice strip. The intro text and each received
     * notice row are added here, and an ignored row is removed.
     */
    public List<View> noticeViews = new ArrayList();
    /**
     * Index in noticeViews of the view now shown. rotateNotice advances it and wraps it back to 0.
     */
    public int noticeIndex=0;

    public int filterMode=0;//筛选 0:全部 1:小编精选  2:玩家

    /**
     * Bound to the main looper so that rotateNotice always changes views on the UI thread.
     */
    public Handler handler;
    public Runnable noticeRunnable;



    public ModListLayout(Context context, ModPanelView.ModDownloadListener callback) {
        super(context);
        activity = (Activity) context;
        this.callback = callback;

        // Layout has to come before getData, because getData's callbacks use listAdapter and
        // noticeContainer, which initLayout creates.
        initLayout();

        getData();

        // 初始化Handler和Runnable
        handler = new Handler(Looper.getMainLooper());
        // Reposts itself after each run, which keeps the rotation going every 3000 ms until
        // stopNotice removes it from the handler.
        noticeRunnable = new Runnable() {
            @Override
            public void run() {
                rotateNotice();
                // 延迟3秒执行下一次
                handler.postDelayed(this, 3000);
            }
        };
        // 启动定时任务
        handler.postDelayed(noticeRunnable, 3000);
    }

    public void initLayout() {

        margin = DensityUtil.dp2px(10);

        this.setGravity(Gravity.CENTER);

        // The whole panel gets a rounded background whose corner radius equals margin (10dp).
        this.setBackgroundDrawable(DrawableUtils.getRoundRectDrawable(ColorRes.bgColor, margin));

        // The order matters. Each builder returns its container's id so that the next section can
        // be placed BELOW it with a RelativeLayout rule.
        int titleViewId = createTitleBar();
        int tagViewId = createTabBar(titleViewId);
        createListArea(tagViewId);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        // Only gaining focus is passed to the superclass; losing focus is not forwarded.
        if (hasWindowFocus) {
            super.onWindowFocusChanged(hasWindowFocus);
        }
    };


    /**
     * Sends one page request built from currentPage, pageRows, orderColumn, tagsId and filterMode.
     * Each caller that changes a filter resets currentPage and modList first, so the reply fills
     * the list from the top.
     */
    public void getData() {
        // Cleared right away so that scroll events arriving while this request is in flight cannot
        // start a second request for the same page.
        hasMore=false;
        Map<String,Object> params = new HashMap<String,Object>();
        params.put("game_apk_name",activity.getApplication().getPackageName());
        params.put("game_id",Params.getGameId());
        params.put("page",currentPage);
        params.put("list_rows",pageRows);
        params.put("order_column",orderColumn);
        params.put("order","desc");
        // tagsId starts as "0", which is the id of the synthetic "all" tag, so the tag parameter
        // is normally sent.
        if(!TextUtils.isEmpty(tagsId)) {
            params.put("tags_id",tagsId);
        }
        // filterMode 0 adds no extra parameter, 1 sends choice=1 and 2 sends source=1. These match
        // the positions of the three title tabs.
        if(filterMode==1){
            params.put("choice",1);
        }else if(filterMode==2){
            params.put("source",1);
        }

        // Captured here and checked again in handleResponse and appendModules, so that only the
        // latest request changes the list.
        final int requestId = ++requestSeq;
        HttpHelper.post(activity, ServiceInterface.game_module, params, new JsonResponseCallback(activity,new TypeToken<ModInfoListBean>(){}.getType()){

            private List<ModInfoBean> modInfoList;

            @Override
            public void onSuccess(Object o, int id) {
                handleResponse((ModInfoListBean) o);
            }

            public void handleResponse(ModInfoListBean response) {
                if(requestId!=requestSeq){
                    return;
                }
                // The page advances as soon as a current reply arrives. A null body therefore
                // still moves to the next page and reopens hasMore, but it adds no rows.
                currentPage++;
                hasMore=true;
                if(response!=null){
                    modInfoList = response.getModule_list();

                    //if first request . get module info data
                    if(moduleInfo==null){
                        // Only the first successful reply gets here. It stores the module data,
                        // requests tags and upload config, and passes the module to ModPanelView
                        // through its static field.
                        moduleInfo = response.getModule_info();
                        //request tag
                        getTags();
                        getUploadConfig();

                        ModPanelView.moduleInfo = moduleInfo;
                        ModPanelView.showMyUploadLayout();

                        // A non-empty intro text becomes a scrolling row at the top of the notice
                        // strip; tapping the row opens the module's intro URL.
                        if(!TextUtils.isEmpty(moduleInfo.getJianjie())){
                            TextView tvTip = new TextView(activity);
                            tvTip.setId(tvTip.hashCode());
                            tvTip.setTextSize(11);
                            tvTip.setTextColor(0xff65eb75);
                            tvTip.setText(moduleInfo.getJianjie());
                            tvTip.setSingleLine();
                            tvTip.setIncludeFontPadding(false);
                            tvTip.setGravity(Gravity.CENTER_VERTICAL);
                            tvTip.setEllipsize(TextUtils.TruncateAt.END);
                            tvTip.setPadding(margin,0,margin,0);
                            LinearLayout.LayoutParams tvTipParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, DensityUtil.dp2px(25));
                            Drawable tvTipDrawableDown = DrawableUtils.getAssetDrawable(activity,"icon_mod_gonggao.png");
                            // setCompoundDrawables draws with the drawable's own bounds, so the
                            // bounds must be set first; here they form a 10dp square.
                            tvTipDrawableDown.setBounds(0,0,margin,margin);

                            tvTip.setCompoundDrawablePadding(DensityUtil.dp2px(5));
                            tvTip.setCompoundDrawables(tvTipDrawableDown,null,null,null);

                            tvTip.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    DeviceUtil.openUrl(activity, moduleInfo.getJianjie_url());
                                }
                            });

                            noticeContainer.addView(tvTip, tvTipParams);
                            noticeContainer.setVisibility(VISIBLE);

                            setMarqueeText(tvTip);

                            noticeViews.add(tvTip);
                        }
                    }

                    // currentPage is 2 only right after the first page has been handled, and
                    // loading stops a repeat, so the notice request runs once per layout. Rows are
                    // appended only after that request ends.
                    if(moduleInfo!=null && !TextUtils.isEmpty( moduleInfo.getId() ) && currentPage==2 && !loading){
                        loading=true;

                        Map<String,Object> params1 = new HashMap<String,Object>();
                        params1.put("id",moduleInfo.getId());
                        HttpHelper.post(activity, ServiceInterface.game_module_gmn, params1, new JsonResponseCallback(activity,new TypeToken<List<GameModuleGmnBean>>(){}.getType()){

                            // Each notice becomes a row of the rotating notice strip; ignoring one
                            // takes it out of the rotation.
                            @Override
                            public void onSuccess(Object o, int id) {
                                for (GameModuleGmnBean notice : (List<GameModuleGmnBean>) o) {
                                    noticeViews.add(new ModuleItemView(activity, notice, row -> {
                                        noticeViews.remove(row);
                                        noticeContainer.removeView(row);
                                    }));
                                }
                                noticeContainer.setVisibility(VISIBLE);
                                // All three outcomes of the notice request end in appendModules,
                                // so the first page's rows appear whether or not the notices load.
                                appendModules();
                            }

                            @Override
                            public void onError(int errorCode, String errorMsg) {
                                appendModules();
                            }

                            @Override
                            public void onFailure(int from, String msg) {
                                appendModules();
                            }
                        });
                    }else {
                        appendModules();
                    }
                }
            }

            // Adds the rows of the page just received to modList and refreshes the list.
            private void appendModules(){
                // Checked again because the notice request can finish after a newer getData has
                // started.
                if(requestId!=requestSeq){
                    return;
                }
                modList.addAll(modInfoList);
                listAdapter.notifyDataSetChanged();
                // A short page ends paging. With pageRows 20, a reply of 13 rows sets hasMore to
                // false, and onScroll stops requesting more.
                if(modInfoList.size()<pageRows){
                    hasMore=false;
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                // On error, hasMore stays false, so scrolling does not retry. A new request
                // happens only when a filter, sort or tag change calls getData.
                hasMore=false;
                // currentPage is not advanced on failure. The listener hears of it only when
                // nothing has loaded yet under the default "0" tag; later pages and tag-filtered
                // requests just show the toast.
                if(currentPage==1 && tagsId.equals("0")){
                    callback.onLoadFailed();
                }

                Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(int from, String msg) {
                hasMore=false;

                if(currentPage==1 && tagsId.equals("0")){
                    callback.onLoadFailed();
                }
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Each call creates a new DetailPopup, keeps it in noticePopup and shows the two texts.
     */
    public void showNotice(String text0, String text1){

        noticePopup=new DetailPopup(activity,this);

        noticePopup.show(text0,text1);
    }



    public DetailPopup noticePopup;


    /**
     * Turns the intro row into a marquee. The text scrolls only while it is single-line and
     * selected, and a repeat limit of -1 makes it loop forever.
     */
    private void setMarqueeText(TextView tvView){
        //跑馬灯效果
        tvView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        tvView.setSingleLine(); //必須執行不然沒用
        tvView.setSelected(true);
        tvView.requestFocus();
        tvView.setFocusable(true);
        tvView.setMarqueeRepeatLimit(-1);
        tvView.setFocusableInTouchMode(true);
    }

    /**
     * Detaches any earlier search view, then builds a new one for the current module. The new view
     * is not added to this layout here.
     */
    public final void showSearchView(){
        try {
            if(searchView!=null && searchView.getParent()!=null ){
                removeView(searchView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        searchView = new ModSearchView(activity,this.moduleInfo, ModListLayout.this);
    }

    /**
     * Builds the top row. On the left is a pill of three filter tabs, on the right a 27dp search
     * button, and a transparent touch strip sits between them. Returns the row's id for
     * createTabBar.
     */
    public int createTitleBar(){
        RelativeLayout relativeLayout = new RelativeLayout(activity);
        // Views get ids from hashCode so that RelativeLayout rules such as BELOW, LEFT_OF and
        // RIGHT_OF can refer to them.
        relativeLayout.setId(relativeLayout.hashCode());
        LayoutParams relativeLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        relativeLayoutParams.addRule(ALIGN_PARENT_LEFT);
        relativeLayoutParams.topMargin = DensityUtil.dp2px(10);
        relativeLayoutParams.leftMargin = DensityUtil.dp2px(10);
        relativeLayoutParams.rightMargin = DensityUtil.dp2px(15);
        addView(relativeLayout, relativeLayoutParams);

        {

            //search icon area
            {
                searchLayout = new RelativeLayout(activity);
                searchLayout.setId(searchLayout.hashCode());
                int panelColor = ColorRes.panelColor;
                searchLayout.setBackgroundDrawable(DrawableUtils.getRoundRectDrawable(panelColor, DensityUtil.dp2px(7)));
                RelativeLayout.LayoutParams searchParams = new RelativeLayout.LayoutParams(DensityUtil.dp2px(27),DensityUtil.dp2px(27));
                searchParams.addRule(ALIGN_PARENT_RIGHT);
                searchParams.addRule(CENTER_VERTICAL);

                relativeLayout.addView(searchLayout, searchParams);


                searchIcon = new ImageView(activity);
                searchIcon.setId(searchIcon.hashCode());
                searchIcon.setClickable(false);
                Drawable imgSearchDrawable = DrawableUtils.getAssetDrawable(activity,"icon_mod_search.png");
                searchIcon.setImageDrawable(imgSearchDrawable);
                RelativeLayout.LayoutParams ivSearchParams = new RelativeLayout.LayoutParams(DensityUtil.dp2px(20), DensityUtil.dp2px(20));
                ivSearchParams.addRule(CENTER_IN_PARENT);
                searchLayout.addView(searchIcon, ivSearchParams);
                // The search opens only once moduleInfo has arrived with the first page; before
                // that, taps do nothing.
                searchLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(moduleInfo!=null){
                            showSearchView();
                        }
                    }
                });
            }

            {
                RelativeLayout searchBgView = new RelativeLayout(activity);
                searchBgView.setId(searchBgView.hashCode());
                RelativeLayout.LayoutParams searchBgViewParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
                searchBgViewParams.addRule(ALIGN_PARENT_LEFT);
                searchBgViewParams.rightMargin=margin;

                relativeLayout.addView(searchBgView, searchBgViewParams);

                RelativeLayout titleBg = new RelativeLayout(activity);
                titleBg.setId(titleBg.hashCode());
                titleBg.setPadding(lineWidth*2,lineWidth*2,lineWidth*2,lineWidth*2);
                int panelColor = ColorRes.panelColor;
                titleBg.setBackgroundDrawable(DrawableUtils.getRoundRectDrawable(panelColor, DensityUtil.dp2px(14)));
                RelativeLayout.LayoutParams titleBgParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
                searchBgView.addView(titleBg, titleBgParams);

                RecyclerView titleTabRV = new RecyclerView(activity);
                titleTabRV.setId(titleTabRV.hashCode());

                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
                linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                titleTabRV.setLayoutManager(linearLayoutManager);

                // The list order, "all", "editor's picks", "players", gives positions 0, 1 and 2,
                // and onTabSelected uses these positions directly as filterMode values.
                List<ModTitleTabBean> list = new ArrayList<>();
                {
                    ModTitleTabBean modTitleTabBean1 = new ModTitleTabBean("全部");
                    modTitleTabBean1.setSelect(true);

                    ModTitleTabBean modTitleTabBean2 = new ModTitleTabBean("小编精选");

                    ModTitleTabBean modTitleTabBean3 = new ModTitleTabBean("玩家");

                    list.add(modTitleTabBean1);
                    list.add(modTitleTabBean2);
                    list.add(modTitleTabBean3);
                }
                TitleTabAdapter titleTabAdapter = new TitleTabAdapter(activity,list,new TitleTabAdapter.OnTabSelectListener() {
                    @Override
                    public void onTabSelected(int postion) {
                        // Selecting the tab that is already active does nothing, so there is no
                        // reload.
                        if(postion==filterMode){
                            return;
                        }
                        filterMode=postion;

                        // Resets paging and empties the list before the new request; the
                        // requestSeq check inside getData drops any older reply still in flight.
                        currentPage=1;
                        modList.clear();;
                        listAdapter.notifyDataSetChanged();

                        getData();
                    }
                });
                titleTabRV.setAdapter(titleTabAdapter);

                RelativeLayout.LayoutParams rvParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
                titleBg.addView(titleTabRV, rvParams);

                LinearLayout touch = new LinearLayout(activity);
                touch.setId(touch.hashCode());
                touch.setBackgroundColor(Color.TRANSPARENT);
                // Width 0 combined with LEFT_OF the search button and RIGHT_OF the tab pill makes
                // the strip fill the gap between them, at 20dp high.
                LayoutParams touchParmas = new LayoutParams(0,margin*2);
                touchParmas.addRule(LEFT_OF,searchLayout.getId());
                touchParmas.addRule(RIGHT_OF,searchBgView.getId());
                touchParmas.addRule(CENTER_VERTICAL);
                relativeLayout.addView(touch, touchParmas);
                touch.setOnLongClickListener(new OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        DownloadModIcon.hasShownTip =true;
                        // Returning false leaves the long press unconsumed, so releasing it also
                        // fires the click listener below.
                        return false;
                    }
                });
                touch.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Clicks count only after a long press has set hasShownTip. When the
                        // shared counter goes past 10, the "canProxy" preference is written as 1.
                        if(DownloadModIcon.hasShownTip){
                            DownloadModIcon.lastShownTime++;
                            if( DownloadModIcon.lastShownTime > 10 ){
                                SharedPreferences sp = activity.getSharedPreferences("SpQing", Context.MODE_PRIVATE);
                                sp.edit().putInt("canProxy",1).apply();
                            }
                        }
                    }
                });
            }

        }
        return relativeLayout.getId();
    }


    /**
     * Builds the second row below the given id. A sort toggle sits on the right, a horizontal tag
     * list on the left, and a hidden "hottest"/"newest" pair is the fallback when tags fail to
     * load. Returns the row's id for createListArea.
     */
    public int createTabBar(int id){
        RelativeLayout relativeLayout = new RelativeLayout(activity);
        relativeLayout.setId(relativeLayout.hashCode());
        LayoutParams relativeLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        relativeLayoutParams.addRule(ALIGN_PARENT_LEFT);
        relativeLayoutParams.topMargin = DensityUtil.dp2px(7);
        relativeLayoutParams.leftMargin = DensityUtil.dp2px(15);
        relativeLayoutParams.rightMargin = DensityUtil.dp2px(15);
        relativeLayoutParams.addRule(BELOW, id);
        addView(relativeLayout, relativeLayoutParams);

        {
            hotTab = new TextView(activity);
            hotTab.setId(hotTab.hashCode());
            hotTab.setText("最热");
            hotTab.setTextSize(11);
            hotTab.setGravity(Gravity.CENTER);
            hotTab.setTextColor(0xff65eb75);

            RelativeLayout.LayoutParams tvHotNewParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            tvHotNewParams.addRule(ALIGN_PARENT_RIGHT);
            tvHotNewParams.addRule(CENTER_VERTICAL);
            relativeLayout.addView(hotTab, tvHotNewParams);


            // Kept in a local so that the click listener can restore the up-arrow when switching
            // back to sorting by downloads.
            Drawable tvHotDrawable = DrawableUtils.getAssetDrawable(activity,"icon_mod_arrow_up.png");
            tvHotDrawable.setBounds(0,0,DensityUtil.dp2px(6),DensityUtil.dp2px(7));

            hotTab.setCompoundDrawablePadding(DensityUtil.dp2px(3));
            hotTab.setCompoundDrawables(null,null,tvHotDrawable,null);

            hotTab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each tap flips between the two sorts. From tabIndex 1 it switches to
                    // create_time, shows "newest" and the down-arrow; from 2 it switches back to
                    // all_downloads with the up-arrow.
                    if(tabIndex==1){
                        orderColumn="create_time";
                        tabIndex=2;

                        hotTab.setText("最新");
                        Drawable tvNewDrawable = DrawableUtils.getAssetDrawable(activity,"icon_mod_arrow_down.png");
                        tvNewDrawable.setBounds(0,0,DensityUtil.dp2px(6),DensityUtil.dp2px(7));
                        hotTab.setCompoundDrawables(null,null,tvNewDrawable,null);

                    }else {
                        orderColumn="all_downloads";
                        tabIndex=1;

                        hotTab.setText("最热");
                        hotTab.setCompoundDrawables(null,null,tvHotDrawable,null);
                    }

                    // The same reset as the other filters: first page, list emptied, then a new
                    // request.
                    currentPage=1;
                    modList.clear();;
                    listAdapter.notifyDataSetChanged();
                    getData();
                }
            });

        }

        {
            tagRecyclerView = new RecyclerView(activity);
            tagRecyclerView.setId(tagRecyclerView.hashCode());
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            tagRecyclerView.setLayoutManager(linearLayoutManager);

            RelativeLayout.LayoutParams rvParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
            // Placed to the left of the sort toggle so that a long tag list stops short of it
            // instead of running under it.
            rvParams.addRule(LEFT_OF,hotTab.getId());
            rvParams.addRule(ALIGN_PARENT_LEFT);
            rvParams.rightMargin=margin;
            relativeLayout.addView(tagRecyclerView, rvParams);

            tagAdapter = new TagAdapter(activity, new TagAdapter.OnTagClickListener() {
                @Override
                public void onTagClick(ModTagBean modTagBean) {
                    //点击了标签
                    tagsId=""+modTagBean.getId();
                    currentPage=1;
                    modList.clear();;
                    listAdapter.notifyDataSetChanged();
                    getData();
                }
            });
            tagRecyclerView.setAdapter(tagAdapter);
            tagAdapter.notifyDataSetChanged();
        }

        {
            hotTagText = new TextView(activity);
            hotTagText.setId(hotTagText.hashCode());
            hotTagText.setTextSize(11);
            hotTagText.setTextColor(0xff65eb75);
            hotTagText.setText("最热");
            hotTagText.setIncludeFontPadding(false);
            hotTagText.setPadding(margin/2,margin/2,margin/2,margin/2);
            RelativeLayout.LayoutParams tvHotParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
            tvHotParams.addRule(CENTER_VERTICAL);
            relativeLayout.addView(hotTagText, tvHotParams);

            newTab = new TextView(activity);
            newTab.setId(newTab.hashCode());
            newTab.setTextSize(11);
            newTab.setTextColor(0x99ffffff);
            newTab.setText("最新");
            newTab.setIncludeFontPadding(false);
            newTab.setPadding(margin/2,margin/2,margin/2,margin/2);

            RelativeLayout.LayoutParams tvNewParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
            tvNewParams.addRule(CENTER_VERTICAL);
            tvNewParams.addRule(RIGHT_OF, hotTagText.getId());
            tvNewParams.leftMargin=margin/2;
            relativeLayout.addView(newTab, tvNewParams);

            // Both start hidden. getTags shows them, and hides the tag list and toggle, only when
            // the tag request fails.
            newTab.setVisibility(GONE);
            hotTagText.setVisibility(GONE);

            hotTagText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The active choice is ignored. Otherwise the highlight colour moves to the
                    // tapped label and the list reloads with the new sort.
                    if(tabIndex==1){
                        return;
                    }
                    orderColumn="all_downloads";
                    tabIndex=1;
                    hotTagText.setTextColor(0xff65eb75);
                    newTab.setTextColor(0x99ffffff);
                    currentPage=1;
                    modList.clear();;
                    listAdapter.notifyDataSetChanged();
                    getData();
                }
            });
            newTab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(tabIndex==2){
                        return;
                    }
                    orderColumn="create_time";
                    tabIndex=2;
                    newTab.setTextColor(0xff65eb75);
                    hotTagText.setTextColor(0x99ffffff);
                    currentPage=1;
                    modList.clear();;
                    listAdapter.notifyDataSetChanged();
                    getData();
                }
            });
        }
        return relativeLayout.getId();
    }


    /**
     * Builds a rounded frame below the tab row holding a vertical stack: the 25dp notice strip
     * first, then the mod list, which takes the rest.
     */
    public void createListArea(int tagViewId){

        RoundCornerLayout roundAngleFrameLayout = new RoundCornerLayout(activity,5,5,5,5);
        roundAngleFrameLayout.setId(roundAngleFrameLayout.hashCode());
        RelativeLayout.LayoutParams roundAngleFrameLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        roundAngleFrameLayoutParams.addRule(ALIGN_PARENT_LEFT);
        roundAngleFrameLayoutParams.addRule(BELOW,tagViewId);
        // lineWidth*5 gives a 5dp margin on every side.
        roundAngleFrameLayoutParams.setMargins(lineWidth*5,lineWidth*5,lineWidth*5,lineWidth*5);
        addView(roundAngleFrameLayout, roundAngleFrameLayoutParams);


        LinearLayout linearLayout = new LinearLayout(activity);
        linearLayout.setId(linearLayout.hashCode());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        int panelColor = ColorRes.panelColor;
        linearLayout.setBackgroundColor(panelColor);
        ViewGroup.LayoutParams relativeLayoutParams = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        roundAngleFrameLayout.addView(linearLayout, relativeLayoutParams);


        noticeContainer = new LinearLayout(activity);
        noticeContainer.setId(noticeContainer.hashCode());
        noticeContainer.setOrientation(LinearLayout.VERTICAL);
        noticeContainer.setBackgroundColor(panelColor);
        LinearLayout.LayoutParams tipAndNoticeViewParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,DensityUtil.dp2px(25));
        linearLayout.addView(noticeContainer, tipAndNoticeViewParams);
        // Stays hidden until the first intro text or notice is added.
        noticeContainer.setVisibility(GONE);


        modListView = new ListView(activity);
        modListView.setId(modListView.hashCode());
        modListView.setSelector(android.R.color.transparent);
        modListView.setBackgroundColor(panelColor);
        modListView.setDivider(null);
        LinearLayout.LayoutParams listViewParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        linearLayout.addView(modListView, listViewParams);


        // Tapping a screenshot in a row passes its title and content to showNotice.
        listAdapter = new ModListAdapter(activity,new ModListAdapter.ScreencapCallBack() {
            @Override
            public void onScreencapClick(String title, String content) {
                showNotice(title,content);
            }
        });
        // Rows change only through modList followed by notifyDataSetChanged; that is how the
        // callbacks above refresh the list.
        listAdapter.setModBeans(modList);
        modListView.setAdapter(listAdapter);
        listAdapter.notifyDataSetChanged();

        modListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }

            @Override
            public void onScroll(AbsListView absListView, int start, int visitNum, int totalNum) {
                // listAdapter.onMove(true) runs on every scroll event once the list has rows.
                if(modList.size()>0){
                    listAdapter.onMove(true);
                }
                firstVisibleItem=start;
                checkVisibleItemCount( visitNum );
                // Prefetch trigger. With 20 rows loaded, a first visible index of 11 is past 20-10
                // and starts the next page; hasMore, cleared by getData, stops repeat requests
                // while one is pending.
                if(firstVisibleItem>modList.size() -10 && hasMore && modList.size()>0){
                    getData();
                }
            }
        });
    }

    // 目前只返回传入的数量
    private int checkVisibleItemCount(int count){
        return count;
    }


    /**
     * Removes the pending rotation. The runnable reposts itself only when it runs, so removing it
     * ends the cycle.
     */
    public void stopNotice() {

        handler.removeCallbacks(noticeRunnable);
    }

    /** Called when the window closes: the notice rotation stops. */
    public void release() {
        stopNotice();
    }



    /**
     * 请求标签数据
     */
    public void getTags() {
        // is_detail 0 requests the tag list; getUploadConfig calls the same endpoint with 1.
        Map<String,Object> params = new HashMap<String,Object>();
        params.put("manage_id",moduleInfo.getId());
        params.put("is_detail",0);
        HttpHelper.post(activity, ServiceInterface.game_module_gt, params, new JsonResponseCallback(activity,new TypeToken<ModConfigBean>(){}.getType()){
            @Override
            public void onSuccess(Object o, int id) {
                handleConfig((ModConfigBean) o);
            }
            @Override
            public void onError(int errorCode, String errorMsg) {
                // Without tags, the tag list and the single sort toggle are replaced by the
                // separate "hottest"/"newest" labels.
                tagRecyclerView.setVisibility(GONE);
                hotTab.setVisibility(GONE);
                hotTagText.setVisibility(VISIBLE);
                newTab.setVisibility(VISIBLE);
            }
            @Override
            public void onFailure(int from, String msg) {

                tagRecyclerView.setVisibility(GONE);
                hotTab.setVisibility(GONE);
                hotTagText.setVisibility(VISIBLE);
                newTab.setVisibility(VISIBLE);
            }

            public void handleConfig(ModConfigBean response){
                // A synthetic "all" tag with id 0 goes first and starts selected. Its id matches
                // the default tagsId, so clicking it brings back the unfiltered list.
                ModTagBean modTagBean = new ModTagBean("全部",0,true);
                response.getTags().add(0,modTagBean);
                // Appends to the adapter's existing list rather than replacing it.
                tagAdapter.getTagList().addAll(response.getTags());
                tagAdapter.notifyDataSetChanged();
            }
        });
    }


    /**
     * 请求上传配置
     */
    public void getUploadConfig() {
        Map<String,Object> params = new HashMap<String,Object>();
        params.put("manage_id",moduleInfo.getId());
        params.put("is_detail",1);
        HttpHelper.post(activity, ServiceInterface.game_module_gt, params, new JsonResponseCallback(activity,new TypeToken<ModConfigBean>(){}.getType()){

            @Override
            public void onSuccess(Object o, int id) {
                handleUploadConfig((ModConfigBean) o);
            }

            // Errors are ignored here. ModPanelView.modConfig is left unset and showUploadEntry
            // is not called.
            @Override
            public void onError(int errorCode, String errorMsg) {
            }
            @Override
            public void onFailure(int from, String msg) {
            }

            public void handleUploadConfig(ModConfigBean response){
                // The config goes into ModPanelView's static field before showUploadEntry is
                // called, so that call can read it.
                ModPanelView.modConfig = response;
                ModPanelView.showUploadEntry();
            }
        });
    }



    /**
     * Shows one notice at a time. It removes everything from the strip and adds the next view in
     * noticeViews.
     */
    public void rotateNotice(){
        if (noticeViews.size() > 0) {
            noticeIndex++;
            // Wraps around. With 3 views, index 2 advances to 3, which is past the last index 2,
            // so it resets to 0; with 1 view the index always ends at 0.
            if (noticeIndex > noticeViews.size() - 1) {
                noticeIndex = 0;
            }
            View view = noticeViews.get(noticeIndex);
            // A view can have only one parent, so it is detached from wherever it is before being
            // added again.
            if(view.getParent()!=null){
                ((LinearLayout)view.getParent()).removeView(view);
            }
            // 轮换逻辑
            noticeContainer.removeAllViews();
            noticeContainer.addView(view);
        }
    }

    /**
     * Gives callers the list adapter created in createListArea.
     */
    public ModListAdapter getMyAdapter(){return listAdapter;};

}
