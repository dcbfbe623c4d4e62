/*
 * Builds a rounded panel that lists a game's downloadable archives page by page. Above the list
 * sit a title and intro bar, a sort toggle, a search box and a list of notices. The constructor
 * lays out the views and calls getData, which posts the page, sort column and tag to the service;
 * its callback appends the reply to modList, which the archive adapter shares, and advances page.
 * A scroll listener calls getData again near the end of the list while hasMore is set, and
 * requestGeneration drops replies that belong to a superseded sort. When the first page brings
 * module info, the notices are fetched once before that page is shown, and ModuleTimeAdapter
 * renders them with ignore and link buttons.
 */
package ixdatec;

import jalvino.DeviceUtil;

import jalvino.DetailPopup;

import jalvino.JsonResponseCallback;

import jalvino.DrawableUtils;

import jalvino.DensityUtil;

import jalvino.ColorRes;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bz.archivedownload.plugin.speedtool.downloadmod.DownloadModIcon;
import com.bz.archivedownload.plugin.speedtool.downloadmod.Params;
import com.bz.archivedownload.plugin.speedtool.downloadmod.bean.GameModuleGmnBean;
import com.bz.archivedownload.plugin.speedtool.downloadmod.bean.ModInfoBean;
import com.bz.archivedownload.plugin.speedtool.downloadmod.bean.ModInfoListBean;
import com.bz.archivedownload.plugin.speedtool.downloadmod.bean.ModTagBean;
import com.bz.archivedownload.plugin.speedtool.downloadmod.bean.ModuleInfoBean;
import com.bz.archivedownload.plugin.speedtool.http.utils.ServiceInterface;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The constructor casts its context, so this view must be built with an Activity. The request
 * callbacks and both adapters read and write the public fields below.
 */
public class ModListLayout extends RelativeLayout {
    public Activity activity;
    public ModListAdapter adapter;
    /**
     * Holds the archives loaded so far across pages. The archive adapter is given this same list
     * object, so it has to be changed in place (addAll, clear) and followed by
     * notifyDataSetChanged; assigning a new list would leave the adapter showing the old one.
     */
    public List<ModInfoBean> modList = new ArrayList<ModInfoBean>();
    /**
     * Holds the notices fetched once after the first page; ModuleTimeAdapter renders one row per
     * entry.
     */
    public List<GameModuleGmnBean> gmnList = new ArrayList<GameModuleGmnBean>();
    /**
     * Gates scroll-triggered loads. It is false while a request is in flight, after an error or
     * failure, and once a page returns fewer than pageSize items.
     */
    public boolean hasMore = true;
    /**
     * The 1-based number of the next page to request. It grows only on a successful reply, so it
     * reads 2 right after the first page arrives.
     */
    public int page = 1;
    public int pageSize = 20;

    public ModIconLayout.ModIconCallback callback;

    /**
     * Only focus gains reach the superclass; focus losses are not forwarded.
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        if (hasWindowFocus)
            super.onWindowFocusChanged(hasWindowFocus);
    }

    /**
     * Despite its name, this list shows the notices through ModuleTimeAdapter and sits above the
     * archive list.
     */
    public ListView modListView;
    /**
     * Despite its name, this list shows the archives through ModListAdapter and carries the scroll
     * listener that loads more pages.
     */
    public ListView timeListView;
    public ModuleTimeAdapter timeAdapter;
    public ArchiveSearchView searchView;
    public DetailPopup preview;
    public ModuleInfoBean moduleInfo;
    public int footerState;
    public int padding = DensityUtil.dp2px(10);
    public TextView introView;
    public int loadState = 1;
    /**
     * Either "all_downloads" or "create_time", sent as order_column with a fixed "desc" order.
     */
    public String orderColumn = "all_downloads";
    public RelativeLayout searchBox;
    public TextView titleView;
    public TextView hotButton;
    public ImageView searchIcon;
    public RelativeLayout tagLayout;
    public int tagIndex;
    public List<ModTagBean> tagList = new ArrayList<ModTagBean>();
    /**
     * Sent as tags_id whenever it is non-empty, so the default "0" is sent too. An error reports
     * onLoadFailed only while this is "0".
     */
    public String tagsId = "0";
    public TextView searchHint;
    /**
     * Once set, it stays true for the life of this view. The notices are therefore requested at
     * most once, even after a sort change sets page back to 1.
     */
    public boolean secondPageRequested;
    /**
     * Incremented on each sort change. Every getData call captures the current value, and its
     * callbacks ignore replies once the value has moved on.
     */
    private int requestGeneration;

    @SuppressWarnings("deprecation")
    public ModListLayout(Context context,
                           ModIconLayout.ModIconCallback callback) {
        super(context);
        // A non-Activity context throws ClassCastException here.
        activity = (Activity) context;
        this.callback = callback;
        // Assigns the same dp value as the field initializer.
        padding = DensityUtil.dp2px(10);
        this.setGravity(Gravity.CENTER);
        this.setBackgroundDrawable(DrawableUtils.getRoundRectDrawable(ColorRes.pageBackground, padding));
        // The top bar must exist first, because orderLayout below is placed under the id this
        // returns.
        int topBarId = createIntroBar();
        RelativeLayout orderLayout = new RelativeLayout(activity);
        // The RelativeLayout rules here refer to sibling ids, so every positioned view gets an id
        // taken from its hashCode.
        orderLayout.setId(orderLayout.hashCode());
        LayoutParams orderParam = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        orderParam.rightMargin = DensityUtil.dp2px(15);
        orderParam.leftMargin = DensityUtil.dp2px(15);
        orderParam.topMargin = DensityUtil.dp2px(14);
        orderParam.addRule(RelativeLayout.BELOW, topBarId);
        this.addView(orderLayout, orderParam);
        LinearLayout hotButtonLayout = new LinearLayout(activity);
        hotButtonLayout.setId(hotButtonLayout.hashCode());
        hotButtonLayout.setOrientation(LinearLayout.HORIZONTAL);
        hotButtonLayout.setGravity(Gravity.CENTER);
        hotButtonLayout.setBackgroundDrawable(DrawableUtils.getHorizontalGradientDrawable(0xff69ff79, 0xff46e394, padding * 2));
        RelativeLayout.LayoutParams hotButtonParams = new RelativeLayout.LayoutParams(
                DensityUtil.dp2px(50),
                DensityUtil.dp2px(20));
        hotButtonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        hotButtonParams.addRule(RelativeLayout.CENTER_VERTICAL);
        orderLayout.addView(hotButtonLayout, hotButtonParams);
        hotButton = new TextView(activity);
        hotButton.setId(hotButton.hashCode());
        hotButton.setText("最热");
        hotButton.setTextSize(10);
        hotButton.setGravity(Gravity.CENTER);
        hotButton.setTextColor(0xff044f1e);
        LinearLayout.LayoutParams hotButtonTextParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        hotButtonLayout.addView(hotButton, hotButtonTextParams);
        Drawable arrow = UiUtils.getAssetDrawable(activity, "icon_mod_arrow_up.png");
        int arrowWH = DensityUtil.dp2px(4);
        // setCompoundDrawables uses the drawable's own bounds, so the arrow must be sized before
        // it is attached, or it is not drawn at the intended size.
        arrow.setBounds(0, 0, arrowWH, arrowWH);
        hotButton.setCompoundDrawablePadding(DensityUtil.dp2px(3));
        hotButton.setCompoundDrawables(null, null, arrow, null);
        // The sort switches between the hottest (most downloaded) and the newest archives.
        hotButtonLayout.setOnClickListener(v -> {
            // For example, while the order is "all_downloads", hot is true: the order becomes
            // "create_time" and the label shows the newest text. The next tap reverses both.
            boolean hot = orderColumn.equals("all_downloads");
            orderColumn = hot ? "create_time" : "all_downloads";
            hotButton.setText(hot ? "最新" : "最热");
            // The generation is bumped before the reset, so a reply still in flight for the old
            // order is discarded rather than appended. Clearing and notifying first empties the
            // list on screen before the new first page loads.
            requestGeneration++;
            page = 1;
            modList.clear();
            adapter.notifyDataSetChanged();
            getData();
        });
        searchBox = new RelativeLayout(activity);
        searchBox.setId(searchBox.hashCode());
        Drawable drawable = DrawableUtils.getRoundRectDrawable(ColorRes.themeColor, DensityUtil.dp2px(10));
        searchBox.setBackgroundDrawable(drawable);
        LayoutParams searchboxParam = new LayoutParams(DensityUtil.dp2px(200),
                DensityUtil.dp2px(20));
        searchboxParam.addRule(RelativeLayout.RIGHT_OF, hotButtonLayout.getId());

        searchboxParam.leftMargin = padding / 2;
        searchboxParam.addRule(RelativeLayout.CENTER_VERTICAL);
        orderLayout.addView(searchBox, searchboxParam);

        searchHint = new TextView(activity);
        searchHint.setId(searchHint.hashCode());
        searchHint.setTextSize(10);
        searchHint.setTextColor(0x4DFFFFFF);
        searchHint.setText("搜索存档名称");
        searchHint.setClickable(false);
        RelativeLayout.LayoutParams searchHintParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        searchHintParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        searchHintParams.addRule(RelativeLayout.CENTER_VERTICAL);
        searchHintParams.setMargins(padding, 0, 0, 0);

        searchIcon = new ImageView(activity);
        searchIcon.setId(searchIcon.hashCode());
        searchIcon.setClickable(false);
        Drawable search = UiUtils.getAssetDrawable(activity, "icon_mod_search.png");
        searchIcon.setImageDrawable(search);
        searchIcon.setPadding(DensityUtil.dp2px(4), 0, DensityUtil.dp2px(4), 0);
        RelativeLayout.LayoutParams searchIconParams = new RelativeLayout.LayoutParams(
                DensityUtil.dp2px(24),
                DensityUtil.dp2px(16));
        searchIconParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        searchIconParams.addRule(RelativeLayout.CENTER_VERTICAL);
        searchIconParams.rightMargin = DensityUtil.dp2px(4);
        searchBox.addView(searchHint, searchHintParams);
        searchBox.addView(searchIcon, searchIconParams);
        // Taps do nothing until the first page has supplied moduleInfo. After that, each tap
        // builds a new ArchiveSearchView.
        searchBox.setOnClickListener(v -> {
            if (moduleInfo != null) {
                searchView = new ArchiveSearchView(activity, moduleInfo, ModListLayout.this);
            }
        });
        //modlist初始化
        modListView = new ListView(activity);
        modListView.setId(modListView.hashCode());
        modListView.setSelector(android.R.color.transparent);
        modListView.setDivider(null);
        RelativeLayout.LayoutParams modParam = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        modParam.addRule(RelativeLayout.BELOW, orderLayout.getId());
        modParam.setMargins(padding, padding, padding, 0);
        // With WRAP_CONTENT height, the notice list takes only the height of its rows, and the
        // archive list placed below it fills what is left.
        this.addView(modListView, modParam);
        //modtime 初始化
        timeListView = new ListView(activity);
        timeListView.setId(timeListView.hashCode());
        timeListView.setSelector(android.R.color.transparent);
        timeListView.setBackgroundColor(ColorRes.listBackgroundColor);
        timeListView.setDivider(null);
        RelativeLayout.LayoutParams timeParam = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // The archive list is placed below the notice list and fills the remaining height with
        // MATCH_PARENT.
        timeParam.addRule(RelativeLayout.BELOW, modListView.getId());
        timeParam.setMargins(padding / 2, 0, padding / 2, padding / 2);
        this.addView(timeListView, timeParam);
        // Each preview request from a row builds a new DetailPopup for the given name and
        // screencap and keeps the latest one in preview.
        adapter = new ModListAdapter(activity, (name, screencap) -> {
            preview = new DetailPopup(activity, ModListLayout.this);
            preview.show(name, screencap);
        });
        // The adapter reads modList itself, so later addAll and clear calls show up after a
        // notify.
        adapter.mods = modList;
        timeListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        //存档介绍list 初始化
        timeAdapter = new ModuleTimeAdapter();
        modListView.setAdapter(timeAdapter);
        timeAdapter.notifyDataSetChanged();
        timeListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                // The load fires once the first visible index passes size minus 10. With 20
                // archives loaded, that happens at index 11. The hasMore check blocks repeats
                // while a request runs, and the size check stops an empty list from loading
                // through scrolling.
                if (first > modList.size() - 10 && hasMore && modList.size() > 0) {
                    getData();
                }
            }
        });


        // The first page is requested as soon as the layout is built.
        getData();
    }

    /**
     * A marquee only scrolls on a single-line view that is selected. A repeat limit of -1 makes it
     * loop without end, and the focus calls help keep it running.
     */
    private void setMarqueeText(final TextView tv) {
        tv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        tv.setSingleLine();
        tv.setSelected(true);
        tv.requestFocus();
        tv.setFocusable(true);
        tv.setMarqueeRepeatLimit(-1);
        tv.setFocusableInTouchMode(true);
    }

    /**
     * Posts one page request built from page, pageSize, orderColumn and tagsId. The anonymous
     * callback updates page, hasMore and modList on this layout, and on the first page it also
     * loads moduleInfo and the notices.
     */
    public void getData() {

        // Cleared before posting, so scroll events during the request cannot start duplicates.
        // Only a successful reply sets it back to true.
        hasMore = false;
        // Captured now so each reply can check whether a sort change has made it stale.
        final int generation = requestGeneration;
        HashMap<String, Object> ehc = new HashMap<String, Object>();
        ehc.put("game_apk_name", activity.getApplication().getPackageName());
        ehc.put("game_id", Params.getGameId());

        ehc.put("page", page);

        ehc.put("list_rows", pageSize);

        ehc.put("order_column", orderColumn);

        ehc.put("order", "desc");
        // The tags_id field is left out only when tagsId is empty or null.
        if(!TextUtils.isEmpty(tagsId))
            ehc.put("tags_id",tagsId);
        RequestHelper.postRequest(activity, ServiceInterface.game_onfile_gml, ehc, new JsonResponseCallback(activity, new TypeToken<ModInfoListBean>() {
        }.getType()) {
            public List<ModInfoBean> items;

            // The page counter grows before anything else, so the page == 2 test below identifies
            // the first page of a list.
            public void onModListLoaded(final ModInfoListBean object) {
                page++;
                hasMore = true;
                // On a null body, page still advances and hasMore stays true, but items stays null
                // and nothing is appended.
                if (object != null) {
                    items = object.getList();
                    // Only the first reply that carries info fills in the module state. Later
                    // pages leave the title and intro as they are.
                    if (moduleInfo == null && object.getInfo() != null) {
                        moduleInfo = object.getInfo();
                        //触发设置红点
                        ModIconLayout.uploadIcon.setVisibility(VISIBLE);
                        ModIconLayout.moduleInfo = moduleInfo;
                        ModIconLayout.myUploadLayout.setVisibility(VISIBLE);
                        // The intro pill stays invisible when the module has no intro text.
                        if (TextUtils.isEmpty(moduleInfo.getJianjie())) {
                            introView.setVisibility(INVISIBLE);
                        } else {
                            introView.setVisibility(VISIBLE);
                            introView.setText(moduleInfo.getJianjie());
                        }
                        titleView.setText(moduleInfo.getTitle());
                    }
                    // The notices request needs the module id, so it is skipped when the id is
                    // empty.
                    if (moduleInfo != null && !TextUtils.isEmpty(moduleInfo.getId())) {
                        // This branch runs only for the first page, the first time. That page is
                        // held in items and appended from the notice callbacks once the request
                        // ends, so the return below skips the append at the end.
                        if (page == 2 && !secondPageRequested) {
                            secondPageRequested = true;
                            HashMap<String, Object> ehc = new HashMap<String, Object>();
                            ehc.put("id", moduleInfo.getId());
                            RequestHelper.postRequest(activity, ServiceInterface.game_onfile_gmn, ehc, new JsonResponseCallback(activity, new TypeToken<List<GameModuleGmnBean>>() {
                            }.getType()) {
                                // The held page is appended whatever the notices' answer is.
                                @Override
                                public void onSuccess(Object notices, int id) {
                                    gmnList.addAll((List<GameModuleGmnBean>) notices);
                                    timeAdapter.notifyDataSetChanged();
                                    appendModList();
                                }

                                @Override
                                public void onError(int code, String message) {
                                    appendModList();
                                }

                                @Override
                                public void onFailure(int code, String message) {
                                    appendModList();
                                }
                            });
                            return;
                        }
                    }

                // Later pages, and first pages without a module id, are appended at once.
                appendModList();
                }


            }

            // The generation is checked again here because the notices reply can arrive after a
            // sort change. A short page ends paging: with pageSize 20, a reply of 7 items sets
            // hasMore to false, while 20 items keeps it true.
            public final void appendModList() {
                if (items != null && generation == requestGeneration) {
                    modList.addAll(items);
                    adapter.notifyDataSetChanged();
                    if (items.size() < pageSize) {
                        hasMore = false;
                    }
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                // Stale replies are ignored. A current error stops paging until a sort change
                // calls getData again.
                if (generation != requestGeneration) return;
                hasMore = false;
                // Since page only grows on success, page 1 means no page has loaded yet. The load
                // counts as failed only then, and only when no tag filter is set; other errors
                // just show a toast.
                if (page == 1 && tagsId.equals("0")) {
                    callback.onLoadFailed();
                }
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(int errorCode, String message) {
                // Follows the same rules as onError: stale replies are ignored, paging stops, and
                // the load is reported as failed only on an unfiltered first page.
                if (generation != requestGeneration) return;
                hasMore = false;
                if (page == 1 && tagsId.equals("0")) {
                    callback.onLoadFailed();
                }
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Object ret, int returnCode) {
                // The reply is cast to the type given in the TypeToken and handled only while the
                // request is still current.
                if (generation == requestGeneration) onModListLoaded((ModInfoListBean) ret);
            }


        });

    }


    /** Called when the panel closes: the archive list has nothing running to stop. */
    public void release() {
    }

    /**
     * Returns the archive list adapter, not the notice adapter.
     */
    public ModListAdapter getMyAdapter() {

        return adapter;

    }

    /**
     * Shows one row per entry in gmnList. getItem returns null and getItemId returns 0, so the
     * rows can only be reached through gmnList by position.
     */
    public class ModuleTimeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return gmnList.size();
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Each call builds a new row and ignores convertView. When a row is hidden below,
            // gameInfoLayout is GONE and the wrap-content root collapses to nothing.
            RelativeLayout rootLayout = new RelativeLayout(activity);
            ViewGroup.LayoutParams iconLayoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            RelativeLayout gameInfoLayout = new RelativeLayout(activity);
            gameInfoLayout.setId(gameInfoLayout.hashCode());
            gameInfoLayout.setBackgroundColor(ColorRes.panelColor);
            rootLayout.addView(gameInfoLayout, new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    DensityUtil.dp2px(44)));
            TextView timeView = new TextView(activity);
            timeView.setId(timeView.hashCode());
            timeView.setTextColor(0xb3ffffff);
            timeView.setTextSize(11);
            // The time, title and button label all come from the notice at this position.
            timeView.setText(gmnList.get(position).getTime_str());
            LayoutParams timeParam = new LayoutParams(
                    DensityUtil.dp2px(35),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            timeParam.addRule(RelativeLayout.CENTER_VERTICAL);
            timeParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            timeParam.leftMargin = DensityUtil.dp2px(5);
            gameInfoLayout.addView(timeView, timeParam);
            TextView gameInfoView = new TextView(activity);
            gameInfoView.setId(gameInfoView.hashCode());
            gameInfoView.setTextColor(0xffFFFFFF);
            gameInfoView.setTextSize(12);
            gameInfoView.setText(gmnList.get(position).getTitle());
            LayoutParams gameInfoParam = new LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            gameInfoParam.addRule(RelativeLayout.CENTER_VERTICAL);
            gameInfoParam.addRule(RelativeLayout.RIGHT_OF, timeView.getId());
            gameInfoParam.leftMargin = padding * 2;
            gameInfoParam.rightMargin = padding;
            gameInfoLayout.addView(gameInfoView, gameInfoParam);
            TextView ignore = new TextView(activity);
            ignore.setId(ignore.hashCode());
            ignore.setText("忽略");
            ignore.setTextColor(ColorRes.TEXT_COLOR);
            ignore.setTextSize(12);
            ignore.setGravity(Gravity.CENTER);
            LayoutParams ignoreParams = new LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            ignoreParams.addRule(RelativeLayout.CENTER_VERTICAL);
            ignoreParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            ignoreParams.rightMargin = DensityUtil.dp2px(16);
            gameInfoLayout.addView(ignore, ignoreParams);

            View verticalDivider = new View(activity);
            verticalDivider.setId(verticalDivider.hashCode());
            int dividerColor = ColorRes.colorCard;
            verticalDivider.setBackgroundColor(dividerColor);
            RelativeLayout.LayoutParams dividerParams = new RelativeLayout.LayoutParams(
                    DensityUtil.dp2px(1),
                    DensityUtil.dp2px(13));
            dividerParams.addRule(RelativeLayout.CENTER_VERTICAL);
            // The right side is laid out as a chain, from right to left: ignore, then the divider,
            // then the link button.
            dividerParams.addRule(RelativeLayout.LEFT_OF, ignore.getId());
            dividerParams.rightMargin = DensityUtil.dp2px(10);
            gameInfoLayout.addView(verticalDivider, dividerParams);

            TextView button = new TextView(activity);
            button.setId(button.hashCode());
            button.setTextColor(0xffFFFFFF);
            button.setTextSize(12);
            button.setText(gmnList.get(position).getButton_name());
            LayoutParams buttonParams = new LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            buttonParams.addRule(RelativeLayout.CENTER_VERTICAL);
            buttonParams.addRule(RelativeLayout.LEFT_OF, verticalDivider.getId());
            buttonParams.rightMargin = DensityUtil.dp2px(10);
            gameInfoLayout.addView(button, buttonParams);

            // Every row but the last gets a bottom line. With 3 notices, only rows 0 and 1 get
            // one.
            if ((getCount() - 1) != position) {
                View splitLine = new View(activity);
                splitLine.setId(splitLine.hashCode());
                splitLine.setBackgroundColor(dividerColor);
                RelativeLayout.LayoutParams linelayoutParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        DensityUtil.dp2px(1));
                linelayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                gameInfoLayout.addView(splitLine, linelayoutParams);
            }
            /**
             * 隐藏 status 或 tempStatus 为 2 的存档
             */
            if (gmnList.get(position).getStatus() == 2 || gmnList.get(position).getTempStatus() == 2) {
                gameInfoLayout.setVisibility(GONE);
            } else {
                gameInfoLayout.setVisibility(VISIBLE);
            }


            // The ignore tap sets tempStatus to 2 in memory only and redraws, so the check above
            // hides the row. resetGmnStatus brings it back.
            ignore.setOnClickListener(v -> {
                gmnList.get(position).setTempStatus(2);
                notifyDataSetChanged();
            });

            // The tap opens the notice's link through DeviceUtil.openUrl.
            button.setOnClickListener(v -> DeviceUtil.openUrl(activity, gmnList.get(position).getLink()));

            return rootLayout;
        }

    }

    /**
     * Builds the top bar and assigns introView and titleView, which onModListLoaded writes later;
     * it must therefore run before the first reply arrives. It returns the bar's id for the BELOW
     * rule.
     */
    public int createIntroBar() {
        RelativeLayout outerLayout = new RelativeLayout(activity);
        outerLayout.setId(outerLayout.hashCode());
        LayoutParams outerParams = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        outerParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        outerParams.topMargin = DensityUtil.dp2px(15);
        outerParams.leftMargin = DensityUtil.dp2px(15);
        outerParams.rightMargin = DensityUtil.dp2px(15);
        this.addView(outerLayout, outerParams);
        introView = new TextView(activity);
        introView.setId(introView.hashCode());
        introView.setTextSize(11);
        introView.setTextColor(0xffffffff);
        introView.setSingleLine();
        introView.setIncludeFontPadding(false);
        introView.setGravity(Gravity.CENTER);
        introView.setEllipsize(TextUtils.TruncateAt.END);
        introView.setMaxWidth(DensityUtil.dp2px(145));
        // The intro stays hidden until module info with non-empty intro text arrives.
        introView.setVisibility(View.INVISIBLE);
        introView.setBackgroundDrawable(DrawableUtils.getRoundRectDrawable(0x14e5fff2, DensityUtil.dp2px(12.5F)));
        introView.setPadding(padding, padding / 2, padding, padding / 2);
        RelativeLayout.LayoutParams introViewParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                DensityUtil.dp2px(25));
        introViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        introViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
        Drawable arrow = UiUtils.getAssetDrawable(activity, "icon_mod_gonggao.png");
        arrow.setBounds(0, 0, padding, padding);
        introView.setCompoundDrawablePadding(DensityUtil.dp2px(5));
        introView.setCompoundDrawables(arrow, null, null, null);
        introView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the module has an intro URL, it is opened with a generic VIEW intent.
                // Without a URL, the tap does nothing.
                if(!TextUtils.isEmpty(moduleInfo.getJianjie_url())) {
                    Intent action = new Intent();
                    action.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(moduleInfo.getJianjie_url());
                    action.setData(content_url);
                    try {
                        activity.startActivity(action);
                    } catch (ActivityNotFoundException e) {
                        // No app can open this URL.
                    }
                }
            }
        });
        outerLayout.addView(introView, introViewParams);

        titleView = new TextView(activity);
        titleView.setId(titleView.hashCode());
        titleView.setTextSize(18);
        titleView.setTextColor(0xffffffff);
        TextPaint tp = titleView.getPaint();
        tp.setFakeBoldText(true);
        titleView.setIncludeFontPadding(false);
        RelativeLayout.LayoutParams titleViewParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        titleViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
        titleViewParams.addRule(RelativeLayout.LEFT_OF, introView.getId());
        outerLayout.addView(titleView, titleViewParams);
        // A long press sets the static DownloadModIcon.debugEnabled flag. Returning false leaves
        // the long press unreported as handled.
        titleView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                DownloadModIcon.debugEnabled = true;
                return false;
            }
        });
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are counted in DownloadModIcon.lastCheckTime only after the flag is set.
                // Once the count passes 10, each further tap writes canProxy = 1 to the "SpQing"
                // preferences; counting from 0, that first happens on the 11th tap.
                if (DownloadModIcon.debugEnabled) {
                    DownloadModIcon.lastCheckTime += 1;
                    if (DownloadModIcon.lastCheckTime > 10) {
                        SharedPreferences mSharedPreferences = activity.getSharedPreferences("SpQing", Context.MODE_PRIVATE);
                        mSharedPreferences.edit().putInt("canProxy",1).apply();
                    }
                }
            }
        });
        // This runs last, so its MARQUEE ellipsize replaces the END value set on introView above.
        setMarqueeText(introView);
        return outerLayout.getId();
    }

    
    /**
     * Sets tempStatus back to 1 on every notice, which restores the rows hidden by ignore; rows
     * whose status is 2 stay hidden. It does not notify the adapter, so the change shows on the
     * next redraw of the list.
     */
    public void resetGmnStatus() {
        if (gmnList != null && !gmnList.isEmpty()) {
            for (GameModuleGmnBean bean : gmnList) {
                bean.setTempStatus(1);
            }
        }
    }

    /**
     * Removes the tag row if one exists and resets the selected tag index. It also restores the up
     * arrow on the sort label, sized the same way as in the constructor.
     */
    public void clearTags() {
        if (tagLayout != null) {
            tagLayout.removeAllViews();
            removeView(tagLayout);
            tagLayout = null;
        }
        tagIndex = 0;
        Drawable arrow = UiUtils.getAssetDrawable(activity, "icon_mod_arrow_up.png");
        int arrowWH = DensityUtil.dp2px(4);
        arrow.setBounds(0, 0, arrowWH, arrowWH);
        hotButton.setCompoundDrawablePadding(DensityUtil.dp2px(3));
        hotButton.setCompoundDrawables(null, null, arrow, null);
    }
}
