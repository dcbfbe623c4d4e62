/*
 * Builds a rounded panel that shows a game's mod list and fills it from a server one page at a
 * time. The constructor lays out four parts from top to bottom: a header with a title and an intro
 * pill, a row with sort, tag and search controls, a notices list and the mod list. It then calls
 * getData for page one. The first successful page supplies the module info, which fills the
 * header, starts the tag and upload-config requests and, when the module has an id, sends a
 * one-time notices request that holds back that page's mods. The page number, hasMore and both
 * lists are fields shared by the view, its adapters and the listeners it creates, and several
 * results are written to static fields of ModDownloadPanel and DownloadModIcon.
 */
package jalvino;

import android.app.Activity;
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

public class GameModuleView extends RelativeLayout {


    public Activity activity;
    /**
     * Ten dp, recomputed in the constructor; the layout uses it whole and halved, for example 5 dp
     * side margins on the mod list.
     */
    public int padding = UiUtils.dp(10.f);
    public ListView modListView,gmnListView;

    public ModInfoAdapter modAdapter;
    public GmnAdapter gmnAdapter;
    /**
     * The same list object becomes modAdapter's data, so new items show once they are added here
     * and the adapter is notified; replacing this reference would detach the adapter from it.
     */
    public List<ModInfoBean> modList = new ArrayList<>();
    /**
     * Notice entries read by index in GmnAdapter; each entry's status and tempStatus decide
     * whether its row shows.
     */
    public List<GameModuleGmnBean> gmnList = new ArrayList<>();

    /**
     * One-based page to request next. It grows by one on each successful response, so right after
     * the first page it is 2, which handleModInfoResult uses to recognise the first page.
     */
    public int page = 1;
    public int pageSize = 20;
    /**
     * False while a request is pending, after an error, and once a page returns fewer than
     * pageSize mods; it is true only between a successful page and the next request.
     */
    public boolean hasMore = true;
    /**
     * Null until the first successful response; getTags, getUploadConfig and the intro click read
     * its id and URL, so they need it set.
     */
    public ModuleInfoBean moduleInfo = null;
    public int moduleStatus = 1;
    /**
     * Sent as order_column, always paired with a descending order.
     */
    public String orderColumn = "all_downloads";


    public TextView titleView,introView;
    public TextView hotView , allTagsView;
    public RelativeLayout searchLayout , tipLayout = null;
    public TextView searchHint;
    public ImageView searchIcon;
    /**
     * Set back to 0 whenever the tip layout is removed.
     */
    public int tipCount = 0;
    public ModSearchListener modSearchListener;
    public ModSearchView listener;
    public int tempCount;
    /**
     * allTagList gets a leading entry with id 0 followed by the server's tags once the tag request
     * succeeds.
     */
    public List<ModTagBean> tagList = new ArrayList<>(),allTagList=new ArrayList<>();

    /**
     * Sent as tags_id on every request unless it is set to an empty string; the value "0" together
     * with page 1 marks the unfiltered first load for the error dialog.
     */
    public String tagId = "0";
    /**
     * Keeps the notices request to at most one per view, even if page 2 is reached again.
     */
    public boolean gmnRequested = false;

    public ModDownloadPanel.ModPanelListener downloadListener;
    /**
     * Requires an Activity as the context; it is cast directly and throws ClassCastException
     * otherwise. Each child gets its own hashCode as its id so that RelativeLayout rules such as
     * BELOW and RIGHT_OF can refer to it.
     */
    public GameModuleView(Context context, ModDownloadPanel.ModPanelListener listener)
    {
        super(context);
        activity = (Activity) context;
        this.downloadListener = listener;
        padding = UiUtils.dp(10.f);
        setGravity(Gravity.CENTER);
        Drawable drawable = UiUtils.roundRect(ColorRes.headerBackground,padding);
        setBackgroundDrawable(drawable);
        // The header has to be built first: its id anchors tagLayout below it, and introView and
        // titleView must exist before getData's response writes to them.
        int tipViewId = createTipView();

        RelativeLayout tagLayout = new RelativeLayout(activity);
        tagLayout.setId(tagLayout.hashCode());
        RelativeLayout.LayoutParams tags = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        tags.rightMargin = UiUtils.dp(15);
        tags.leftMargin = UiUtils.dp(15);
        tags.topMargin =  UiUtils.dp(14);
        tags.addRule(RelativeLayout.BELOW,tipViewId);
        addView(tagLayout,tags);

        LinearLayout hotTagLayout = new LinearLayout(activity);
        hotTagLayout.setId(hotTagLayout.hashCode());
        hotTagLayout.setOrientation(LinearLayout.HORIZONTAL);
        hotTagLayout.setGravity(Gravity.CENTER);
        drawable = UiUtils.roundRect(ColorRes.itemBackground,UiUtils.dp(10));
        hotTagLayout.setBackgroundDrawable(drawable);
        RelativeLayout.LayoutParams hotLayoutParams = new RelativeLayout.LayoutParams(UiUtils.dp(50),UiUtils.dp(20));
        hotLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        hotLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        tagLayout.addView(hotTagLayout,hotLayoutParams);

        hotView = new TextView(activity);
        hotView.setId(hotView.hashCode());
        hotView.setText("最热");
        hotView.setTextSize(10);
        hotView.setGravity(Gravity.CENTER);
        hotView.setTextColor(Color.WHITE);
        LinearLayout.LayoutParams hotViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        hotTagLayout.addView(hotView,hotViewParams);
        // The same arrow drawable object is also attached to allTagsView below, so the bounds set
        // here apply to both views.
        Drawable drawableIndicator = UiUtils.loadDrawable(activity, "icon_mod_arrow_up.png");
        drawableIndicator.setBounds(0,0,UiUtils.dp(4),UiUtils.dp(4));
        hotView.setCompoundDrawablePadding(UiUtils.dp(3));
        hotView.setCompoundDrawables(null,null,drawableIndicator,null);
        hotTagLayout.setOnClickListener(new TagExpandListener(GameModuleView.this, tagLayout));



        LinearLayout allTagsLayout = new LinearLayout(activity);
        allTagsLayout.setId(allTagsLayout.hashCode());
        allTagsLayout.setOrientation(LinearLayout.HORIZONTAL);
        allTagsLayout.setGravity(Gravity.CENTER);
        drawable = UiUtils.roundRect(ColorRes.itemBackground,UiUtils.dp(10));
        allTagsLayout.setBackgroundDrawable(drawable);
        RelativeLayout.LayoutParams allLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,UiUtils.dp(20));
        allLayoutParams.addRule(RelativeLayout.RIGHT_OF,hotTagLayout.getId());
        // Half the padding leaves a 5 dp gap between neighbouring pills.
        allLayoutParams.leftMargin = padding / 2;
        allLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        tagLayout.addView(allTagsLayout,allLayoutParams);

        allTagsView = new TextView(activity);
        allTagsView.setId(allTagsView.hashCode());
        allTagsView.setText("全部标签");
        allTagsView.setTextSize(10);
        allTagsView.setGravity(Gravity.CENTER);
        allTagsView.setTextColor(Color.WHITE);
        allTagsView.setSingleLine();
        // Single line, at most 10 ems and ellipsized at the end, so a long label is cut off with
        // an ellipsis instead of widening the row.
        allTagsView.setMaxEms(10);
        allTagsView.setEllipsize(TextUtils.TruncateAt.END);
        LinearLayout.LayoutParams allTagParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        allTagParams.setMargins(padding,0,padding,0);
        allTagsLayout.addView(allTagsView,allTagParams);
        UiUtils.loadDrawable(activity, "icon_mod_arrow_up.png").setBounds(0,0,UiUtils.dp(4),UiUtils.dp(4));
        allTagsView.setCompoundDrawablePadding(UiUtils.dp(3));
        allTagsView.setCompoundDrawables(null,null,drawableIndicator,null);
        allTagsView.setOnClickListener(new AllTagsClickListener(GameModuleView.this, tagLayout));

        searchLayout = new RelativeLayout(activity);
        searchLayout.setId(searchLayout.hashCode());
        drawable = UiUtils.roundRect(ColorRes.searchBackground,UiUtils.dp(10));
        searchLayout.setBackgroundDrawable(drawable);
        // The search box has a fixed size of 130 by 20 dp and sits to the right of the all-tags
        // pill.
        RelativeLayout.LayoutParams searchLayoutParams = new RelativeLayout.LayoutParams(UiUtils.dp(130),UiUtils.dp(20));
        searchLayoutParams.addRule(RelativeLayout.RIGHT_OF,allTagsLayout.getId());
        searchLayoutParams.leftMargin = padding / 2;
        searchLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        tagLayout.addView(searchLayout,searchLayoutParams);

        searchHint = new TextView(activity);
        searchHint.setId(searchHint.hashCode());
        searchHint.setTextSize(10);
        // The 0x4d alpha makes the hint roughly 30% opaque white.
        searchHint.setTextColor(0x4dFFFFFF);
        searchHint.setText("搜索模组名称");
        // The hint and the icon are not clickable, so taps on them fall through to searchLayout's
        // listener.
        searchHint.setClickable(false);
        RelativeLayout.LayoutParams searchHintParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        searchHintParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        searchHintParams.addRule(RelativeLayout.CENTER_VERTICAL);
        searchHintParams.setMargins(padding,0,0,0);


        searchIcon = new ImageView(activity);
        searchIcon.setId(searchIcon.hashCode());
        searchIcon.setClickable(false);
        drawable = UiUtils.loadDrawable(activity,"icon_mod_search.png");
        searchIcon.setImageDrawable(drawable);
        searchIcon.setPadding(UiUtils.dp(4),0,UiUtils.dp(4),0);
        RelativeLayout.LayoutParams searchIconParams = new RelativeLayout.LayoutParams(UiUtils.dp(24), UiUtils.dp(16));
        searchIconParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        searchIconParams.addRule(RelativeLayout.CENTER_VERTICAL);
        searchIconParams.rightMargin = UiUtils.dp(4);

        searchLayout.addView(searchHint,searchHintParams);
        searchLayout.addView(searchIcon,searchIconParams);
        searchLayout.setOnClickListener(new SearchClickListener(this));



        // The notices list sits between the tag row and the mod list and wraps its content, so the
        // mod list below takes the rest of the height.
        gmnListView = new ListView(activity);
        gmnListView.setId(gmnListView.hashCode());
        // With a transparent selector and no divider, rows show no pressed highlight and no
        // separator lines.
        gmnListView.setSelector(android.R.color.transparent);
        gmnListView.setDivider(null);
        RelativeLayout.LayoutParams gmnListParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        gmnListParams.addRule(RelativeLayout.BELOW,tagLayout.getId());
        gmnListParams.setMargins(padding,padding,padding,0);
        addView(gmnListView,gmnListParams);

        modListView = new ListView(activity);
        modListView.setId(modListView.hashCode());
        modListView.setSelector(android.R.color.transparent);
        modListView.setBackgroundColor(ColorRes.listBackground);
        modListView.setDivider(null);
        RelativeLayout.LayoutParams modListParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        modListParams.addRule(RelativeLayout.BELOW,gmnListView.getId());
        modListParams.setMargins(padding/2,0,padding/2,padding/2);
        addView(modListView,modListParams);


        modAdapter = new ModInfoAdapter(activity, new ModItemListener(this));
        modAdapter.mods = modList;
        modListView.setAdapter(modAdapter);
        // modList is still empty at this point, so the list starts with no rows.
        modAdapter.notifyDataSetChanged();

        gmnAdapter = new GmnAdapter();
        gmnListView.setAdapter(gmnAdapter);
        gmnAdapter.notifyDataSetChanged();
        // The scroll listener receives this view, which exposes page, hasMore and getData through
        // public members.
        modListView.setOnScrollListener(new ModScrollListener(this));

        // Runs last so that the adapters and header views already exist when the response arrives.
        getData();

    }



    /**
     * Marquee scrolling needs a single line and a selected view; setSelected(true) starts it
     * without focus, and a repeat limit of -1 scrolls without end. For introView this replaces the
     * END ellipsize set in createTipView.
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
     * Builds one notice row per gmnList entry, creating a fresh view tree on every call instead of
     * reusing the recycled view argument.
     */
    public class GmnAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            return gmnList.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // The outer wrapper has no fixed size, so when the inner row is GONE it measures to
            // zero height and the entry vanishes from the list.
            RelativeLayout gmnLayout = new RelativeLayout(activity);
            ViewGroup.LayoutParams gmnLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            RelativeLayout curGmmView = new RelativeLayout(activity);
            curGmmView.setId(curGmmView.hashCode());
            curGmmView.setBackgroundColor(ColorRes.itemBackground);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    UiUtils.dp(44));
            gmnLayout.addView(curGmmView, layoutParams);

            TextView timeView = new TextView(activity);
            timeView.setId(timeView.hashCode());
            timeView.setTextColor(0xb3ffffff);
            timeView.setTextSize(11f);
            timeView.setText(gmnList.get(i).getTime_str());
            // A fixed width of 35 dp keeps the titles lined up in one column across rows.
            RelativeLayout.LayoutParams timeParams = new RelativeLayout.LayoutParams(UiUtils.dp(35), ViewGroup.LayoutParams.WRAP_CONTENT);
            timeParams.addRule(RelativeLayout.CENTER_VERTICAL);
            timeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            timeParams.leftMargin = UiUtils.dp(5);
            curGmmView.addView(timeView, timeParams);


            TextView titleView = new TextView(activity);
            titleView.setId(titleView.hashCode());
            titleView.setTextColor(Color.WHITE);
            titleView.setTextSize(12f);
            titleView.setText(gmnList.get(i).getTitle());
            RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
            );
            titleParams.addRule(RelativeLayout.CENTER_VERTICAL);
            titleParams.addRule(RelativeLayout.RIGHT_OF,timeView.getId());
            titleParams.leftMargin = padding*2;
            titleParams.rightMargin = padding;
            curGmmView.addView(titleView,titleParams);

            TextView ignoreView = new TextView(activity);
            ignoreView.setId(ignoreView.hashCode());
            ignoreView.setText("忽略");
            ignoreView.setTextColor(ColorRes.ignoreTextColor);
            ignoreView.setTextSize(12);
            ignoreView.setGravity(Gravity.CENTER);
            RelativeLayout.LayoutParams ignoreParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ignoreParams.addRule(RelativeLayout.CENTER_VERTICAL);
            ignoreParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            ignoreParams.rightMargin = UiUtils.dp(16);
            curGmmView.addView(ignoreView, ignoreParams);
            // The row index is captured here, so the listener acts on gmnList entry i.
            ignoreView.setOnClickListener(new TempStatusClickListener(this, i));


            View dividerView = new View(activity);
            dividerView.setId(dividerView.hashCode());
            dividerView.setBackgroundColor(ColorRes.dividerColor);
            RelativeLayout.LayoutParams dividerParams = new RelativeLayout.LayoutParams(UiUtils.dp(1), UiUtils.dp(13));
            dividerParams.addRule(RelativeLayout.CENTER_VERTICAL);
            // The row is laid out from the right: ignoreView at the edge, the divider to its left,
            // and the button name to the left of the divider, each with its own margin.
            dividerParams.addRule(RelativeLayout.LEFT_OF, ignoreView.getId());
            dividerParams.rightMargin = UiUtils.dp(10);
            curGmmView.addView(dividerView, dividerParams);

            TextView buttonNameView = new TextView(activity);
            buttonNameView.setId(buttonNameView.hashCode());
            buttonNameView.setTextColor(Color.WHITE);
            buttonNameView.setTextSize(12);
            buttonNameView.setText(gmnList.get(i).getButton_name());
            RelativeLayout.LayoutParams buttonNameParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            buttonNameParams.addRule(RelativeLayout.CENTER_VERTICAL);
            buttonNameParams.addRule(RelativeLayout.LEFT_OF,dividerView.getId());
            buttonNameParams.rightMargin = UiUtils.dp(10);
            curGmmView.addView(buttonNameView,buttonNameParams);


            // Only the last row has no bottom line; with three entries, rows 0 and 1 get one and
            // row 2 does not.
            if (getCount()-1 != i) {
                View divider = new View(activity);
                divider.setId(divider.hashCode());
                divider.setBackgroundColor(ColorRes.dividerColor);
                RelativeLayout.LayoutParams divParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, UiUtils.dp(1));
                divParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                curGmmView.addView(divider, divParams);
            }

            // A server status of 2 or a local tempStatus of 2 hides the row; resetGmnStatus clears
            // only the tempStatus part.
            if (gmnList.get(i).getStatus() == 2 || gmnList.get(i).getTempStatus() == 2){
                curGmmView.setVisibility(View.GONE);
            }else {
                curGmmView.setVisibility(View.VISIBLE);
            }

            buttonNameView.setOnClickListener(new LinkClickListener(this,i));


            return gmnLayout;
        }
    }

    /**
     * Loads one page of mods for the current page, order and tag. hasMore is cleared before the
     * request is posted, so no second page request starts while this one is pending.
     */
    public void getData() {
        hasMore = false;
        HashMap<String, Object> params = new HashMap<>();
        // Identifies the game by the host application's package name together with
        // Params.getGameId().
        params.put("game_apk_name",activity.getApplication().getPackageName());
        params.put("game_id", Params.getGameId());
        params.put("page", page);
        // list_rows carries pageSize, 20 by default, which addModulesToList compares with the
        // count returned.
        params.put("list_rows", pageSize);
        params.put("order_column", orderColumn);
        params.put("order", "desc");
        if (!TextUtils.isEmpty(tagId)){
            params.put("tags_id", tagId);
        }

        HttpHelper.post(activity, ServiceInterface.game_module, params, new JsonResponseCallback(activity, new TypeToken<ModInfoListBean>(){}.getType()) {
            // Kept in a field so the page's mods stay on the callback after handleModInfoResult
            // returns and a later addModulesToList call can use them.
            public List<ModInfoBean> moduleList;

            @Override
            public void onSuccess(Object data, int id) {
                ModInfoListBean bean = (ModInfoListBean) data;
                handleModInfoResult(bean);
            }

            public void handleModInfoResult(ModInfoListBean bean) {
                // page advances even when bean is null. If the first response is null, the next
                // success arrives with page 3, so the first-page notices request below is never
                // sent.
                page++;
                hasMore = true;
                if (bean == null) {
                    return;
                }
                ModuleInfoBean moduleInfoDataset = null;
                moduleList = bean.getModule_list();
                // Only the first successful page sets moduleInfo, fills the header and starts the
                // tag and upload-config requests; later pages skip this block.
                if (moduleInfo == null){
                    moduleInfo = bean.getModule_info();
                    getTags();
                    getUploadConfig();
                    // Written to static fields of ModDownloadPanel so that other parts of the
                    // panel read the same module info.
                    ModDownloadPanel.moduleInfo = moduleInfo;
                    ModDownloadPanel.moduleInfoView.setVisibility(View.VISIBLE);
                    // When the module has no intro text, the intro pill stays invisible but still
                    // keeps its space.
                    if (TextUtils.isEmpty(moduleInfo.getJianjie())){
                        introView.setVisibility(View.INVISIBLE);
                    }else {
                        introView.setVisibility(View.VISIBLE);
                        introView.setText(moduleInfo.getJianjie());
                    }
                    titleView.setText(moduleInfo.getTitle());
                }

                moduleInfoDataset = moduleInfo;

                // On the first loaded page, fetch the notices once before adding the mods
                if (moduleInfoDataset != null && !TextUtils.isEmpty(moduleInfoDataset.getId())){
                    // First page only: page was 1 and has just become 2. The notices request is
                    // sent with this callback, and the return skips addModulesToList, so this
                    // page's mods are not added here. A module with no id has its mods added
                    // directly.
                    if (page == 2 && !gmnRequested){
                        gmnRequested = true;
                        HashMap<String, Object> params = new HashMap<>();
                        params.put("id", moduleInfoDataset.getId());
                        HttpHelper.post(activity, ServiceInterface.game_module_gmn, params, new GmnCallback(this,activity, new GmnListType(this).getType()));
                        return;
                    }
                }

                // Reached on every later page, and on the first page when the notices request is
                // not sent.
                addModulesToList();
            }

            public final void addModulesToList() {
                modList.addAll(moduleList);
                modAdapter.notifyDataSetChanged();
                // A short page ends paging: with pageSize 20, a page of 20 leaves hasMore true,
                // while a page of 13 or an empty page sets it false.
                if (moduleList.size() < pageSize) {
                    hasMore = false;
                }
            }

            @Override
            public void onError(int id, String msg) {
                // hasMore stays false after an error and page does not advance, so the next
                // getData asks for the same page again.
                hasMore = false;
                // The dialog appears only when the very first unfiltered load fails;
                // downloadListener must be a DownloadModIcon.DownloadModListener here, or the cast
                // throws.
                if (page == 1 && tagId.equals("0")){
                    ((DownloadModIcon.DownloadModListener)downloadListener).showDialog();
                }
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(int id, String msg) {
                // Same handling as onError: paging stops, the first unfiltered load shows the
                // dialog, and the message is shown as a toast.
                hasMore = false;
                if (page == 1 && tagId.equals("0")){
                    ((DownloadModIcon.DownloadModListener)downloadListener).showDialog();
                }
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public ModInfoAdapter getMyAdapter() {
        return modAdapter;
    }

    /**
     * Requests the current module's tag list with is_detail 0, so moduleInfo must already be set.
     * On error or failure allTagList is left unchanged.
     */
    public void getTags(){
        HashMap<String, Object> params = new HashMap<>();
        params.put("manage_id", moduleInfo.getId());
        params.put("is_detail", 0);
        HttpHelper.post(activity, ServiceInterface.game_module_gt, params, new JsonResponseCallback(activity, new TypeToken<ModConfigBean>(){}.getType()) {
            @Override
            public void onSuccess(Object data, int id) {
                ModConfigBean bean = (ModConfigBean) data;
                // A synthetic leading entry with id 0, the same number as tagId's default "0".
                ModTagBean tempBean = new ModTagBean("全部标签",0,true);
                allTagList.add(tempBean);
                // The list is appended to and never cleared, so each successful call adds another
                // leading entry.
                allTagList.addAll(bean.getTags());

            }

            @Override
            public void onError(int id, String msg) {
            }

            @Override
            public void onFailure(int id, String msg) {

            }
        });
    }

    /**
     * Uses the same endpoint as getTags but with is_detail 1; the result is stored in
     * ModDownloadPanel.modConfig for other parts of the panel.
     */
    public void getUploadConfig(){
        HashMap<String, Object> params = new HashMap<>();
        params.put("manage_id", moduleInfo.getId());
        params.put("is_detail", 1);
        HttpHelper.post(activity, ServiceInterface.game_module_gt, params, new JsonResponseCallback(activity, new TypeToken<ModConfigBean>(){}.getType()) {
            @Override
            public void onSuccess(Object data, int id) {
                ModConfigBean bean = (ModConfigBean) data;
                ModDownloadPanel.modConfig = bean;
                // Only module_status 1 shows the upload icon; any other value leaves its
                // visibility as it was.
                if (bean.getDetail().getModule_status() == 1){
                    ModDownloadPanel.uploadIcon.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(int id, String msg) {

            }

            @Override
            public void onFailure(int id, String msg) {

            }
        });
    }

    /**
     * Builds the header row and returns its id so the constructor can place the tag row below it.
     */
    public int createTipView(){
        RelativeLayout iconLayout = new RelativeLayout(activity);
        iconLayout.setId(iconLayout.hashCode());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.topMargin = UiUtils.dp(15);
        params.leftMargin = UiUtils.dp(15);
        params.rightMargin = UiUtils.dp(15);
        addView(iconLayout,params);

        introView = new TextView(activity);
        introView.setId(introView.hashCode());
        introView.setTextSize(11);
        introView.setTextColor(Color.WHITE);
        introView.setSingleLine();
        introView.setIncludeFontPadding(false);
        introView.setGravity(Gravity.CENTER);
        introView.setEllipsize(TextUtils.TruncateAt.END);
        introView.setMaxWidth(UiUtils.dp(145));
        // Stays hidden until the first page's module info supplies intro text.
        introView.setVisibility(View.INVISIBLE);
        Drawable drawable = UiUtils.roundRect(0x14E5FFF2,UiUtils.dp(12.5f));
        introView.setBackgroundDrawable(drawable);
        introView.setPadding(padding,padding/2,padding,padding/2);
        // A fixed height of 25 dp with a corner radius of 12.5 dp gives the pill fully rounded
        // ends.
        RelativeLayout.LayoutParams introViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,UiUtils.dp(25));
        introViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        introViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
        Drawable drawableIcon = UiUtils.loadDrawable(activity, "icon_mod_gonggao.png");
        drawableIcon.setBounds(0,0,padding,padding);
        introView.setCompoundDrawablePadding(UiUtils.dp(5));
        introView.setCompoundDrawables(drawableIcon,null,null,null);
        introView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap does nothing when no URL is set. moduleInfo must be non-null here, which
                // holds once the pill has been made visible by the first page.
                if (!TextUtils.isEmpty(moduleInfo.getJianjie_url())){
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(moduleInfo.getJianjie_url()));
                    activity.startActivity(intent);
                }
            }
        });
        iconLayout.addView(introView,introViewParams);

        titleView = new TextView(activity);
        titleView.setId(titleView.hashCode());
        titleView.setTextSize(18);
        titleView.setTextColor(Color.WHITE);
        titleView.getPaint().setFakeBoldText(true);
        titleView.setIncludeFontPadding(false);
        LayoutParams titleViewParams = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        titleViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // The title sits to the left of the intro pill, which is pinned to the right edge of the
        // header.
        titleViewParams.addRule(RelativeLayout.LEFT_OF,introView.getId());
        iconLayout.addView(titleView,titleViewParams);
        titleView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                DownloadModIcon.isTipShownOnce = true;
                // Returning false leaves the long press unconsumed, so the release can still be
                // delivered as a click and count as the first tap.
                return false;
            }
        });

        // After a long press, more than ten taps on the title store the "canProxy" flag
        titleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DownloadModIcon.isTipShownOnce) {
                    // The counter is a static field of DownloadModIcon, so taps add up across
                    // instances of this view; from the eleventh counted tap on, every tap writes
                    // the flag again.
                    DownloadModIcon.lastShowTime++;
                    if (DownloadModIcon.lastShowTime > 10) {
                        activity.getSharedPreferences("SpQing", Context.MODE_PRIVATE)
                                .edit().putInt("canProxy", 1).apply();
                    }
                }
            }
        });
        // Applied last, after the intro pill is added; it overrides the END ellipsize set above.
        setMarqueeText(introView);
        return iconLayout.getId();
    }



    /**
     * Removes the tip overlay if there is one, resets tipCount and restores the up arrow on the
     * all-tags pill.
     */
    public void hideRecommendTip(){
        if (tipLayout != null) {
            tipLayout.removeAllViews();
            removeView(tipLayout);
            // Setting the field to null makes a repeated call skip the removal.
            tipLayout = null;
        }
        tipCount = 0;
        Drawable drawableIndicator = UiUtils.loadDrawable(activity, "icon_mod_arrow_up.png");
        drawableIndicator.setBounds(0,0,UiUtils.dp(4),UiUtils.dp(4));
        allTagsView.setCompoundDrawablePadding(UiUtils.dp(3));
        allTagsView.setCompoundDrawables(null,null,drawableIndicator,null);
    }

    /**
     * Sets tempStatus back to 1 on every notice, so rows hidden only by a local tempStatus of 2
     * show again once gmnAdapter redraws; rows with a server status of 2 stay hidden. A null or
     * empty list returns at once.
     */
    public void resetGmnStatus(){
        if (gmnList == null || gmnList.isEmpty()){
            return;
        }

        for (GameModuleGmnBean bean : gmnList){
            bean.setTempStatus(1);
        }
    }

    /**
     * Works like hideRecommendTip but restores the arrow on the hot-sort pill instead.
     */
    public void hideTagTip(){
        if (tipLayout != null) {
            tipLayout.removeAllViews();
            removeView(tipLayout);
            tipLayout = null;
        }
        tipCount = 0;
        Drawable drawableIndicator = UiUtils.loadDrawable(activity, "icon_mod_arrow_up.png");
        drawableIndicator.setBounds(0,0,UiUtils.dp(4),UiUtils.dp(4));
        hotView.setCompoundDrawablePadding(UiUtils.dp(3));
        hotView.setCompoundDrawables(null,null,drawableIndicator,null);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        if (hasWindowFocus) {
            super.onWindowFocusChanged(hasWindowFocus);
        }
    }
}
