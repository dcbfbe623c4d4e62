/*
 * Builds in code a panel that pages the server's mods for the host app's package, with two sort
 * tabs, pinned notices, a screenshot dialog and a search overlay. init lays out the views and
 * sends the first getData, whose first success sets moduleInfoBean, needed by the title, tip link,
 * pinned notices and every search. Scroll listeners, getData and chooseTab share page, loadMore
 * and the bean lists that the adapters read. Rows show Download or Delete by whether the archive
 * exists; a download runs DownloadTask on a new thread while a Timer polls progress and posts
 * label changes.
 */
package com.bz.moddownload.plugin.speedtool.downloadmod;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bz.moddownload.plugin.core.PluginManager;
import com.bz.moddownload.plugin.speedtool.http.utils.ServiceInterface;
import com.bz.moddownload.plugin.speedtool.downloadmod.bean.ModInfoBean;
import com.bz.moddownload.plugin.speedtool.downloadmod.bean.ModInfoListBean;
import com.bz.archivedownload.plugin.speedtool.downloadmod.bean.GameModuleGmnBean;
import com.bz.archivedownload.plugin.speedtool.downloadmod.bean.ModuleInfoBean;
import com.bz.moddownload.plugin.speedtool.utils.DrawableUtil;
import com.bz.moddownload.plugin.speedtool.utils.PermissionsUtil;
import com.google.gson.reflect.TypeToken;

import fenvero.ColorTheme;
import fenvero.DownloadTask;
import jalvino.DensityUtil;
import jalvino.DeviceUtil;
import jalvino.DownloadCallback;
import jalvino.HttpHelper;
import jalvino.JsonResponseCallback;
import jalvino.ZipUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.progress.ProgressMonitor;

/**
 * Panel that lists the mods for the host game, in two sort orders, with a pinned notice list above
 * them, a screenshot dialog and a search overlay. Each row downloads a mod or deletes the
 * downloaded copy.
 */
public class ModInfoView extends RelativeLayout {
    /**
     * Receives close() when the close icon is tapped. The panel does not remove or hide itself in
     * that handler, so taking it off screen is left entirely to the listener passed to the
     * constructor.
     */
    private CloseListener closeListener;
    private ListView modListView;
    private ListView modTopListView;
    private MyAdapter myAdapter;
    private MyTopAdapter myTopAdapter;
    /**
     * Rows of the main list in server order, one page appended per successful getData and emptied
     * by chooseTab. MyAdapter reads this list directly by position, so every change to it is
     * followed by notifyDataSetChanged in the code that makes it.
     */
    public List<ModInfoBean> modBeanList = new ArrayList<>();
    /**
     * Pinned notices for the module. They are fetched only when the first page of a sort order
     * arrives, and chooseTab clears them, so the list holds one fetch at a time. Ignore flips an
     * entry's tempStatus to 2, and the close icon sets every entry back to 1.
     */
    public List<GameModuleGmnBean> modTopBeanList = new ArrayList<>();
    private Activity mActivity;
    private Map<String, TimerTask> timeMap = new HashMap<>();
    /**
     * Next page number to request, starting at 1. getData sends it and onSuccess raises it by one,
     * while chooseTab resets it. A failure or an empty response leaves it unchanged, but also
     * leaves loadMore false, so scrolling sends no retry and only a tab change requests again.
     */
    private int page = 1;
    /**
     * Page size sent to the server and also the threshold in setData, where a page with fewer than
     * 20 rows ends paging. Changing this value changes both the request and the end-of-list test
     * together.
     */
    private int list_rows = 20;
    /**
     * Gate for the main scroll listener. It is true only between a successful response and the
     * next request, and false after the last page, after any failure and after an empty response.
     */
    private boolean loadMore = true;
    /**
     * Shared by the main and the search scroll listeners. Each listener writes it and then reads
     * it in the same call, so neither listener depends on a value left by the other.
     */
    private int mFirstVisibleItem;
    private int mVisibleItemCount;
    /**
     * Module header from the first successful list response, and null until then. It supplies the
     * title, the tvTip text and its link, the id for the pinned-notice request and the manage_id
     * of every search, so searching does nothing before it is set.
     */
    private ModuleInfoBean moduleInfoBean = null;
    private TextView tvTitle;
    private TextView tvTip;
    /**
     * Starts at 1, which matches the initial orderType of ORDER_ALL_DOWNLOADS and the initial tab
     * colors set in init().
     */
    private int chooseType = 1;//1:热门 2:最新
    /**
     * Tab labels. init gives tvHot the selected look to match chooseType 1, and chooseTab later
     * swaps the text color and background of the two labels.
     */
    private TextView tvHot;
    private TextView tvNew;
    private ImageView showImage1;
    private ImageView showImage2;
    private ImageView showImage3;
    private ImageView showImage4;
    private ImageView showImage5;
    /**
     * Content of the screenshot dialog. It is built once in initModImageDialog and placed into the
     * dialog on the dialog's first show; later shows reuse the same views.
     */
    private RelativeLayout dialogView;
    /**
     * Created lazily by the first modImageShow and reused afterwards, so it stays null until a
     * screenshot icon has been tapped once.
     */
    private Dialog dialog;
    /**
     * Pixel size for 10 dp, cached by init and used for corner radii and margins across the class.
     * It is 0 until init runs, which is why the constructor calls init before initModImageDialog.
     */
    private int dp10;
    private TextView modTvTitle;
    /**
     * Values sent as order_column. chooseTab picks ORDER_ALL_DOWNLOADS for tab 1 and
     * ORDER_CREATE_TIME for tab 2, and getData always sorts the chosen column in descending order.
     */
    private static String ORDER_CREATE_TIME = "create_time";
    private static String ORDER_ALL_DOWNLOADS = "all_downloads";
    /**
     * Query field in the tab bar. Its text is read only when imgSearch is tapped, and the back
     * button of the search overlay clears it.
     */
    private EditText searchEdt;
    /**
     * The current search overlay, or null before the first search. Each search from the tab bar
     * builds a new overlay and removes the previous one first.
     */
    private RelativeLayout searchInfoView;
    /**
     * Next page of search results. It is reset to 1 when an overlay opens and when the overlay's
     * search label is tapped, and raised on every successful search response.
     */
    private int searchPage = 1;
    private int searchPageList_rows = 20;
    private ListView searchListView;
    /**
     * Scroll gate for the search list, following the same rule as loadMore. getSearchData clears
     * it before each request and onSuccess sets it true only when a full page arrives.
     */
    private boolean searchLoadMore = true;
    /**
     * Empty-state text of the current overlay. A new one is created with each overlay, and
     * onDataEmpty rewrites it with the keyword of that request.
     */
    private TextView tvNodata;
    private SearchAdapter searchAdapter;
    /**
     * Result rows shown by SearchAdapter. They are cleared when an overlay opens and when its
     * search label is tapped, and each search success appends a page.
     */
    public List<ModInfoBean> searchBeanList = new ArrayList<>();
    /**
     * Rounded box in the tab bar that holds searchEdt and imgSearch. tvTip is placed to its right
     * and takes the width that remains.
     */
    private RelativeLayout searchView;
    /**
     * Filled in initModImageDialog with exactly five views, in display order. modImageShow gives
     * the n-th URL to the n-th view.
     */
    private List<ImageView> imageViewList = new ArrayList<>();
    private ImageView imgSearch;
    /**
     * Sort column of the main list. It starts with the download count to match chooseType 1 and
     * the selected look that init gives tvHot.
     */
    private String orderType = ORDER_ALL_DOWNLOADS;
    /**
     * Used only by the download taps of SearchAdapter. It is created after init and
     * initModImageDialog, so nothing that runs inside them can use it.
     */
    private PermissionsUtil permissionsUtil = null;

    /**
     * The context is cast to Activity, so any other Context throws ClassCastException here. init()
     * must run before initModImageDialog(), because it sets dp10, which the dialog background
     * uses.
     */
    public ModInfoView(Context context, CloseListener closeListener) {
        super(context);
        this.closeListener = closeListener;
        this.mActivity = (Activity) context;
        init();
        initModImageDialog();
        permissionsUtil = new PermissionsUtil(context);
    }

    /**
     * Builds the whole panel and starts the first page request. Views get ids from their hashCode
     * because RelativeLayout rules such as BELOW and RIGHT_OF look siblings up by id.
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    public void init() {
        dp10 = DensityUtil.dp2px(10);
        setBackgroundDrawable(DrawableUtil.getRoundRectDrawable(ColorTheme.COLOR_PRIMARY, dp10));

        ImageView imgWatermark = new ImageView(mActivity);
        imgWatermark.setId(imgWatermark.hashCode());
        String icon_mod_watermark = "";
        // SKIN_TYPE 1 shows no watermark, 2 uses the "_ssm" assets and English labels, and any
        // other value uses the default assets.
        switch (DownloadModIcon.SKIN_TYPE) {
            case 1:
                break;
            case 2:
                icon_mod_watermark = "icon_mod_watermark_ssm.png";
                break;
            default:
                icon_mod_watermark = "icon_mod_watermark.png";
                break;
        }
        // With SKIN_TYPE 1 the image stays empty, but the view is still added below, so the 148 by
        // 49 dp slot is kept in the layout.
        if (DownloadModIcon.SKIN_TYPE != 1) {
            // The bitmap is read through DrawableUtil from the package file at
            // PluginManager.getInstance().pluginApkPath, using an entry name under assets/, and
            // not from this app's resources.
            Bitmap watermarkDrawable = DrawableUtil.getImageFromAssetsFile(PluginManager.getInstance().pluginApkPath, "assets/" + icon_mod_watermark);
            imgWatermark.setImageBitmap(watermarkDrawable);
        }
        // The watermark sits 60 dp in from the right edge and 20 dp down. That clears the close
        // icon, which takes 32 dp plus a 5 dp margin at the top right corner.
        LayoutParams imgWatermarkParams = new LayoutParams(DensityUtil.dp2px(148), DensityUtil.dp2px(49));
        imgWatermarkParams.addRule(ALIGN_PARENT_RIGHT);
        imgWatermarkParams.rightMargin = DensityUtil.dp2px(60);
        imgWatermarkParams.topMargin = DensityUtil.dp2px(20);
        addView(imgWatermark, imgWatermarkParams);

        ImageView imgClose = new ImageView(mActivity);
        imgClose.setId(imgClose.hashCode());
        String icon_mod_close;
        // Unlike the watermark, every skin gets a close icon. SKIN_TYPE 1 uses the "_sw" asset, 2
        // the "_ssm" asset, and any other value the default one.
        switch (DownloadModIcon.SKIN_TYPE) {
            case 1:
                icon_mod_close = "icon_mod_close_sw.png";
                break;
            case 2:
                icon_mod_close = "icon_mod_close_ssm.png";
                break;
            default:
                icon_mod_close = "icon_mod_close.png";
                break;
        }
        Bitmap imgCloseDrawable = DrawableUtil.getImageFromAssetsFile(PluginManager.getInstance().pluginApkPath, "assets/" + icon_mod_close);
        imgClose.setImageBitmap(imgCloseDrawable);
        // A 10 dp padding on each side of a 32 dp box leaves a 12 dp image, while the whole 32 dp
        // square still receives the tap.
        imgClose.setPadding(DensityUtil.dp2px(10), DensityUtil.dp2px(10), DensityUtil.dp2px(10), DensityUtil.dp2px(10));
        LayoutParams imgCloseParams = new LayoutParams(DensityUtil.dp2px(32), DensityUtil.dp2px(32));
        imgCloseParams.addRule(ALIGN_PARENT_RIGHT);
        imgCloseParams.addRule(ALIGN_PARENT_TOP);
        imgCloseParams.topMargin = DensityUtil.dp2px(5);
        imgCloseParams.rightMargin = DensityUtil.dp2px(5);
        addView(imgClose, imgCloseParams);

        // Placeholder title. The first successful getData replaces it with the module title from
        // the response.
        tvTitle = new TextView(mActivity);
        tvTitle.setId(tvTitle.hashCode());
        tvTitle.setText("模组下载");
        tvTitle.setTextSize(18);
        tvTitle.setTextColor(Color.WHITE);
        tvTitle.getPaint().setFakeBoldText(true);
        tvTitle.setIncludeFontPadding(false);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.addRule(ALIGN_PARENT_LEFT);
        titleParams.topMargin = DensityUtil.dp2px(15);
        titleParams.leftMargin = DensityUtil.dp2px(15);
        addView(tvTitle, titleParams);

        // Row under the title holding, from left to right, the two sort tabs, the search box and
        // the tip text.
        RelativeLayout tabView = new RelativeLayout(mActivity);
        tabView.setId(tabView.hashCode());
        LayoutParams tabViewParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        tabViewParams.rightMargin = DensityUtil.dp2px(15);
        tabViewParams.leftMargin = DensityUtil.dp2px(15);
        tabViewParams.topMargin = DensityUtil.dp2px(14);
        tabViewParams.addRule(BELOW, tvTitle.getId());
        addView(tabView, tabViewParams);

        LinearLayout tabChooseView = new LinearLayout(mActivity);
        tabChooseView.setId(tabChooseView.hashCode());
        tabChooseView.setOrientation(LinearLayout.HORIZONTAL);
        tabChooseView.setBackgroundDrawable(DrawableUtil.getRoundRectDrawable(Integer.MAX_VALUE, DensityUtil.dp2px(11)));
        // The 11 dp corner radius of the container is half of its 22 dp height, so its ends are
        // fully rounded, and the tabs inside use the same radius.
        RelativeLayout.LayoutParams tabChooseParams = new RelativeLayout.LayoutParams(
                DensityUtil.dp2px(72),
                DensityUtil.dp2px(22));
        tabChooseParams.addRule(ALIGN_PARENT_LEFT);
        tabChooseParams.addRule(CENTER_VERTICAL);
        tabView.addView(tabChooseView, tabChooseParams);

        tvHot = new TextView(mActivity);
        tvHot.setId(tvHot.hashCode());
        String hot = "最热";
        if (DownloadModIcon.SKIN_TYPE == 2) {
            hot = "HOT";
        }
        tvHot.setText(hot);
        tvHot.setTextSize(10);
        tvHot.setGravity(Gravity.CENTER);
        tvHot.setTextColor(Color.WHITE);
        tvHot.setBackgroundDrawable(DrawableUtil.getRoundRectDrawable(ColorTheme.COLOR_SELECTED, DensityUtil.dp2px(11)));
        // Zero width with weight 1 gives each tab half of the 72 dp container, about 36 dp, before
        // the 1 dp margins on every side.
        LinearLayout.LayoutParams tvHotParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f);
        tvHotParams.setMargins(
                DensityUtil.dp2px(1),
                DensityUtil.dp2px(1),
                DensityUtil.dp2px(1),
                DensityUtil.dp2px(1));
        tabChooseView.addView(tvHot, tvHotParams);

        // tvNew starts unselected: the theme background color as text and no background drawable.
        // tvHot above starts in the selected look.
        tvNew = new TextView(mActivity);
        tvNew.setId(tvNew.hashCode());
        String newest = "最新";
        if (DownloadModIcon.SKIN_TYPE == 2) {
            newest = "NEW";
        }
        tvNew.setText(newest);
        tvNew.setTextSize(10);
        tvNew.setGravity(Gravity.CENTER);
        tvNew.setTextColor(ColorTheme.COLOR_BACKGROUND);
        LinearLayout.LayoutParams tvNewParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f);
        tvNewParams.setMargins(
                DensityUtil.dp2px(1),
                DensityUtil.dp2px(1),
                DensityUtil.dp2px(1),
                DensityUtil.dp2px(1));
        tabChooseView.addView(tvNew, tvNewParams);

        // Both tabs go through chooseTab, which ignores a tap on the tab that is already selected,
        // so repeated taps send no new request.
        tvHot.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                chooseTab(1);
            }
        });

        tvNew.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                chooseTab(2);
            }
        });

        searchView = new RelativeLayout(mActivity);
        searchView.setId(searchView.hashCode());
        searchView.setBackgroundDrawable(DrawableUtil.getRoundRectDrawable(ColorTheme.COLOR_ACCENT, DensityUtil.dp2px(10)));
        // Fixed at 130 by 20 dp. The rounded background, with a 10 dp radius, is half the height,
        // which gives a pill shape.
        LayoutParams searchParams = new LayoutParams(DensityUtil.dp2px(130), DensityUtil.dp2px(20));
        searchParams.addRule(RIGHT_OF, tabChooseView.getId());
        searchParams.leftMargin = DensityUtil.dp2px(10);
        searchParams.addRule(CENTER_VERTICAL);
        tabView.addView(searchView, searchParams);

        tvTip = new TextView(mActivity);
        tvTip.setId(tvTip.hashCode());
        tvTip.setTextSize(11);
        tvTip.setTextColor(Color.WHITE);
        tvTip.setSingleLine();
        tvTip.setGravity(Gravity.RIGHT);
        tvTip.setEllipsize(TextUtils.TruncateAt.END);
        // Stays hidden until the first page response brings a non-empty description. An invisible
        // view gets no clicks, so the click handler below does not run while moduleInfoBean is
        // still null.
        tvTip.setVisibility(INVISIBLE);
        RelativeLayout.LayoutParams tvTipParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tvTipParams.addRule(ALIGN_PARENT_RIGHT);
        tvTipParams.addRule(CENTER_VERTICAL);
        tvTipParams.addRule(BELOW, tvTitle.getId());
        tvTipParams.addRule(RIGHT_OF, searchView.getId());
        tvTipParams.leftMargin = DensityUtil.dp2px(15);
        tabView.addView(tvTip, tvTipParams);

        // Opens the module's link with an ACTION_VIEW intent when the link is set. An empty link
        // makes the tap do nothing.
        tvTip.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(moduleInfoBean.getJianjie_url())) {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(moduleInfoBean.getJianjie_url());
                    intent.setData(content_url);
                    mActivity.startActivity(intent);
                }
            }
        });

        // Switches tvTip from the END ellipsis set above to a scrolling marquee.
        setMarqueeText(tvTip);

        searchEdt = new EditText(mActivity);
        searchEdt.setId(searchEdt.hashCode());
        searchEdt.setTextSize(10);
        searchEdt.setText("");
        searchEdt.setTextColor(Color.WHITE);
        searchEdt.setHint("搜索模组名称");
        searchEdt.setHintTextColor(0x4DFFFFFF);
        // IME_FLAG_NO_EXTRACT_UI stops the keyboard from replacing the screen with a full-screen
        // edit box in landscape, so the panel stays visible while typing.
        searchEdt.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        // Color 0 is fully transparent, so the rounded background of searchView shows through
        // behind the text.
        searchEdt.setBackgroundColor(0);
        searchEdt.setPadding(DensityUtil.dp2px(5), DensityUtil.dp2px(1), DensityUtil.dp2px(1), DensityUtil.dp2px(1));
        RelativeLayout.LayoutParams etSearchParams =
                new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        etSearchParams.addRule(ALIGN_PARENT_LEFT);
        etSearchParams.addRule(CENTER_VERTICAL);
        etSearchParams.setMargins(
                DensityUtil.dp2px(5),
                DensityUtil.dp2px(1),
                DensityUtil.dp2px(1),
                DensityUtil.dp2px(1));

        // Gaining focus opens the keyboard through DeviceUtil.showSoftInput. Losing focus does
        // nothing here, so the keyboard is not hidden by this listener.
        searchEdt.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    DeviceUtil.showSoftInput(mActivity);
                }
            }
        });

        searchEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // The search icon is the only trigger for a search from the tab bar. No editor action
        // listener is set on searchEdt, so the keyboard's own action key does not start one.
        imgSearch = new ImageView(mActivity);
        imgSearch.setId(imgSearch.hashCode());
        Bitmap imgSearchDrawable = DrawableUtil.getImageFromAssetsFile(PluginManager.getInstance().pluginApkPath, "assets/icon_mod_search.png");
        imgSearch.setImageBitmap(imgSearchDrawable);
        imgSearch.setPadding(DensityUtil.dp2px(4), 0, DensityUtil.dp2px(4), 0);
        RelativeLayout.LayoutParams ivSearchParams =
                new RelativeLayout.LayoutParams(DensityUtil.dp2px(24), DensityUtil.dp2px(16));
        ivSearchParams.addRule(ALIGN_PARENT_RIGHT);
        ivSearchParams.addRule(CENTER_VERTICAL);
        ivSearchParams.rightMargin = DensityUtil.dp2px(4);
        // The field fills searchView with MATCH_PARENT, and the icon is added after it with
        // ALIGN_PARENT_RIGHT, so the icon draws on top of the right end of the field.
        searchView.addView(searchEdt, etSearchParams);
        searchView.addView(imgSearch, ivSearchParams);

        imgSearch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // A blank or whitespace-only query only shows a toast, and the search overlay is
                // not opened.
                String str = searchEdt.getText().toString().trim();
                if (str.equals("")) {
                    Toast.makeText(mActivity, "请输入模组名称", Toast.LENGTH_LONG).show();
                    return;
                }
                initSearchInfoView(str);
            }
        });

        modTopListView = new ListView(mActivity);
        modTopListView.setId(modTopListView.hashCode());
        // A transparent selector and no divider leave the look of each row to the backgrounds and
        // lines that the adapters draw themselves.
        modTopListView.setSelector(android.R.color.transparent);
        modTopListView.setDivider(null);
        RelativeLayout.LayoutParams listTopViewParams =
                new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        listTopViewParams.addRule(RelativeLayout.BELOW, tabView.getId());
        listTopViewParams.setMargins(
                dp10,
                dp10,
                dp10,
                0);
        // Pinned notice rows sit between the tabs and the mod list. Their height wraps, so an
        // empty notice list takes no room.
        addView(modTopListView, listTopViewParams);

        modListView = new ListView(mActivity);
        modListView.setId(modListView.hashCode());
        modListView.setSelector(android.R.color.transparent);
        modListView.setDivider(null);
        RelativeLayout.LayoutParams listViewParams =
                new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Placed BELOW modTopListView, so the mod list is pushed down as the pinned notice list
        // grows and rises back when it is emptied.
        listViewParams.addRule(RelativeLayout.BELOW, modTopListView.getId());
        listViewParams.setMargins(
                dp10,
                0,
                dp10,
                dp10);
        addView(modListView, listViewParams);
        // Adapters are attached before getData runs, so the response callbacks can notify them.
        // Both adapters read the shared lists of this class directly.
        myAdapter = new MyAdapter();
        modListView.setAdapter(myAdapter);
        myAdapter.notifyDataSetChanged();

        myTopAdapter = new MyTopAdapter();
        modTopListView.setAdapter(myTopAdapter);
        myTopAdapter.notifyDataSetChanged();

        // The first request runs with page 1. Its success response also fills the title, the
        // description and the pinned notice list.
        getData();

        imgClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every pinned notice goes back to tempStatus 1, so rows hidden with Ignore show
                // again the next time that list is drawn.
                closeListener.close();
                if (modTopBeanList == null || modTopBeanList.isEmpty()) {
                } else {
                    for (GameModuleGmnBean bean : modTopBeanList) {
                        bean.setTempStatus(1);
                    }
                }
            }
        });

        modListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                mFirstVisibleItem = firstVisibleItem;
                mVisibleItemCount = visibleItemCount;

                // Loads the next page once the first visible row passes size - 10. For example,
                // with 20 rows loaded, scrolling row 11 to the top requests page 2. loadMore stops
                // repeated requests while one is in flight and after the last page.
                if (mFirstVisibleItem > modBeanList.size() - 10 && loadMore && modBeanList.size() > 0) {
                    getData();
                }
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        // Only the gain of window focus reaches the superclass. A loss of focus is swallowed here.
        if (hasWindowFocus) {
            super.onWindowFocusChanged(hasWindowFocus);
        }
    }

    /**
     * Requests one page of mods for this game's package name, sorted by orderType in descending
     * order. After each success, page points to the next page to request.
     */
    public void getData() {
        // Cleared before the request so scroll events cannot start a second request for the same
        // page. It is set true again only on success.
        loadMore = false;
        Map<String, Object> params = new HashMap<>();
        // Mods are looked up by the package name of the activity's application, so the list that
        // comes back depends on which app this panel runs in.
        params.put("game_apk_name", mActivity.getApplication().getPackageName());
        params.put("page", page);
        params.put("list_rows", list_rows);
        params.put("order_column", orderType);
        params.put("order", "desc");
        // JsonResponseCallback is given the generic type from the TypeToken, so the JSON body is
        // parsed into a ModInfoListBean before onSuccess receives it.
        HttpHelper.get(mActivity, ServiceInterface.game_module, params, new JsonResponseCallback<ModInfoListBean>(mActivity, new TypeToken<ModInfoListBean>() {
        }.getType()) {

            // Holds the page from the latest success, so setData, which may run later from inside
            // the pinned-notice callback, appends the rows from the right response.
            private List<ModInfoBean> moduleList;

            @Override
            public void onFailure(int code, String errorMsg) {
                // Failure and empty data both leave page unchanged and stop scroll paging, and
                // neither clears or redraws the rows that are already shown.
                loadMore = false;
            }

            @Override
            public void onDataEmpty(int code, String errorMsg) {
                loadMore = false;
            }

            @Override
            public void onSuccess(ModInfoListBean response, int id) {
                // page goes up before the checks below, so page == 2 means the first page has just
                // arrived.
                page++;
                loadMore = true;
                // A null response still counts as a success: page goes up and loadMore becomes
                // true, but no rows are added and no pinned notices are fetched.
                if (response != null) {
                    moduleList = response.getModule_list();

                    // Title, description and module id are read from the first successful response
                    // only. They are kept when the tab changes.
                    if (moduleInfoBean == null) {
                        moduleInfoBean = response.getModule_info();
                        if (TextUtils.isEmpty(moduleInfoBean.getJianjie())) {
                            tvTip.setVisibility(INVISIBLE);
                        } else {
                            tvTip.setVisibility(VISIBLE);
                            tvTip.setText(moduleInfoBean.getJianjie());
                        }
                        tvTitle.setText(moduleInfoBean.getTitle());
                    }

                    // On the first page, the rows are added only after the pinned notice request
                    // finishes, so the pinned list and the first page appear together.
                    if (moduleInfoBean != null
                            && !TextUtils.isEmpty(moduleInfoBean.getId())
                            && page == 2) {
                        Map<String, Object> params = new HashMap<>();
                        // Only the module id is sent to fetch the pinned notices; the page and
                        // sort order are not part of this request.
                        params.put("id", moduleInfoBean.getId());
                        HttpHelper.get(mActivity, ServiceInterface.game_module_gmn, params, new JsonResponseCallback<ArrayList<GameModuleGmnBean>>(mActivity, new TypeToken<ArrayList<GameModuleGmnBean>>() {
                        }.getType()) {
                            @Override
                            public void onFailure(int code, String errorMsg) {
                                // Whether the notice request fails, comes back empty or succeeds,
                                // setData runs afterwards, so the first page of mods is shown in
                                // every case.
                                modTopBeanList.clear();
                                myTopAdapter.notifyDataSetChanged();
                                setData();
                            }

                            @Override
                            public void onDataEmpty(int code, String errorMsg) {
                                modTopBeanList.clear();
                                myTopAdapter.notifyDataSetChanged();
                                setData();
                            }

                            @Override
                            public void onSuccess(ArrayList<GameModuleGmnBean> response, int id) {
                                if (response != null && !response.isEmpty()) {
                                    // addAll appends, and the list is empty at this point, because
                                    // it starts empty, chooseTab clears it, and this branch runs
                                    // only for page 2 of each sort order.
                                    modTopBeanList.addAll(response);
                                    myTopAdapter.notifyDataSetChanged();
                                }
                                setData();
                            }
                        });
                    } else {
                        setData();
                    }
                }
            }

            private void setData() {
                // Appends the page from this response. A page shorter than list_rows is taken as
                // the last one, and scrolling stops requesting more.
                modBeanList.addAll(moduleList);
                myAdapter.notifyDataSetChanged();
                // For example, with list_rows 20, a page of 20 rows keeps loadMore true and a page
                // of 7 ends it. A final page of exactly 20 rows leaves paging on, so one more page
                // is requested.
                if (moduleList.size() < list_rows) {
                    loadMore = false;
                }
            }
        });
    }

    //发送下载数据
    public void sendDownloadData(int id) {
        // Reports a completed download of the given mod id. The response is only logged and
        // changes no state.
        Map<String, Object> params = new HashMap<>();
        // The mod id is the only parameter. The result goes to the log in every callback and never
        // reaches the row that triggered it.
        params.put("id", id);
        HttpHelper.get(mActivity, ServiceInterface.game_module_cd, params, new JsonResponseCallback<ArrayList<Boolean>>(mActivity, new TypeToken<ArrayList<Boolean>>() {
        }.getType()) {
            @Override
            public void onFailure(int code, String errorMsg) {
                Log.e("asd", "sad");
            }

            @Override
            public void onDataEmpty(int code, String errorMsg) {
                Log.e("asd", "sad");
            }

            @Override
            public void onSuccess(ArrayList<Boolean> response, int id) {
                Log.e("asd", "sad");
            }
        });
    }

    /**
     * Selecting the tab that is already active does nothing. Otherwise the sort order and the tab
     * colors change, and both lists are reloaded from page 1.
     */
    public void chooseTab(int type) {//1热门 2最新
        if (type == chooseType) {
            return;
        }
        chooseType = type;
        if (chooseType == 1) {
            orderType = ORDER_ALL_DOWNLOADS;
            tvHot.setTextColor(Color.WHITE);
            tvHot.setBackgroundDrawable(DrawableUtil.getRoundRectDrawable(ColorTheme.COLOR_SELECTED, DensityUtil.dp2px(11)));
            tvNew.setTextColor(ColorTheme.COLOR_BACKGROUND);
            // Color 0 gives the inactive tab a transparent background, so only the container
            // behind it shows; the active tab gets the selected color.
            tvNew.setBackgroundDrawable(DrawableUtil.getRoundRectDrawable(0, DensityUtil.dp2px(11)));
        } else {
            orderType = ORDER_CREATE_TIME;
            tvNew.setTextColor(Color.WHITE);
            tvNew.setBackgroundDrawable(DrawableUtil.getRoundRectDrawable(ColorTheme.COLOR_SELECTED, DensityUtil.dp2px(11)));
            tvHot.setTextColor(ColorTheme.COLOR_BACKGROUND);
            tvHot.setBackgroundDrawable(DrawableUtil.getRoundRectDrawable(0, DensityUtil.dp2px(11)));
        }
        // After the reset, the first response brings page back to 2, so the pinned notice list is
        // fetched again for the new order.
        page = 1;
        // Clearing the pinned list here matters because the page 2 branch of getData appends to
        // it. Without the clear, each tab change would list the same notices again.
        modBeanList.clear();
        myAdapter.notifyDataSetChanged();
        modTopBeanList.clear();
        myTopAdapter.notifyDataSetChanged();
        getData();
    }

    /**
     * Builds the screenshot dialog content once. modImageShow reuses it on every call.
     */
    private void initModImageDialog() {
        dialogView = new RelativeLayout(mActivity);
        dialogView.setId(dialogView.hashCode());
        dialogView.setBackgroundDrawable(DrawableUtil.getRoundRectDrawable(ColorTheme.COLOR_PRIMARY, dp10));
        // The same 330 by 330 dp size is also set on the dialog window in modImageShow, after the
        // first show.
        RelativeLayout.LayoutParams dialogViewParams = new RelativeLayout.LayoutParams(DensityUtil.dp2px(330), DensityUtil.dp2px(330));
        dialogViewParams.topMargin = DensityUtil.dp2px(20);
        dialogViewParams.bottomMargin = DensityUtil.dp2px(20);
        dialogView.setLayoutParams(dialogViewParams);

        RelativeLayout titleView = new RelativeLayout(mActivity);
        titleView.setId(titleView.hashCode());
        RelativeLayout.LayoutParams titleViewParams =
                new RelativeLayout.LayoutParams(-1, DensityUtil.dp2px(44));
        titleView.setBackgroundDrawable(DrawableUtil.getRoundRectDrawable(
                ColorTheme.COLOR_PRIMARY,
                dp10,
                0.0f,
                dp10,
                0.0f));
        dialogView.addView(titleView, titleViewParams);

        modTvTitle = new TextView(mActivity);
        modTvTitle.setId(modTvTitle.hashCode());
        modTvTitle.setTextColor(Color.WHITE);
        modTvTitle.setTextSize(16);
        modTvTitle.setText("模组名称");
        modTvTitle.setPadding(DensityUtil.dp2px(14), 0, 0, 0);
        // The back arrow is a compound drawable on the title. setCompoundDrawables draws a
        // drawable using its bounds, so the 10 by 20 dp bounds are set on it first.
        Bitmap backDrawable = DrawableUtil.getImageFromAssetsFile(PluginManager.getInstance().pluginApkPath, "assets/icon_mod_back.png");
        BitmapDrawable bd = new BitmapDrawable(backDrawable);
        bd.setBounds(0, 0, DensityUtil.dp2px(10), DensityUtil.dp2px(20));
        modTvTitle.setCompoundDrawablePadding(dp10);
        modTvTitle.setCompoundDrawables(bd, null, null, null);
        // The dialog field is never null here, because this title only appears inside the dialog
        // after modImageShow has created it.
        modTvTitle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        RelativeLayout.LayoutParams tvTitleParams =
                new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tvTitleParams.addRule(RelativeLayout.CENTER_VERTICAL);
        titleView.addView(modTvTitle, tvTitleParams);

        ScrollView scrollView = new ScrollView(mActivity);
        scrollView.setId(scrollView.hashCode());
        RelativeLayout.LayoutParams scrollViewParams =
                new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dp2px(271));
        scrollViewParams.addRule(BELOW, titleView.getId());
        scrollViewParams.bottomMargin = DensityUtil.dp2px(15);
        dialogView.addView(scrollView, scrollViewParams);

        LinearLayout imageInfoView = new LinearLayout(mActivity);
        imageInfoView.setId(imageInfoView.hashCode());
        imageInfoView.setOrientation(LinearLayout.VERTICAL);
        imageInfoView.setGravity(Gravity.CENTER_HORIZONTAL);
        imageInfoView.setBackgroundColor(ColorTheme.COLOR_BACKGROUND);
        imageInfoView.setPadding(DensityUtil.dp2px(15), DensityUtil.dp2px(15), DensityUtil.dp2px(15), DensityUtil.dp2px(15));
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the column is as wide as the scroll view
        // and as tall as its images, which is what lets it scroll.
        FrameLayout.LayoutParams imageInfoParams = new FrameLayout.LayoutParams(-1, -2);
        scrollView.addView(imageInfoView, imageInfoParams);

        showImage1 = new ImageView(mActivity);
        showImage1.setId(showImage1.hashCode());
        showImage1.setBackgroundColor(Color.WHITE);
        // Each image is full width with a wrapped height, and every image after the first gets a
        // 10 dp top gap.
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(-1, -2);
        imageInfoView.addView(showImage1, imageParams);
        showImage2 = new ImageView(mActivity);
        showImage2.setId(showImage2.hashCode());
        showImage2.setBackgroundColor(Color.WHITE);
        LinearLayout.LayoutParams imageParams2 = new LinearLayout.LayoutParams(-1, -2);
        imageParams2.topMargin = dp10;
        imageInfoView.addView(showImage2, imageParams2);
        showImage3 = new ImageView(mActivity);
        showImage3.setId(showImage3.hashCode());
        showImage3.setBackgroundColor(Color.WHITE);
        LinearLayout.LayoutParams imageParams3 = new LinearLayout.LayoutParams(-1, -2);
        imageParams3.topMargin = dp10;
        imageInfoView.addView(showImage3, imageParams3);
        showImage4 = new ImageView(mActivity);
        showImage4.setId(showImage4.hashCode());
        showImage4.setBackgroundColor(Color.WHITE);
        LinearLayout.LayoutParams imageParams4 = new LinearLayout.LayoutParams(-1, -2);
        imageParams4.topMargin = dp10;
        imageInfoView.addView(showImage4, imageParams4);
        showImage5 = new ImageView(mActivity);
        showImage5.setId(showImage5.hashCode());
        showImage5.setBackgroundColor(Color.WHITE);
        LinearLayout.LayoutParams imageParams5 = new LinearLayout.LayoutParams(-1, -2);
        imageParams5.topMargin = dp10;
        imageInfoView.addView(showImage5, imageParams5);

        imageViewList.add(showImage1);
        imageViewList.add(showImage2);
        imageViewList.add(showImage3);
        imageViewList.add(showImage4);
        imageViewList.add(showImage5);
    }

    /**
     * Shows the screenshot dialog for one mod. imgUrl is either one URL or several URLs joined
     * with '|'. The dialog cannot be cancelled by touch or back, and only the title tap dismisses
     * it.
     */
    public void modImageShow(String title, String imgUrl) {
        if (dialog == null) {
            dialog = new AlertDialog.Builder(mActivity).create();
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            // AlertDialog installs its own content when it is first shown. Because of that, the
            // window size and dialogView are set after show(), so this content is the one that
            // stays.
            dialog.show();
            dialog.getWindow().setLayout(DensityUtil.dp2px(330), DensityUtil.dp2px(330));
            dialog.setContentView(dialogView);
            dialog.setCancelable(false);
        } else {
            dialog.show();
        }

        modTvTitle.setText(title);
        // All five image views are hidden first, so images from the previous mod do not stay
        // visible when this one has fewer.
        showImage1.setVisibility(GONE);
        showImage2.setVisibility(GONE);
        showImage3.setVisibility(GONE);
        showImage4.setVisibility(GONE);
        showImage5.setVisibility(GONE);
        if (!imgUrl.contains("|")) {
            // Glide loads the image asynchronously, and loading into a view clears any earlier
            // request on that view, so a fast switch between mods does not show an old image.
            Glide.with(mActivity).load(imgUrl).into(showImage1);
            showImage1.setVisibility(VISIBLE);
        } else {
            // The '|' is escaped because split takes a regular expression. For example,
            // "a.png|b.png" fills showImage1 and showImage2.
            String[] urls = imgUrl.split("\\|");
            // Only the first five URLs are used, because the loop also stops at
            // imageViewList.size(). For example, seven URLs fill all five views and the last two
            // are dropped.
            for (int i = 0; i < urls.length && i < imageViewList.size(); i++) {
                Glide.with(mActivity).load(urls[i]).into(imageViewList.get(i));
                imageViewList.get(i).setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Each label helper returns the English text for SKIN_TYPE 2 and the default text otherwise.
     * The click handlers compare the button text with these same helpers, so a label change has to
     * go through them.
     */
    private String getIgnore() {
        String text = "忽略";
        if (DownloadModIcon.SKIN_TYPE == 2) {
            text = "Ignore";
        }
        return text;
    }

    private String getDownloadText() {
        String text = "下载";
        if (DownloadModIcon.SKIN_TYPE == 2) {
            text = "Download";
        }
        return text;
    }

    private String getDeleteText() {
        String text = "删除";
        if (DownloadModIcon.SKIN_TYPE == 2) {
            text = "Delete";
        }
        return text;
    }

    /**
     * With SKIN_TYPE 2 this and getDownLoadingText both return "Loading".
     */
    private String getUnzipText() {
        String text = "解压中";
        if (DownloadModIcon.SKIN_TYPE == 2) {
            text = "Loading";
        }
        return text;
    }

    private String getDownLoadingText() {
        String text = "下载中";
        if (DownloadModIcon.SKIN_TYPE == 2) {
            text = "Loading";
        }
        return text;
    }

    /**
     * Adapter for the paged mod list. Each row is built fresh on every call, and convertView is
     * never reused.
     */
    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return modBeanList.size();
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
            // A position past the end of the list gets an empty layout instead of an index error.
            if (position >= modBeanList.size()) {
                return new RelativeLayout(mActivity);
            }
            // Single-element array so the click handler and the timer callbacks can change the
            // flag. A captured local variable must be effectively final.
            boolean[] hasDownload = {false};
            // The row is an outer layout that wraps a 44 dp high info row, and all the children
            // below are placed inside info by RelativeLayout rules.
            View itemView = new RelativeLayout(mActivity);
            ViewGroup.LayoutParams[] params = new ViewGroup.LayoutParams[]{
                    new ViewGroup.LayoutParams(-2, -2),
            };
            RelativeLayout info = new RelativeLayout(mActivity);
            info.setId(info.hashCode());
            // Rows alternate between two background colors by even and odd position.
            if (position % 2 == 0) {
                info.setBackgroundColor(ColorTheme.COLOR_SURFACE);
            } else {
                info.setBackgroundColor(ColorTheme.COLOR_BACKGROUND);
            }
            RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
                    -1,
                    DensityUtil.dp2px(44));
            ((RelativeLayout) itemView).addView(info, params1);

            TextView time = new TextView(mActivity);
            time.setId(time.hashCode());
            time.setTextColor(0xB3FFFFFF);
            time.setTextSize(11);

            // update_time is in seconds, and Date needs milliseconds. For example, 1 becomes 1000.
            Long timeStr = modBeanList.get(position).getUpdate_time() * 1000L;
            Date dataTime = new Date(timeStr);
            // A new SimpleDateFormat is made for each row, using the default locale and time zone.
            // The year is not shown, so dates from different years look alike.
            SimpleDateFormat formatter = new SimpleDateFormat("MM-dd");
            String millisecondStrings = formatter.format(dataTime);
            time.setText(millisecondStrings);

            RelativeLayout.LayoutParams timeParams =
                    new RelativeLayout.LayoutParams(DensityUtil.dp2px(35), LayoutParams.WRAP_CONTENT);
            timeParams.addRule(RelativeLayout.CENTER_VERTICAL);
            timeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            timeParams.leftMargin = DensityUtil.dp2px(5);
            info.addView(time, timeParams);

            // One TextView serves as the Download, downloading, unzip and Delete button. Its text
            // is the state that the click handler checks.
            TextView download = new TextView(mActivity);
            download.setId(download.hashCode());
            download.setBackground(DrawableUtil.getRoundRectBorderDrawable(ColorTheme.COLOR_SURFACE, dp10, DensityUtil.dp2px(1), ColorTheme.COLOR_PRIMARY_DARK));
            download.setText(getDownloadText());
            download.setTextColor(ColorTheme.COLOR_PRIMARY_DARK);
            if (DownloadModIcon.SKIN_TYPE == 2) {
                download.setTextSize(8);
            } else {
                download.setTextSize(12);
            }
            download.setGravity(Gravity.CENTER);
            RelativeLayout.LayoutParams downloadParams =
                    new RelativeLayout.LayoutParams(DensityUtil.dp2px(45), DensityUtil.dp2px(22));
            downloadParams.addRule(RelativeLayout.CENTER_VERTICAL);
            downloadParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            downloadParams.rightMargin = DensityUtil.dp2px(5);
            info.addView(download, downloadParams);

            // The screenshot icon sits left of the button. It is made invisible, not gone, when
            // there is no screenshot, so the size and name keep their positions.
            ImageView modImageView = new ImageView(mActivity);
            modImageView.setId(modImageView.hashCode());
            RelativeLayout.LayoutParams modImageParams =
                    new RelativeLayout.LayoutParams(DensityUtil.dp2px(20), DensityUtil.dp2px(20));
            modImageParams.addRule(RelativeLayout.CENTER_VERTICAL);
            modImageParams.addRule(RelativeLayout.LEFT_OF, download.getId());
            modImageParams.rightMargin = DensityUtil.dp2px(15);
            info.addView(modImageView, modImageParams);
            Bitmap defaultDrawable = DrawableUtil.getImageFromAssetsFile(PluginManager.getInstance().pluginApkPath, "assets/icon_mod_default.png");
            modImageView.setImageBitmap(defaultDrawable);
            if (TextUtils.isEmpty(modBeanList.get(position).getScreencap())) {
                modImageView.setVisibility(INVISIBLE);
            } else {
                modImageView.setVisibility(VISIBLE);
            }
            modImageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // position is captured for this row, so the tap opens the dialog with this
                    // row's name and screenshot string.
                    modImageShow(modBeanList.get(position).getName(), modBeanList.get(position).getScreencap());
                }
            });

            TextView size = new TextView(mActivity);
            size.setId(size.hashCode());
            size.setTextSize(11);
            size.setTextColor(0xB3FFFFFF);
            // "MB" is appended unless the value already ends in "mb" in any case. For example,
            // "12.5" shows as "12.5MB" and "3Mb" stays as it is.
            if (modBeanList.get(position).getSize().toLowerCase().endsWith("mb")) {
                size.setText(modBeanList.get(position).getSize());
            } else {
                size.setText(modBeanList.get(position).getSize() + "MB");
            }
            RelativeLayout.LayoutParams sizeParams = new RelativeLayout.LayoutParams(-2, -2);
            sizeParams.addRule(RelativeLayout.CENTER_VERTICAL);
            sizeParams.addRule(RelativeLayout.LEFT_OF, modImageView.getId());
            sizeParams.rightMargin = DensityUtil.dp2px(15);
            info.addView(size, sizeParams);

            // Here file_url is used as a folder name under the path from
            // DeviceUtil.getSdcardPath(), and the same value is also passed to DownloadTask.
            String dirName = modBeanList.get(position).getFile_url();
            String dirPath = DeviceUtil.getSdcardPath();
            dirName = dirPath + "/" + dirName;
            // The downloaded archive is expected at <dirPath>/<file_url>/<id><name>.zip. For
            // example, id 12 with name "abc" gives "12abc.zip". If that file exists, the row
            // starts in the Delete state.
            File file = new File(dirName + "/" + modBeanList.get(position).getId() + modBeanList.get(position).getName() + ".zip");
            if (file.exists()) {
                download.setText(getDeleteText());
                download.setBackground(DrawableUtil.getRoundRectDrawable(ColorTheme.COLOR_BORDER, dp10));
                download.setTextColor(ColorTheme.COLOR_HIGHLIGHT);
                hasDownload[0] = true;
            }

            TextView name = new TextView(mActivity);
            name.setId(name.hashCode());
            name.setTextColor(Color.WHITE);
            name.setTextSize(12);
            // The name sits between the date and the size through RIGHT_OF and LEFT_OF, so a long
            // name is squeezed into the space that is left.
            name.setText(modBeanList.get(position).getName());
            RelativeLayout.LayoutParams nameParams =
                    new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            nameParams.addRule(RelativeLayout.CENTER_VERTICAL);
            nameParams.addRule(RelativeLayout.RIGHT_OF, time.getId());
            nameParams.addRule(RelativeLayout.LEFT_OF, size.getId());
            nameParams.leftMargin = dp10 * 2;
            nameParams.rightMargin = dp10;
            info.addView(name, nameParams);
            download.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // hasDownload[0] picks the branch: false starts a download, and true deletes
                    // the archive that the row found or downloaded.
                    if (!hasDownload[0]) {
                        boolean hasPressiom = true;
                        // Below API 24 no check is made. From API 24 to 29 the storage permission
                        // check decides. From API 30 on, all-files access is needed.
                        if (Build.VERSION.SDK_INT < 24) {
                            hasPressiom = true;
                        } else if (Build.VERSION.SDK_INT <= 29) {
                            // If DeviceUtil.hasStoragePermission returns false, the tap does
                            // nothing further, and the label stays as it is.
                            hasPressiom = DeviceUtil.hasStoragePermission(mActivity);
                        } else {
                            if (!Environment.isExternalStorageManager()) {
                                try {
                                    // The per-app settings screen is opened with this package's
                                    // URI so all-files access can be granted there; both intents
                                    // set FLAG_ACTIVITY_NEW_TASK.
                                    Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.setData(Uri.parse("package:" + mActivity.getPackageName()));
                                    mActivity.startActivity(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // Fallback to the general all-files access screen if the
                                    // per-app screen cannot be opened.
                                    Intent intent = new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    mActivity.startActivity(intent);
                                }
                                // The download does not start on this tap. The user has to tap
                                // again after granting access.
                                hasPressiom = false;
                            }
                        }
                        if (hasPressiom) {
                            // The download starts only while the label reads Download or Delete.
                            // Taps during the download or unzip labels are ignored, so one row
                            // cannot start a second download.
                            if (download.getText().toString().trim().equals(getDownloadText())
                                    || download.getText().toString().trim().equals(getDeleteText())) {
                                // The label changes before the thread starts, so a second tap
                                // during the startup already fails the text check above.
                                download.setText(getDownLoadingText());
                                download.setBackground(DrawableUtil.getRoundRectDrawable(Color.TRANSPARENT, dp10));
                                // Each tap that passes starts a new Thread around a DownloadTask,
                                // given the bean, its file_url and the button. The callback
                                // receives a zip4j ProgressMonitor.
                                new Thread(new DownloadTask(modBeanList.get(position), modBeanList.get(position).getFile_url(), download, new DownloadCallback() {
                                    @Override
                                    public void onProgress(ProgressMonitor monitor) {
                                        // The task runs on the Timer thread, so every view change
                                        // is posted to the UI thread.
                                        Timer timer = new Timer(true);
                                        TimerTask timerTask = new TimerTask() {
                                            @Override
                                            public void run() {
                                                int precentDone;
                                                // Each tick posts the unzip label, including the
                                                // final tick. The two posts of the final tick run in
                                                // order on the UI thread, so the Delete label is the
                                                // one that stays.
                                                precentDone = monitor.getPercentDone();
                                                download.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        download.setText(getUnzipText());
                                                    }
                                                });
                                                // At 100 percent the row switches to Delete, the
                                                // completed download is reported once, and the timer
                                                // is cancelled so polling stops.
                                                if (precentDone >= 100) {
                                                    download.post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            download.setText(getDeleteText());
                                                            download.setBackground(DrawableUtil.getRoundRectDrawable(ColorTheme.COLOR_BORDER, dp10));
                                                            download.setTextColor(ColorTheme.COLOR_HIGHLIGHT);
                                                            // hasDownload[0] is set on the UI thread, the same
                                                            // thread that reads it in onClick.
                                                            hasDownload[0] = true;
                                                            sendDownloadData(modBeanList.get(position).getId());
                                                        }
                                                    });
                                                    // cancel stops any later runs of this Timer; the run
                                                    // that is in progress still finishes.
                                                    timer.cancel();
                                                }
                                            }
                                        };
                                        // The progress is polled every 100 ms, starting at once.
                                        // The timer is a daemon thread, so it does not keep the
                                        // process alive.
                                        timer.schedule(timerTask, 0, 100);
                                    }
                                })).start();
                            }
                        }
                    } else {
                        // The path is rebuilt from the bean at tap time, in the same way as when
                        // the row was drawn.
                        String dirName = modBeanList.get(position).getFile_url();
                        String dirPath = DeviceUtil.getSdcardPath();
                        dirName = dirPath + "/" + dirName;
                        File file = new File(dirName + "/" + modBeanList.get(position).getId() + modBeanList.get(position).getName() + ".zip");
                        // Nothing is deleted unless the mod folder lies inside dirPath and the
                        // archive lies inside that folder. This covers a file_url or name that
                        // resolves elsewhere, for example one containing "..".
                        if (!isWithinDir(dirPath, new File(dirName)) || !isWithinDir(dirName, file)) {
                            return;
                        }
                        try {
                            // The button returns to Download only if the delete did not throw.
                            // After a ZipException the row keeps its Delete state.
                            ZipUtils.deleteZipFile(file, dirName);
                            download.setBackground(DrawableUtil.getRoundRectBorderDrawable(ColorTheme.COLOR_SURFACE, dp10, DensityUtil.dp2px(1), ColorTheme.COLOR_PRIMARY_DARK));
                            download.setText(getDownloadText());
                            download.setTextColor(ColorTheme.COLOR_PRIMARY_DARK);
                            hasDownload[0] = false;
                        } catch (ZipException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

            return itemView;
        }
    }

    /**
     * Adapter for the pinned notice rows shown above the mod list. Each row has a link label and
     * an Ignore label.
     */
    private class MyTopAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return modTopBeanList.size();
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
            View itemView = new RelativeLayout(mActivity);
            ViewGroup.LayoutParams[] params = new ViewGroup.LayoutParams[]{
                    new ViewGroup.LayoutParams(-2, -2),
            };
            RelativeLayout info = new RelativeLayout(mActivity);
            info.setId(info.hashCode());
            // Every notice row uses the same background color, unlike the mod rows, which
            // alternate.
            info.setBackgroundColor(ColorTheme.COLOR_DIVIDER);
            RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
                    -1,
                    DensityUtil.dp2px(44));
            ((RelativeLayout) itemView).addView(info, params1);

            TextView time = new TextView(mActivity);
            time.setId(time.hashCode());
            time.setTextColor(0xB3FFFFFF);
            time.setTextSize(11);

            // time_str is shown as the server sent it, unlike the mod list, which formats a
            // timestamp in seconds.
            time.setText(modTopBeanList.get(position).getTime_str());

            RelativeLayout.LayoutParams timeParams =
                    new RelativeLayout.LayoutParams(DensityUtil.dp2px(35), LayoutParams.WRAP_CONTENT);
            timeParams.addRule(RelativeLayout.CENTER_VERTICAL);
            timeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            timeParams.leftMargin = DensityUtil.dp2px(5);
            info.addView(time, timeParams);

            TextView name = new TextView(mActivity);
            name.setId(name.hashCode());
            name.setTextColor(Color.WHITE);
            name.setTextSize(12);
            name.setText(modTopBeanList.get(position).getTitle());
            RelativeLayout.LayoutParams nameParams =
                    new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            nameParams.addRule(RelativeLayout.CENTER_VERTICAL);
            nameParams.addRule(RelativeLayout.RIGHT_OF, time.getId());
            nameParams.leftMargin = dp10 * 2;
            nameParams.rightMargin = dp10;
            info.addView(name, nameParams);

            TextView ignore = new TextView(mActivity);
            ignore.setId(ignore.hashCode());
            ignore.setText(getIgnore());
            ignore.setTextColor(ColorTheme.COLOR_PRIMARY_DARK);
            ignore.setTextSize(12);
            ignore.setGravity(Gravity.CENTER);
            RelativeLayout.LayoutParams ignoreParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            ignoreParams.addRule(RelativeLayout.CENTER_VERTICAL);
            ignoreParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            ignoreParams.rightMargin = DensityUtil.dp2px(16);
            info.addView(ignore, ignoreParams);

            // A short vertical separator, 1 by 13 dp, placed left of the Ignore label.
            View line = new View(mActivity);
            line.setId(line.hashCode());
            line.setBackgroundColor(ColorTheme.COLOR_SHADOW);
            RelativeLayout.LayoutParams lineParams = new RelativeLayout.LayoutParams(
                    DensityUtil.dp2px(1),
                    DensityUtil.dp2px(13));
            lineParams.addRule(RelativeLayout.CENTER_VERTICAL);
            lineParams.addRule(RelativeLayout.LEFT_OF, ignore.getId());
            lineParams.rightMargin = DensityUtil.dp2px(10);
            info.addView(line, lineParams);

            TextView tvLinkView = new TextView(mActivity);
            tvLinkView.setId(tvLinkView.hashCode());
            tvLinkView.setTextColor(Color.WHITE);
            tvLinkView.setTextSize(12);
            // The label text comes from getButton_name(), and a tap on it opens getLink() below.
            tvLinkView.setText(modTopBeanList.get(position).getButton_name());
            RelativeLayout.LayoutParams modImageParams =
                    new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            modImageParams.addRule(RelativeLayout.CENTER_VERTICAL);
            modImageParams.addRule(RelativeLayout.LEFT_OF, line.getId());
            modImageParams.rightMargin = DensityUtil.dp2px(10);
            info.addView(tvLinkView, modImageParams);

            // A divider is drawn under every row except the last one, and never with SKIN_TYPE 1.
            if (getCount() - 1 != position) {
                if (DownloadModIcon.SKIN_TYPE != 1) {
                    View lineTwo = new View(mActivity);
                    lineTwo.setId(lineTwo.hashCode());
                    lineTwo.setBackgroundColor(ColorTheme.COLOR_SHADOW);
                    RelativeLayout.LayoutParams lineTwoParams = new RelativeLayout.LayoutParams(
                            -1,
                            DensityUtil.dp2px(1));
                    lineTwoParams.addRule(ALIGN_PARENT_BOTTOM);
                    info.addView(lineTwo, lineTwoParams);
                }
            }

            // status 2 from the server hides the row permanently. tempStatus 2 comes from Ignore
            // and lasts until the panel is closed. A hidden row still keeps its list slot, and
            // only its content is gone.
            if (modTopBeanList.get(position).getStatus() == 2) {
                info.setVisibility(GONE);
            } else {
                if (modTopBeanList.get(position).getTempStatus() == 2) {
                    info.setVisibility(GONE);
                } else {
                    info.setVisibility(VISIBLE);
                }
            }

            // Ignore changes only the bean in memory. Nothing is sent to the server, and the
            // notice comes back after the panel is closed or the notices are fetched again.
            ignore.setOnClickListener(view -> {
                modTopBeanList.get(position).setTempStatus(2);
                myTopAdapter.notifyDataSetChanged();
            });

            tvLinkView.setOnClickListener(view -> {
                // The link opens in an external viewer only when it is non-empty.
                if (!TextUtils.isEmpty(modTopBeanList.get(position).getLink())) {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(modTopBeanList.get(position).getLink());
                    intent.setData(content_url);
                    mActivity.startActivity(intent);
                }
            });

            return itemView;
        }
    }

    /**
     * Called when the close icon is tapped.
     */
    interface CloseListener {
        void close();
    }

    /**
     * Opens the search overlay for keyWord and loads the first page of results. The overlay is
     * added last and fills the panel, so it covers the lists under it.
     */
    private void initSearchInfoView(String keyWord) {
        try {
            // Any overlay from an earlier search is removed first, so only one overlay is ever
            // attached.
            if (searchInfoView != null && searchInfoView.getParent() != null) {
                this.removeView(searchInfoView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The old results are dropped before the new adapter is attached, so the new overlay
        // starts with an empty list.
        searchBeanList.clear();

        searchInfoView = new RelativeLayout(mActivity);
        searchInfoView.setId(searchInfoView.hashCode());
        searchInfoView.setBackgroundDrawable(DrawableUtil.getRoundRectDrawable(ColorTheme.COLOR_PRIMARY, dp10));
        RelativeLayout.LayoutParams searchInfoViewParams = new RelativeLayout.LayoutParams(-1, -1);
        addView(searchInfoView, searchInfoViewParams);

        RelativeLayout serchTopView = new RelativeLayout(mActivity);
        serchTopView.setId(serchTopView.hashCode());
        serchTopView.setBackgroundDrawable(DrawableUtil.getRoundRectBorderDrawable(
                ColorTheme.COLOR_PRIMARY,
                dp10,
                dp10,
                0.0f,
                0.0f,
                ColorTheme.COLOR_PRIMARY,
                1));
        // 44 dp header: the back arrow at the left, the search label at the right and the keyword
        // field between them.
        RelativeLayout.LayoutParams serchTopViewParams = new RelativeLayout.LayoutParams(-1, DensityUtil.dp2px(44));

        ImageView imgBack = new ImageView(mActivity);
        imgBack.setId(imgBack.hashCode());
        Bitmap imgBackDrawable = DrawableUtil.getImageFromAssetsFile(PluginManager.getInstance().pluginApkPath, "assets/icon_mod_back.png");
        imgBack.setImageBitmap(imgBackDrawable);
        imgBack.setPadding(DensityUtil.dp2px(5), 0, DensityUtil.dp2px(5), 0);
        RelativeLayout.LayoutParams imgBackParams =
                new RelativeLayout.LayoutParams(dp10 * 2, dp10 * 2);
        imgBackParams.addRule(RelativeLayout.CENTER_VERTICAL);
        imgBackParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        imgBackParams.leftMargin = dp10;
        serchTopView.addView(imgBack, imgBackParams);
        imgBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back only hides the overlay. The next search removes it and builds a new one.
                searchInfoView.setVisibility(GONE);
                // Clearing searchEdt resets the tab-bar field. The overlay's own field goes away
                // with the overlay when the next search removes it.
                searchEdt.setText("");
            }
        });

        // Created here, before its settings, because the tvSearch click handler below captures it.
        EditText searchKeyEdt = new EditText(mActivity);

        TextView tvSearch = new TextView(mActivity);
        tvSearch.setId(tvSearch.hashCode());
        tvSearch.setText("搜索");
        tvSearch.setTextColor(Color.WHITE);
        tvSearch.setTextSize(13);
        RelativeLayout.LayoutParams tvSearchParams =
                new RelativeLayout.LayoutParams(-2, -2);
        tvSearchParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        tvSearchParams.addRule(RelativeLayout.CENTER_VERTICAL);
        tvSearchParams.rightMargin = dp10 * 3 / 2;
        serchTopView.addView(tvSearch, tvSearchParams);
        tvSearch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The page is reset and the results are cleared before the keyword is checked. So
                // a blank keyword still empties the list and shows the toast.
                searchPage = 1;
                searchBeanList.clear();
                searchAdapter.notifyDataSetChanged();

                String str = searchKeyEdt.getText().toString().trim();
                if (str.equals("")) {
                    Toast.makeText(mActivity, "请输入模组名称", Toast.LENGTH_LONG).show();
                    return;
                }
                // getSearchData returns at once if moduleInfoBean is still null, which leaves the
                // list empty with no toast.
                getSearchData(str);
            }
        });

        searchKeyEdt.setId(searchKeyEdt.hashCode());
        searchKeyEdt.setTextSize(10);
        searchKeyEdt.setText("");
        searchKeyEdt.setTextColor(Color.WHITE);
        searchKeyEdt.setHint("搜索模组名称");
        // The field starts with the keyword that opened the overlay.
        searchKeyEdt.setText(keyWord);
        searchKeyEdt.setHintTextColor(0x4DFFFFFF);
        searchKeyEdt.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        searchKeyEdt.setBackgroundDrawable(DrawableUtil.getRoundRectDrawable(ColorTheme.COLOR_ACCENT, DensityUtil.dp2px(10)));
        searchKeyEdt.setPadding(
                DensityUtil.dp2px(5),
                DensityUtil.dp2px(1),
                DensityUtil.dp2px(1),
                DensityUtil.dp2px(1));
        searchKeyEdt.setGravity(Gravity.LEFT | Gravity.CENTER);
        // This padding replaces the one set a few lines above.
        searchKeyEdt.setPadding(dp10, 0, dp10, 0);
        RelativeLayout.LayoutParams etSearchParams =
                new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, dp10 * 2);
        etSearchParams.addRule(RelativeLayout.RIGHT_OF, imgBack.getId());
        etSearchParams.addRule(RelativeLayout.LEFT_OF, tvSearch.getId());
        etSearchParams.addRule(RelativeLayout.CENTER_VERTICAL);
        etSearchParams.leftMargin = DensityUtil.dp2px(5);
        etSearchParams.rightMargin = dp10 * 3 / 2;

        searchKeyEdt.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    DeviceUtil.showSoftInput(mActivity);
                }
            }
        });

        searchKeyEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        serchTopView.addView(searchKeyEdt, etSearchParams);
        searchInfoView.addView(serchTopView, serchTopViewParams);

        RelativeLayout listViewInfo = new RelativeLayout(mActivity);
        listViewInfo.setId(listViewInfo.hashCode());
        listViewInfo.setBackgroundColor(ColorTheme.COLOR_BACKGROUND);

        RelativeLayout.LayoutParams listViewInfoParams = new RelativeLayout.LayoutParams(-1, -1);
        listViewInfoParams.addRule(RelativeLayout.BELOW, serchTopView.getId());
        listViewInfoParams.leftMargin = dp10 / 2;
        listViewInfoParams.rightMargin = dp10 / 2;
        listViewInfoParams.bottomMargin = dp10 / 2;
        //无数据显示
        tvNodata = new TextView(mActivity);
        tvNodata.setId(tvNodata.hashCode());
        tvNodata.setTextSize(11);
        tvNodata.setGravity(Gravity.CENTER_HORIZONTAL);
        tvNodata.setTextColor(0x99FFFFFF);
        tvNodata.setLineSpacing(1.0f, 1.5f);

        // The keyword is colored green inside the no-results sentence. The span runs from
        // str1.length() to str1.length() + keyWord.length(). For example, str1 has 8 characters,
        // so "abc" covers 8 to 11.
        String str1 = "很抱歉！未能搜到";
        String str2 = "的相关结果\n您可以试一下其他关键词~";

        SpannableStringBuilder sb = new SpannableStringBuilder(str1 + keyWord + str2);
        sb.setSpan(
                new ForegroundColorSpan(ColorTheme.COLOR_PRIMARY_DARK),
                str1.length(),
                str1.length() + keyWord.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        tvNodata.setText(sb);

        RelativeLayout.LayoutParams tvNodataParams =
                new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tvNodataParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        listViewInfo.addView(tvNodata, tvNodataParams);
        // Built hidden. It is shown only when the first page of a search returns no data.
        tvNodata.setVisibility(GONE);

        searchListView = new ListView(mActivity);
        searchListView.setId(searchListView.hashCode());
        searchListView.setSelector(android.R.color.transparent);
        searchListView.setDivider(null);
        RelativeLayout.LayoutParams listViewParams =
                new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        listViewInfo.addView(searchListView, listViewParams);

        searchAdapter = new SearchAdapter();
        searchListView.setAdapter(searchAdapter);

        searchListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                mFirstVisibleItem = firstVisibleItem;
                mVisibleItemCount = visibleItemCount;

                // Same threshold as the main list: with 20 results loaded, row 11 at the top asks
                // for the next page.
                if (mFirstVisibleItem > searchBeanList.size() - 10 && searchLoadMore && searchBeanList.size() > 0) {
                    // Uses searchKeyWord, the keyword of the last request, and not the text now in
                    // the field.
                    getSearchData(searchKeyWord);
                }
            }
        });

        // The list area goes under the header at full size, with 5 dp margins at the sides and the
        // bottom.
        searchInfoView.addView(listViewInfo, listViewInfoParams);

        // searchPage is reset before the request, because it may still hold a later page from the
        // previous overlay.
        searchPage = 1;
        getSearchData(keyWord);
    }

    /**
     * Keyword of the latest request. Scroll paging reuses it, while the overlay field may hold
     * text that has been edited since.
     */
    private String searchKeyWord;
    /**
     * Requests one page of search results within the current module. It returns without a request
     * until the first list response has set moduleInfoBean, because its id is needed as manage_id.
     */
    public void getSearchData(String keyWord) {
        if (moduleInfoBean == null) {
            return;
        }

        // Saved before the request, so paging during the wait for this response uses this keyword.
        searchKeyWord = keyWord;

        // Cleared before the request so scrolling does not request the same page twice.
        searchLoadMore = false;
        Map<String, Object> params = new HashMap<>();
        params.put("manage_id", moduleInfoBean.getId());
        params.put("page", searchPage);
        params.put("list_rows", searchPageList_rows);
        // The keyword is sent as the name parameter, and manage_id ties the search to the module
        // from the first list response.
        params.put("name", keyWord);
        HttpHelper.get(mActivity, ServiceInterface.game_module_gsl, params, new JsonResponseCallback<ArrayList<ModInfoBean>>(mActivity, new TypeToken<ArrayList<ModInfoBean>>() {
        }.getType()) {
            @Override
            public void onFailure(int code, String errorMsg) {
                searchLoadMore = false;
            }

            @Override
            public void onDataEmpty(int code, String errorMsg) {
                searchLoadMore = false;
                // The no-results text appears only for page 1. An empty later page just stops
                // paging.
                if (searchPage == 1) {
                    tvNodata.setVisibility(VISIBLE);
                    String str1 = "很抱歉！未能搜到";
                    String str2 = "的相关结果\n您可以试一下其他关键词~";

                    // The text is rebuilt with this request's keyword, which may differ from the
                    // keyword the overlay opened with.
                    SpannableStringBuilder sb = new SpannableStringBuilder(str1 + keyWord + str2);
                    sb.setSpan(
                            new ForegroundColorSpan(ColorTheme.COLOR_PRIMARY_DARK),
                            str1.length(),
                            str1.length() + keyWord.length(),
                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    tvNodata.setText(sb);
                }
            }

            @Override
            public void onSuccess(ArrayList<ModInfoBean> response, int id) {
                if (response != null) {
                    searchBeanList.addAll(response);
                    searchAdapter.notifyDataSetChanged();
                    // The no-results text is hidden only when rows arrive. An empty list that is
                    // not null leaves it as it was.
                    if (response.size() > 0) {
                        tvNodata.setVisibility(GONE);
                    }
                    // A full page means more may follow. A shorter page ends paging.
                    if (response.size() < searchPageList_rows) {
                        searchLoadMore = false;
                    } else {
                        searchLoadMore = true;
                    }
                }
                // Goes up on every success, even when the response is null.
                searchPage++;
            }
        });
    }

    /**
     * Adapter for search results. It matches MyAdapter row for row, except for the permission
     * checks before a download.
     */
    private class SearchAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return searchBeanList.size();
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
            if (position >= searchBeanList.size()) {
                return new RelativeLayout(mActivity);
            }
            boolean[] hasDownload = {false};
            View itemView = new RelativeLayout(mActivity);
            ViewGroup.LayoutParams[] params = new ViewGroup.LayoutParams[]{
                    new ViewGroup.LayoutParams(-2, -2),
            };
            RelativeLayout info = new RelativeLayout(mActivity);
            info.setId(info.hashCode());
            if (position % 2 == 0) {
                info.setBackgroundColor(ColorTheme.COLOR_SURFACE);
            } else {
                info.setBackgroundColor(ColorTheme.COLOR_BACKGROUND);
            }
            RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
                    -1,
                    DensityUtil.dp2px(44));
            ((RelativeLayout) itemView).addView(info, params1);

            TextView time = new TextView(mActivity);
            time.setId(time.hashCode());
            time.setTextColor(0xB3FFFFFF);
            time.setTextSize(11);

            // The same step from seconds to milliseconds as in MyAdapter: for example, 60 becomes
            // 60000.
            Long timeStr = searchBeanList.get(position).getUpdate_time() * 1000L;
            Date dataTime = new Date(timeStr);
            SimpleDateFormat formatter = new SimpleDateFormat("MM-dd");
            String millisecondStrings = formatter.format(dataTime);
            time.setText(millisecondStrings);

            RelativeLayout.LayoutParams timeParams =
                    new RelativeLayout.LayoutParams(DensityUtil.dp2px(35), LayoutParams.WRAP_CONTENT);
            timeParams.addRule(RelativeLayout.CENTER_VERTICAL);
            timeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            timeParams.leftMargin = DensityUtil.dp2px(5);
            info.addView(time, timeParams);

            TextView download = new TextView(mActivity);
            download.setId(download.hashCode());
            download.setBackground(DrawableUtil.getRoundRectBorderDrawable(ColorTheme.COLOR_SURFACE, dp10, DensityUtil.dp2px(1), ColorTheme.COLOR_PRIMARY_DARK));
            download.setText(getDownloadText());
            download.setTextColor(ColorTheme.COLOR_PRIMARY_DARK);
            if (DownloadModIcon.SKIN_TYPE == 2) {
                download.setTextSize(8);
            } else {
                download.setTextSize(12);
            }
            download.setGravity(Gravity.CENTER);
            RelativeLayout.LayoutParams downloadParams =
                    new RelativeLayout.LayoutParams(DensityUtil.dp2px(45), DensityUtil.dp2px(22));
            downloadParams.addRule(RelativeLayout.CENTER_VERTICAL);
            downloadParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            downloadParams.rightMargin = DensityUtil.dp2px(5);
            info.addView(download, downloadParams);

            ImageView modImageView = new ImageView(mActivity);
            modImageView.setId(modImageView.hashCode());
            RelativeLayout.LayoutParams modImageParams =
                    new RelativeLayout.LayoutParams(DensityUtil.dp2px(20), DensityUtil.dp2px(20));
            modImageParams.addRule(RelativeLayout.CENTER_VERTICAL);
            modImageParams.addRule(RelativeLayout.LEFT_OF, download.getId());
            modImageParams.rightMargin = DensityUtil.dp2px(15);
            info.addView(modImageView, modImageParams);
            Bitmap defaultDrawable = DrawableUtil.getImageFromAssetsFile(PluginManager.getInstance().pluginApkPath, "assets/icon_mod_default.png");
            modImageView.setImageBitmap(defaultDrawable);
            if (TextUtils.isEmpty(searchBeanList.get(position).getScreencap())) {
                modImageView.setVisibility(INVISIBLE);
            } else {
                modImageView.setVisibility(VISIBLE);
            }
            modImageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    modImageShow(searchBeanList.get(position).getName(), searchBeanList.get(position).getScreencap());
                }
            });

            TextView size = new TextView(mActivity);
            size.setId(size.hashCode());
            size.setTextSize(11);
            size.setTextColor(0xB3FFFFFF);
            if (searchBeanList.get(position).getSize().toLowerCase().endsWith("mb")) {
                size.setText(searchBeanList.get(position).getSize());
            } else {
                size.setText(searchBeanList.get(position).getSize() + "MB");
            }
            RelativeLayout.LayoutParams sizeParams =
                    new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            sizeParams.addRule(RelativeLayout.CENTER_VERTICAL);
            sizeParams.addRule(RelativeLayout.LEFT_OF, modImageView.getId());
            sizeParams.rightMargin = DensityUtil.dp2px(15);
            info.addView(size, sizeParams);

            String dirName = searchBeanList.get(position).getFile_url();
            String dirPath = DeviceUtil.getSdcardPath();
            dirName = dirPath + "/" + dirName;
            // The same archive path rule as MyAdapter, so a mod downloaded from either list shows
            // Delete in both.
            File file = new File(dirName + "/" + searchBeanList.get(position).getId() + searchBeanList.get(position).getName() + ".zip");
            if (file.exists()) {
                download.setText(getDeleteText());
                download.setBackground(DrawableUtil.getRoundRectDrawable(ColorTheme.COLOR_BORDER, dp10));
                download.setTextColor(ColorTheme.COLOR_HIGHLIGHT);
                hasDownload[0] = true;
            }

            TextView name = new TextView(mActivity);
            name.setId(name.hashCode());
            name.setTextColor(Color.WHITE);
            name.setTextSize(12);
            name.setText(searchBeanList.get(position).getName());
            RelativeLayout.LayoutParams nameParams =
                    new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            nameParams.addRule(RelativeLayout.CENTER_VERTICAL);
            nameParams.addRule(RelativeLayout.RIGHT_OF, time.getId());
            nameParams.addRule(RelativeLayout.LEFT_OF, size.getId());
            nameParams.leftMargin = dp10 * 2;
            nameParams.rightMargin = dp10;
            info.addView(name, nameParams);
            download.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!hasDownload[0]) {
                        // Here the storage permission check and both PermissionsUtil checks must
                        // pass, on every API level, before a download starts.
                        if (DeviceUtil.hasStoragePermission(mActivity)) {
                            // If either PermissionsUtil check fails, the tap ends with the label
                            // unchanged, so it can be tapped again.
                            if (!permissionsUtil.verifyPermissions()) {
                                return;
                            }
                            if (!permissionsUtil.verifyExternalStorageManager()) {
                                return;
                            }
                            // The same label gate as the main list, which stops a second download
                            // from one row.
                            if (download.getText().toString().trim().equals(getDownloadText())
                                    || download.getText().toString().trim().equals(getDeleteText())) {
                                download.setText(getDownLoadingText());
                                download.setBackground(DrawableUtil.getRoundRectDrawable(Color.TRANSPARENT, dp10));
                                new Thread(new DownloadTask(searchBeanList.get(position), searchBeanList.get(position).getFile_url(), download, new DownloadCallback() {
                                    @Override
                                    public void onProgress(ProgressMonitor monitor) {
                                        // Progress polling and the final report work as in
                                        // MyAdapter, with the id taken from searchBeanList.
                                        Timer timer = new Timer(true);
                                        TimerTask timerTask = new TimerTask() {
                                            @Override
                                            public void run() {
                                                int precentDone;
                                                precentDone = monitor.getPercentDone();
                                                download.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        download.setText(getUnzipText());
                                                    }
                                                });
                                                if (precentDone >= 100) {
                                                    download.post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            download.setText(getDeleteText());
                                                            download.setBackground(DrawableUtil.getRoundRectDrawable(ColorTheme.COLOR_BORDER, dp10));
                                                            download.setTextColor(ColorTheme.COLOR_HIGHLIGHT);
                                                            hasDownload[0] = true;
                                                            //发送下载数据
                                                            sendDownloadData(searchBeanList.get(position).getId());
                                                        }
                                                    });
                                                    timer.cancel();
                                                }
                                            }
                                        };
                                        timer.schedule(timerTask, 0, 100);
                                    }
                                })).start();
                            }
                        }
                    } else {
                        String dirName = searchBeanList.get(position).getFile_url();
                        String dirPath = DeviceUtil.getSdcardPath();
                        dirName = dirPath + "/" + dirName;
                        File file = new File(dirName + "/" + searchBeanList.get(position).getId() + searchBeanList.get(position).getName() + ".zip");
                        // The same containment checks as the main list run before anything is
                        // deleted.
                        if (!isWithinDir(dirPath, new File(dirName)) || !isWithinDir(dirName, file)) {
                            return;
                        }
                        try {
                            // On success the row goes back to Download, and a ZipException leaves
                            // it in the Delete state.
                            ZipUtils.deleteZipFile(file, dirName);
                            download.setBackground(DrawableUtil.getRoundRectBorderDrawable(ColorTheme.COLOR_SURFACE, dp10, DensityUtil.dp2px(1), ColorTheme.COLOR_PRIMARY_DARK));
                            download.setText(getDownloadText());
                            download.setTextColor(ColorTheme.COLOR_PRIMARY_DARK);
                            hasDownload[0] = false;
                        } catch (ZipException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

            return itemView;
        }
    }

    /**
     * True when target resolves to baseDir itself or to a path below it. Both sides are made
     * canonical first, so "..", "." and symbolic links are resolved before the check. The
     * separator is added to the prefix, so base "/a/b" does not match "/a/bc/x". Any IOException
     * gives false.
     */
    private boolean isWithinDir(String baseDir, File target) {
        try {
            String base = new File(baseDir).getCanonicalPath();
            // For example, base /s and target /s/../t become /s and /t. /t neither equals /s nor
            // starts with /s/, so the result is false.
            String path = target.getCanonicalPath();
            // A base that already ends in the separator, such as the root /, is used as it is, so
            // no double separator is built.
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            // path.equals(base) accepts the folder itself, which covers an empty file_url, where
            // the mod folder is the base path.
            return path.equals(base) || path.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * A marquee scrolls only for a single-line view that is selected or focused. The repeat limit
     * of -1 makes it scroll forever.
     */
    private void setMarqueeText(TextView tvView) {
        tvView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        tvView.setSingleLine();
        tvView.setSelected(true);
        tvView.requestFocus();
        tvView.setFocusable(true);
        tvView.setMarqueeRepeatLimit(-1);
        tvView.setFocusableInTouchMode(true);
    }

    /**
     * Clickable span that only sets the text color. Its click does nothing.
     */
    public class MyUrlSpan extends ClickableSpan {
        private String TAG = "MyUrlSpan";
        private int tv_color = Color.BLUE;

        public MyUrlSpan(int tv_color) {
            this.tv_color = tv_color;
        }

        @Override
        public void onClick(View widget) {
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Overriding without calling super skips ClickableSpan's default link color and
            // underline, so the text gets only tv_color.
            ds.setColor(tv_color);
        }
    }
}
