/*
 * Builds a rounded card view that pages a list of game mods from a remote service and shows a
 * filter row and a separate list of notice rows above it. The constructor lays out the header, the
 * filter row (hot sort chip, tag chip, search box) and the two list views, then calls getData for
 * page 1. Each page response is appended to modList. The first response also fills the header,
 * starts the tag and upload-config requests, and publishes moduleInfo to ModIconView statics. The
 * notice list is requested once, after the first page arrives, and that page's mods are only
 * appended once that request settles. Popup and arrow state is reset through hideTagPopup and
 * resetHotArrow, and the inner GmnAdapter renders the notice rows from gmnList.
 */
package moddir;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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
 * 主背景布局
 */
public class ModListLayout extends RelativeLayout {
    /**
     * The adapters are crossed over: modListView sits directly under the filter row and shows
     * gmnAdapter's notice rows, while gmnListView fills the rest of the card and shows
     * modAdapter's mods and receives the scroll listener.
     */
    public ListView modListView, gmnListView;
    public ModAdapter modAdapter;
    public GmnAdapter gmnAdapter;
    public TextView hotButton, titleView, tagButton;
    public TextView introView, searchHint;
    public RelativeLayout searchBox, tagPopup;
    public ImageView searchIcon;
    public SortMenu sortMenu;
    public TagMenu tagMenu;

    /**
     * Set from the constructor's Context by a cast, so this view can only be built with an
     * Activity; it is used for child views, requests, assets and starting intents.
     */
    public Activity activity;
    /**
     * Base gap in pixels, worked out by DisplayUtils.dp from 10 dp. It also sets the card's corner
     * radius and, halved or doubled, many margins.
     */
    public int spacing = DisplayUtils.dp(10);
    /**
     * The constructor hands this same list object to modAdapter, so addMods appending here is what
     * the adapter shows after notifyDataSetChanged.
     */
    public List<ModInfoBean> modList = new ArrayList<>();
    public List<GameModuleGmnBean> gmnList = new ArrayList<>();
    /**
     * Next page number to request. It is incremented in handleModList on every successful
     * response, including one with null data, but not on error or failure.
     */
    public int page = 1;
    public int pageSize = 20;
    /**
     * Cleared at the start of every request and restored only by a successful response, so it
     * reads false while a page is in flight or after an error. addMods clears it again when a page
     * comes back short.
     */
    public boolean hasMore = true;
    /**
     * Stays null until the first successful response carries module info. That null check decides
     * whether the header, tags and upload config are set up.
     */
    public ModuleInfoBean moduleInfo = null;
    public int pageFlag;
    public int statusFlag = 1;
    /**
     * Sent as order_column with a fixed "desc" order. The default sorts by total downloads.
     */
    public String orderColumn = "all_downloads";
    /**
     * Zero means no tag popup is open; hideTagPopup and resetHotArrow both put it back to 0.
     */
    public int popupState = 0;
    public List<ModTagBean> tagList = new ArrayList<>();
    /**
     * Filled by getTags with a leading "全部标签" entry followed by the server's tags. Nothing shown
     * here clears it, so each successful getTags call appends again.
     */
    public List<ModTagBean> tagOptions = new ArrayList<>();
    /**
     * Sent as tags_id unless empty. The value "0" together with page 1 also marks the default
     * first load whose failure is reported to owner.
     */
    public String selectedTagId = "0";
    /**
     * Ensures the notice list is requested at most once per layout instance, even if page 2 comes
     * around again after a reset.
     */
    public boolean gmnRequested = false;

    public ModIconView.Callback owner;

    /**
     * A marquee only scrolls while the TextView is single-line and selected, so every setting here
     * is needed. A repeat limit of -1 makes it scroll without end, and this ellipsize setting
     * replaces whatever mode the caller set before.
     */
    private void setMarqueeText(TextView textView) {
        textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        textView.setSingleLine();
        textView.setSelected(true);
        textView.requestFocus();
        textView.setFocusable(true);
        textView.setMarqueeRepeatLimit(-1);
        textView.setFocusableInTouchMode(true);
    }

    /**
     * Views are added to this layout in build order: header, filter row, then the two lists. Each
     * child finds its place through RelativeLayout rules that refer to earlier siblings' ids.
     */
    public ModListLayout(Context context, ModIconView.Callback owner) {
        super(context);
        activity = (Activity) context;
        this.owner = owner;

        setGravity(Gravity.CENTER);
        spacing = DisplayUtils.dp(10);
        // The card's corner radius is the same spacing value used for margins.
        setBackgroundDrawable(DisplayUtils.roundedDrawable(ModColors.colorCard, spacing));
        // buildHeader adds the header and returns its id so the filter row can be placed BELOW it.
        int headerId = buildHeader();
        /* 中间 */
        RelativeLayout middleLayout = new RelativeLayout(activity);
        // Each view here takes its own hash code as its id, which gives the RelativeLayout rules
        // (BELOW, RIGHT_OF, LEFT_OF) a value to refer to.
        middleLayout.setId(middleLayout.hashCode());
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params1.rightMargin = DisplayUtils.dp(15);
        params1.leftMargin = DisplayUtils.dp(15);
        params1.topMargin = DisplayUtils.dp(14);
        params1.addRule(RelativeLayout.BELOW, headerId);
        addView(middleLayout, params1);

        /* 最热 */
        LinearLayout linearLayout1 = new LinearLayout(activity);
        linearLayout1.setId(linearLayout1.hashCode());
        linearLayout1.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout1.setGravity(Gravity.CENTER);
        linearLayout1.setBackgroundDrawable(DisplayUtils.roundedDrawable(ModColors.colorChip, DisplayUtils.dp(10)));
        // A fixed 50x20 dp chip holding the hot-sort label and its arrow. Clicks on the whole chip
        // go to TagToggleListener, not just clicks on the label.
        RelativeLayout.LayoutParams tagParams = new RelativeLayout.LayoutParams(DisplayUtils.dp(50), DisplayUtils.dp(20));
        tagParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        tagParams.addRule(RelativeLayout.CENTER_VERTICAL);
        middleLayout.addView(linearLayout1, tagParams);

        hotButton = new TextView(activity);
        hotButton.setId(hotButton.hashCode());
        hotButton.setText("最热");
        hotButton.setTextSize(10);
        hotButton.setGravity(Gravity.CENTER);
        hotButton.setTextColor(-1);
        LinearLayout.LayoutParams linearLayoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayout1.addView(hotButton, linearLayoutParams1);
        Drawable drawable = DisplayUtils.loadDrawable(activity, "icon_mod_arrow_up.png");
        drawable.setBounds(0, 0, DisplayUtils.dp(4), DisplayUtils.dp(4));
        hotButton.setCompoundDrawablePadding(DisplayUtils.dp(3));
        hotButton.setCompoundDrawables(null, null, drawable, null);
        // The listener receives this layout and the filter row, so it can read and change this
        // class's public popup and sort fields.
        linearLayout1.setOnClickListener(new TagToggleListener(this, middleLayout));

        /* 全部标签 */
        LinearLayout linearLayout2 = new LinearLayout(activity);
        linearLayout2.setId(linearLayout2.hashCode());
        linearLayout2.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout2.setGravity(Gravity.CENTER);
        linearLayout2.setBackgroundDrawable(DisplayUtils.roundedDrawable(ModColors.colorChip, DisplayUtils.dp(10)));
        RelativeLayout.LayoutParams tagParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, DisplayUtils.dp(20));
        // The tag chip is chained to the right of the hot chip, and the search box to the right of
        // the tag chip. Together they make one horizontal row inside middleLayout.
        tagParams1.addRule(RelativeLayout.RIGHT_OF, linearLayout1.getId());
        tagParams1.leftMargin = spacing / 2;
        tagParams1.addRule(RelativeLayout.CENTER_VERTICAL);
        middleLayout.addView(linearLayout2, tagParams1);

        tagButton = new TextView(activity);
        tagButton.setId(tagButton.hashCode());
        tagButton.setText("全部标签");
        tagButton.setTextSize(10);
        tagButton.setGravity(Gravity.CENTER);
        tagButton.setTextColor(-1);
        tagButton.setSingleLine();
        // Long tag names are capped at 10 ems on one line and cut with an ellipsis at the end.
        tagButton.setMaxEms(10);
        tagButton.setEllipsize(TextUtils.TruncateAt.END);
        LinearLayout.LayoutParams linearLayoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayoutParams2.setMargins(spacing, 0, spacing, 0);
        linearLayout2.addView(tagButton, linearLayoutParams2);
        Drawable drawable22 = DisplayUtils.loadDrawable(activity, "icon_mod_arrow_up.png");
        drawable22.setBounds(0, 0, DisplayUtils.dp(4), DisplayUtils.dp(4));
        tagButton.setCompoundDrawablePadding(DisplayUtils.dp(3));
        tagButton.setCompoundDrawables(null, null, drawable, null);
        // Unlike the hot chip, only the label itself takes clicks here, not its LinearLayout.
        tagButton.setOnClickListener(new AllTagsListener(this, middleLayout));

        /* 搜索框 */
        searchBox = new RelativeLayout(activity);
        searchBox.setId(searchBox.hashCode());
        searchBox.setBackgroundDrawable(DisplayUtils.roundedDrawable(ModColors.colorSearch, DisplayUtils.dp(10)));
        // The search box is a fixed 130x20 dp pill. The hint and the icon inside it are set not
        // clickable, so taps fall through to the box's own listener.
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(DisplayUtils.dp(130), DisplayUtils.dp(20));
        params2.addRule(RelativeLayout.RIGHT_OF, linearLayout2.getId());
        params2.leftMargin = spacing / 2;
        params2.addRule(RelativeLayout.CENTER_VERTICAL);
        middleLayout.addView(searchBox, params2);

        searchHint = new TextView(activity);
        searchHint.setId(searchHint.hashCode());
        searchHint.setTextSize(10);
        searchHint.setTextColor(1308622847);
        searchHint.setText("搜索模组名称");
        searchHint.setClickable(false);
        RelativeLayout.LayoutParams relativeLayoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        relativeLayoutParams2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        relativeLayoutParams2.addRule(RelativeLayout.CENTER_VERTICAL);
        relativeLayoutParams2.setMargins(spacing, 0, 0, 0);
        searchIcon = new ImageView(activity);
        searchIcon.setId(searchIcon.hashCode());
        searchIcon.setClickable(false);
        Drawable drawable1 = DisplayUtils.loadDrawable(activity, "icon_mod_search.png");
        searchIcon.setImageDrawable(drawable1);
        searchIcon.setPadding(DisplayUtils.dp(4), 0, DisplayUtils.dp(4), 0);
        RelativeLayout.LayoutParams relativeLayoutParams3 = new RelativeLayout.LayoutParams(DisplayUtils.dp(24), DisplayUtils.dp(16));
        relativeLayoutParams3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        relativeLayoutParams3.addRule(RelativeLayout.CENTER_VERTICAL);
        relativeLayoutParams3.rightMargin = DisplayUtils.dp(4);
        searchBox.addView(searchHint, relativeLayoutParams2);
        searchBox.addView(searchIcon, relativeLayoutParams3);
        searchBox.setOnClickListener(new SearchClickListener(this));

        // Top list placed under the filter row; it gets gmnAdapter below, so it shows notice rows.
        modListView = new ListView(activity);
        modListView.setId(modListView.hashCode());
        modListView.setSelector(android.R.color.transparent);
        modListView.setDivider(null);
        RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params3.addRule(RelativeLayout.BELOW, middleLayout.getId());
        params3.setMargins(spacing, spacing, spacing, 0);
        addView(modListView, params3);

        // Lower list placed below modListView and stretched to fill the card; it gets modAdapter,
        // so it shows the paged mods.
        gmnListView = new ListView(activity);
        gmnListView.setId(gmnListView.hashCode());
        gmnListView.setSelector(android.R.color.transparent);
        gmnListView.setBackgroundColor(ModColors.colorList);
        gmnListView.setDivider(null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.BELOW, modListView.getId()); // 添加布局规则，使其位于 modListView 下方
        params.setMargins(spacing / 2, 0, spacing / 2, spacing / 2); // 设置左、上、右和下边距
        addView(gmnListView, params); // 添加 ListView2 到 RelativeLayout 中

        // TagSelectListener gets this layout so that tag taps inside mod rows can act on the
        // filter fields.
        modAdapter = new ModAdapter(activity, new TagSelectListener(this));
        modAdapter.mods = modList;
        gmnListView.setAdapter(modAdapter);
        modAdapter.notifyDataSetChanged();

        gmnAdapter = new GmnAdapter();
        modListView.setAdapter(gmnAdapter);
        gmnAdapter.notifyDataSetChanged();

        // The scroll listener sits on the list that shows mods, so scrolling the mods is what can
        // lead to the next page.
        gmnListView.setOnScrollListener(new ModScrollListener(this));

        // Runs last, after the adapters and header views exist, because its callbacks write to
        // titleView, introView, gmnAdapter and modAdapter.
        getData();
    }

    /**
     * Requests one page using the current page, pageSize, orderColumn and selectedTagId. A success
     * appends it to modList, while an error or failure shows a toast and leaves page unchanged so
     * the same page is asked for again.
     */
    public void getData() {
        // Cleared before sending so any check of hasMore sees false until a response arrives.
        hasMore = false;
        HashMap<String, Object> params = new HashMap<>();
        params.put("game_apk_name", activity.getApplication().getPackageName());
        params.put("game_id", Params.getGameId());
        params.put("page", page);
        params.put("list_rows", pageSize); // 每页多少个数据
        params.put("order_column", orderColumn);
        params.put("order", "desc");
        // An empty id drops the tag filter; the default "0" is sent as is.
        if (!TextUtils.isEmpty(selectedTagId)) {
            params.put("tags_id", selectedTagId);
        }
        HttpUtils.request(activity, ServiceInterface.game_module,
                params, new JsonCallback(activity, new TypeToken<ModInfoListBean>() {
                }.getType()) {

                    // Holds the current response's mods from handleModList until addMods runs,
                    // which may be after the nested notice request returns.
                    public List<ModInfoBean> moduleList;

                    @Override
                    public void onSuccess(Object data, int code) {
                        handleModList((ModInfoListBean) data);
                    }

                    // Example for a first load: page is 1, so the response moves it to 2.
                    // moduleInfo is still null, so the header is filled, and then the notice
                    // request goes out before the mods are added. Later pages skip both steps and
                    // go straight to addMods.
                    public void handleModList(ModInfoListBean data) {
                        // Increment happens before the null check, so an empty response still
                        // moves on to the next page and re-enables loading.
                        page++;
                        hasMore = true;
                        if (data == null) {
                            return;
                        }

                        moduleList = data.getModule_list();
                        // Only the first response with module info sets up the header, fetches
                        // tags and upload config, and shares moduleInfo and its view through
                        // ModIconView's static fields.
                        if (moduleInfo == null) {
                            moduleInfo = data.getModule_info();
                            getTags();
                            getUploadConfig();
                            ModIconView.moduleInfo = moduleInfo;
                            ModIconView.moduleInfoView.setVisibility(View.VISIBLE);
                            // With an empty intro the chip stays INVISIBLE rather than GONE, so it
                            // keeps its space and the title's LEFT_OF anchor.
                            if (TextUtils.isEmpty(moduleInfo.getJianjie())) {
                                introView.setVisibility(View.INVISIBLE);
                            } else {
                                introView.setVisibility(View.VISIBLE);
                                introView.setText(moduleInfo.getJianjie());
                            }
                            titleView.setText(moduleInfo.getTitle());
                        }

                        /* 请求模块说明信息 */
                        if (moduleInfo == null || TextUtils.isEmpty(moduleInfo.getId())
                                || page != 2 || gmnRequested) {
                            // Taken when there is no module id, when this was not the first page
                            // (page is not 2 after the increment), or when the notice list was
                            // already requested. In all these cases the mods are appended at once.
                            addMods();
                            return;
                        }
                        /* 联网请求第二页再加载模块游戏公告 */
                        gmnRequested = true;
                        // Only the module id is sent. Every outcome of this request ends in
                        // addMods, so the first page's mods always get appended, after the notices
                        // if they succeed.
                        HashMap<String, Object> params = new HashMap<>();
                        params.put("id", moduleInfo.getId());
                        HttpUtils.request(activity, ServiceInterface.game_module_gmn, params, new JsonCallback(activity, new TypeToken<List<GameModuleGmnBean>>() {
                        }.getType()) {
                            @Override
                            @SuppressWarnings("unchecked")
                            public void onSuccess(Object data, int code) {
                                // This replaces the field rather than filling the old list.
                                // GmnAdapter reads gmnList on every call, so it sees the new list.
                                gmnList = (List<GameModuleGmnBean>) data;
                                gmnAdapter.notifyDataSetChanged();
                                addMods();
                            }

                            @Override
                            public void onError(int errorCode, String message) {
                                addMods();
                            }

                            @Override
                            public void onFailure(int code, String data) {
                                addMods();
                            }
                        });
                    }

                    // Appends the page held in moduleList and refreshes the mod list. A page
                    // shorter than pageSize marks the end; for example, 13 items against 20 sets
                    // hasMore to false.
                    public final void addMods() {
                        modList.addAll(moduleList);
                        modAdapter.notifyDataSetChanged();
                        if (moduleList.size() < pageSize) hasMore = false;
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        hasMore = false;

                        // Since page only moves on success, page 1 here means nothing has loaded
                        // yet. The owner is told of the failure only for that first, unfiltered
                        // load; later errors just show the toast.
                        if (page == 1 && selectedTagId.equals("0")) {
                            owner.onLoadFailed();
                        }

                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFailure(int code, String data) {
                        hasMore = false;

                        if (page == 1 && selectedTagId.equals("0")) {
                            owner.onLoadFailed();
                        }

                        Toast.makeText(context, data, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    public ModAdapter getMyAdapter() {
        return modAdapter;
    }

    /**
     * Fetches the module's tag set (is_detail 0) into tagOptions. Errors and failures are ignored,
     * so tagOptions stays as it was.
     */
    public void getTags() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("manage_id", moduleInfo.getId());
        params.put("is_detail", 0);
        HttpUtils.request(activity, ServiceInterface.game_module_gt,
                params, new JsonCallback(activity, new TypeToken<ModConfigBean>() {
                }.getType()) {
                    @Override
                    public void onError(int errorCode, String message) {

                    }

                    @Override
                    public void onFailure(int code, String data) {

                    }

                    @Override
                    public void onSuccess(Object o, int code) {
                        ModConfigBean data = (ModConfigBean) o;
                        // The synthetic "all tags" option is built from the label, 0 and true, and
                        // is always put before the server's tags.
                        ModTagBean all = new ModTagBean("全部标签", 0, true);
                        tagOptions.add(all);
                        tagOptions.addAll(data.getTags());
                    }
                });
    }


    /**
     * Fetches the module's detail config (is_detail 1) with the same endpoint as getTags and
     * stores it in ModIconView.modConfig. Errors and failures are ignored, so the upload icon
     * keeps its current visibility.
     */
    public void getUploadConfig() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("manage_id", moduleInfo.getId());
        params.put("is_detail", 1);
        HttpUtils.request(activity, ServiceInterface.game_module_gt,
                params, new JsonCallback(activity, new TypeToken<ModConfigBean>() {
                }.getType()) {
                    @Override
                    public void onError(int errorCode, String message) {

                    }

                    @Override
                    public void onFailure(int code, String data) {

                    }

                    @Override
                    public void onSuccess(Object o, int code) {
                        ModConfigBean data = (ModConfigBean) o;
                        ModIconView.modConfig = data;
                        // A module_status of 1 makes the upload icon visible. No other value hides
                        // it here.
                        if (data.getDetail().getModule_status() == 1) {
                            ModIconView.uploadIcon.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }


    /**
     * Adds the header row to this layout and returns its id for the filter row's BELOW rule. The
     * intro chip is right-aligned and the title is anchored LEFT_OF it, so the intro must be added
     * first.
     */
    public int buildHeader() {
        RelativeLayout headerLayout = new RelativeLayout(activity);
        headerLayout.setId(headerLayout.hashCode());
        RelativeLayout.LayoutParams headLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        headLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        headLayoutParams.topMargin = DisplayUtils.dp(15);
        headLayoutParams.leftMargin = DisplayUtils.dp(15);
        headLayoutParams.rightMargin = DisplayUtils.dp(15);
        addView(headerLayout, headLayoutParams);

        introView = new TextView(activity);
        introView.setId(introView.hashCode());
        introView.setTextSize(11);
        introView.setTextColor(-1);
        introView.setSingleLine();
        introView.setIncludeFontPadding(false);
        introView.setGravity(Gravity.CENTER);
        introView.setEllipsize(TextUtils.TruncateAt.END);
        introView.setMaxWidth(DisplayUtils.dp(145));
        introView.setVisibility(View.INVISIBLE);
        // The 12.5 dp radius is half the chip's fixed 25 dp height, which gives the chip fully
        // rounded ends.
        introView.setBackgroundDrawable(DisplayUtils.roundedDrawable(350617586, DisplayUtils.dp(12.5f)));
        introView.setPadding(spacing, spacing / 2, spacing, spacing / 2);
        RelativeLayout.LayoutParams paramIntro = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, DisplayUtils.dp(25));
        paramIntro.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        paramIntro.addRule(RelativeLayout.CENTER_VERTICAL);
        // 创建一个 Drawable 对象，并为其设置边界
        Drawable drawable = DisplayUtils.loadDrawable(activity, "icon_mod_gonggao.png");
        drawable.setBounds(0, 0, spacing, spacing);
        // 设置左侧图标
        introView.setCompoundDrawablePadding(DisplayUtils.dp(5));
        introView.setCompoundDrawables(drawable, null, null, null);
        introView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View p1) {
                // Opens jianjie_url with a VIEW intent only when it is non-empty; otherwise the
                // tap does nothing.
                if (!TextUtils.isEmpty(moduleInfo.getJianjie_url())) {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri uri = Uri.parse(moduleInfo.getJianjie_url());
                    intent.setData(uri);
                    activity.startActivity(intent);
                }
            }
        });
        headerLayout.addView(introView, paramIntro);

        titleView = new TextView(activity);
        titleView.setId(titleView.hashCode());
        titleView.setTextSize(18);
        titleView.setTextColor(-1);
        titleView.getPaint().setFakeBoldText(true);
        titleView.setIncludeFontPadding(false);
        RelativeLayout.LayoutParams headTitleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        headTitleParams.addRule(RelativeLayout.CENTER_VERTICAL);
        headTitleParams.addRule(RelativeLayout.LEFT_OF, introView.getId());
        headerLayout.addView(titleView, headTitleParams);

        titleView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View p1) {
                // A long press sets a static flag in DownloadModIcon. Returning false leaves the
                // long press unconsumed.
                DownloadModIcon.hideDelay = true;
                return false;
            }
        });

        titleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plain clicks are counted only once the long-press flag is set. When the shared
                // count goes above 10, canProxy is written as 1 to the "SpQing" preferences, and
                // every later click writes it again.
                if (DownloadModIcon.hideDelay) {
                    DownloadModIcon.iconView += 1;
                    if (10 < DownloadModIcon.iconView) {
                        activity.getSharedPreferences("SpQing", Activity.MODE_PRIVATE).edit()
                                .putInt("canProxy", 1).apply();
                    }
                }
            }
        });
        // Runs after the earlier END ellipsize, so marquee mode is the one in effect for the intro
        // text.
        setMarqueeText(introView);
        return headerLayout.getId();
    }

    /**
     * Tears down the tag popup if it exists and resets the tag chip's arrow and popupState.
     * Calling it with no popup open still resets the arrow and the state.
     */
    public void hideTagPopup() {
        if (tagPopup != null) {
            // 移除所有子View
            tagPopup.removeAllViews();
            // 移除整个弹出框View
            this.removeView(tagPopup);
            // Clearing the reference lets the null checks here and in resetHotArrow see that no
            // popup is attached.
            tagPopup = null;
        }
        Drawable drawable = DisplayUtils.loadDrawable(activity, "icon_mod_arrow_up.png");
        drawable.setBounds(0, 0, DisplayUtils.dp(4), DisplayUtils.dp(4));
        tagButton.setCompoundDrawablePadding(DisplayUtils.dp(3));
        tagButton.setCompoundDrawables(null, null, drawable, null);
        popupState = 0;

    }

    /**
     * Sets tempStatus back to 1 on every notice. After the next redraw, rows hidden only by
     * tempStatus 2 show again, while rows with status 2 stay hidden. This method does not notify
     * the adapter itself.
     */
    public void resetGmnTempStatus() {
        if (gmnList != null && !gmnList.isEmpty()) {
            for (GameModuleGmnBean bean : gmnList) {
                bean.setTempStatus(1);
            }
        }
    }

    /**
     * Does the same teardown as hideTagPopup, but restores the arrow on the hot-sort label instead
     * of the tag label.
     */
    public void resetHotArrow() {
        if (tagPopup != null) {
            tagPopup.removeAllViews();
            this.removeView(tagPopup);
            tagPopup = null;
        }
        popupState = 0;
        Drawable drawable = DisplayUtils.loadDrawable(activity, "icon_mod_arrow_up.png");
        drawable.setBounds(0, 0, DisplayUtils.dp(4), DisplayUtils.dp(4));
        hotButton.setCompoundDrawablePadding(DisplayUtils.dp(3));
        hotButton.setCompoundDrawables(null, null, drawable, null);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        // Only a gain of window focus is passed to the superclass handler; a loss of focus is not
        // passed on.
        if (hasWindowFocus) {
            super.onWindowFocusChanged(hasWindowFocus);
        }
    }


    /**
     * Builds notice rows from gmnList on each call. convertView is never reused, and getItem and
     * getItemId return placeholder values.
     */
    public class GmnAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return gmnList.size();
        }

        @Override
        public Object getItem(int p1) {
            return null;
        }

        @Override
        public long getItemId(int p1) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // The bar inside is hidden rather than removed for dismissed notices, so this outer
            // wrapper with wrap-content size shrinks to nothing for such rows.
            RelativeLayout mainLayout = new RelativeLayout(activity);
            ViewGroup.LayoutParams mainParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            RelativeLayout relativeLayout = new RelativeLayout(activity);
            relativeLayout.setId(relativeLayout.hashCode());
            relativeLayout.setBackgroundColor(ModColors.colorChip);
            RelativeLayout.LayoutParams paramsRel1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dp(44));
            mainLayout.addView(relativeLayout, paramsRel1);

            TextView timeTextView = new TextView(activity);
            timeTextView.setId(timeTextView.hashCode());
            timeTextView.setTextColor(-1275068417);
            timeTextView.setTextSize(11);
            timeTextView.setText(gmnList.get(i).getTime_str());
            // The time column has a fixed 35 dp width so titles start at the same x in every row.
            RelativeLayout.LayoutParams timeParam = new RelativeLayout.LayoutParams(DisplayUtils.dp(35), ViewGroup.LayoutParams.WRAP_CONTENT);
            timeParam.addRule(RelativeLayout.CENTER_VERTICAL);
            timeParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            timeParam.leftMargin = DisplayUtils.dp(5);
            relativeLayout.addView(timeTextView, timeParam);

            TextView textView = new TextView(activity);
            textView.setId(textView.hashCode());
            textView.setTextColor(-1);
            textView.setTextSize(12);
            textView.setText(gmnList.get(i).getTitle());
            RelativeLayout.LayoutParams paramsRel1Txt6 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            paramsRel1Txt6.addRule(RelativeLayout.CENTER_VERTICAL);
            paramsRel1Txt6.addRule(RelativeLayout.RIGHT_OF, timeTextView.getId());
            paramsRel1Txt6.leftMargin = spacing * 2;
            paramsRel1Txt6.rightMargin = spacing;
            relativeLayout.addView(textView, paramsRel1Txt6);

            TextView ignore = new TextView(activity);
            ignore.setId(ignore.hashCode());
            Dialog dialog = DownloadModIcon.dialog;
            ignore.setTextColor(ModColors.colorIgnoreText);
            ignore.setTextSize(12);
            ignore.setText("忽略");
            ignore.setGravity(Gravity.CENTER);
            RelativeLayout.LayoutParams paramsRel7 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            paramsRel7.addRule(RelativeLayout.CENTER_VERTICAL);
            paramsRel7.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            paramsRel7.rightMargin = DisplayUtils.dp(16);
            relativeLayout.addView(ignore, paramsRel7);

            View rel111 = new View(activity);
            rel111.setId(rel111.hashCode());
            rel111.setBackgroundColor(ModColors.colorDivider);
            RelativeLayout.LayoutParams paramsRel8 = new RelativeLayout.LayoutParams(DisplayUtils.dp(1), DisplayUtils.dp(13));
            paramsRel8.addRule(RelativeLayout.CENTER_VERTICAL);
            paramsRel8.addRule(RelativeLayout.LEFT_OF, ignore.getId());
            paramsRel8.rightMargin = DisplayUtils.dp(10);
            // The right side is built from the right: "忽略" is pinned to the edge, the 1x13 dp
            // divider goes LEFT_OF it, and the action button goes LEFT_OF the divider.
            relativeLayout.addView(rel111, paramsRel8);

            TextView doNow = new TextView(activity);
            doNow.setId(doNow.hashCode());
            doNow.setTextColor(-1);
            doNow.setTextSize(12);
            doNow.setText(gmnList.get(i).getButton_name());
            RelativeLayout.LayoutParams paramsRel1Txt7 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            paramsRel1Txt7.addRule(RelativeLayout.CENTER_VERTICAL);
            paramsRel1Txt7.addRule(RelativeLayout.LEFT_OF, rel111.getId());
            paramsRel1Txt7.rightMargin = DisplayUtils.dp(10);
            relativeLayout.addView(doNow, paramsRel1Txt7);

            // Every row but the last gets a bottom rule line. With 3 notices, rows 0 and 1 get one
            // and row 2 does not.
            if (getCount() - 1 != i) {
                View line = new View(activity);
                line.setId(line.hashCode());
                line.setBackgroundColor(ModColors.colorDivider);
                RelativeLayout.LayoutParams paramsRel52 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dp(1));
                paramsRel52.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                relativeLayout.addView(line, paramsRel52);
            }

            // A row is hidden when the server status or the local tempStatus is 2.
            // resetGmnTempStatus clears only the local one.
            if (gmnList.get(i).getStatus() == 2 || gmnList.get(i).getTempStatus() == 2) {
                relativeLayout.setVisibility(View.GONE);
            } else {
                relativeLayout.setVisibility(View.VISIBLE);
            }


            // Both listeners get this adapter and the row position, so their work depends on
            // gmnList keeping the same order.
            ignore.setOnClickListener(new IgnoreClickListener(this, i));
            doNow.setOnClickListener(new ActionClickListener(this, i));
            return mainLayout;
        }
    }
}
