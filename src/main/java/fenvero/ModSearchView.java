/*
 * Builds a full-screen mod search panel and runs paged searches for it. The constructor lays out a
 * header (back button, rounded search field, clear icon, search button) and a result area (count
 * banner, empty-result tip, list). It then attaches itself to the given parent layout. Listeners
 * receive this view, the search field or the count banner, and reach its public fields. search()
 * posts one page request and appends the parsed items to modInfoList, which is also the adapter's
 * backing list. keyword, page and hasMore are shared state between the constructor, search() and
 * its callbacks.
 */
package fenvero;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bz.moddownload.plugin.speedtool.downloadmod.Params;
import com.bz.moddownload.plugin.speedtool.downloadmod.bean.ModInfoBean;
import com.bz.archivedownload.plugin.speedtool.downloadmod.bean.ModuleInfoBean;
import com.bz.moddownload.plugin.speedtool.downloadmod.bean.SearchResultBean;
import com.bz.moddownload.plugin.speedtool.http.utils.ServiceInterface;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

public class ModSearchView extends RelativeLayout {
    public Activity activity;

    /**
     * Same list object as resultAdapter.items, set in the constructor. Search results are appended
     * here and then notifyDataSetChanged is called, so replacing this reference would leave the
     * adapter showing the old list.
     */
    public List<ModInfoBean> modInfoList = new ArrayList<>();
    public ListView listView;
    public DownloadTask2 callback;
    public RelativeLayout parentLayout;
    public TextView emptyTip;
    // 圆角值
    public int cornerRadius = UiUtils.dp(10);
    public String keyword;
    /**
     * One-based page number sent with each request. It rises by one after each response whose list
     * is non-null, and page == 1 selects the first-page banner and the no-result tip.
     */
    public int page = 1;
    /**
     * Sent as list_rows; a response shorter than this is treated as the last page.
     */
    public int pageSize = 20;

    /**
     * Cleared as soon as a request starts. Only a response with a full page sets it back to true;
     * a short page, a null list, an error or a failure all leave it false.
     */
    public boolean hasMore = true;
    public int offset;
    public ModuleInfoBean moduleInfo;
    public ModListAdapter resultAdapter;

    /**
     * Builds the whole view tree and then, as its last step, adds itself to parentView at full
     * size, so callers must not add it again.
     */
    public ModSearchView(Activity activity, ModuleInfoBean moduleInfo, RelativeLayout parentView) {
        super(activity);
        this.activity = activity;
        this.moduleInfo = moduleInfo;
        parentLayout = parentView;
        //拦截穿透事件
        setOnClickListener(new EmptyClickListener(this));

        // 创建编辑框
        EditText etSearchFibEdit = new EditText(activity);
        // Created before the layout code because the search button, editor action and scroll
        // listeners are given it before it is configured and placed further down.
        TextView textCountTeb = new TextView(activity);
        modInfoList.clear();

        final int primaryColor = ColorTheme.COLOR_PRIMARY; // 使用 COLOR_PRIMARY 填充

        // 设置背景为圆角矩形
        this.setBackgroundDrawable(UiUtils.roundRect(primaryColor, cornerRadius));

        // ========== 头部 ==========
        RelativeLayout ll17 = new RelativeLayout(activity);
        // Views get ids from their hash codes so that RelativeLayout rules such as RIGHT_OF and
        // BELOW can refer to them.
        ll17.setId(ll17.hashCode());
        float radius = cornerRadius;
        GradientDrawable bg17 = new GradientDrawable();
        bg17.setColor(primaryColor);
        // Radii run in x/y pairs for top-left, top-right, bottom-right and bottom-left. Only the
        // two top corners are rounded, so the header matches the rounded panel above and meets the
        // results area flat below.
        bg17.setCornerRadii(new float[]{radius, radius, radius, radius, 0, 0, 0, 0});
        bg17.setStroke(1, primaryColor);
        ll17.setBackgroundDrawable(bg17);
        // Header row is fixed at 44dp high across the full width.
        LayoutParams layoutParams8 = new LayoutParams(LayoutParams.MATCH_PARENT, UiUtils.dp(44));

        ImageView back = new ImageView(activity);
        back.setId(back.hashCode());
        back.setImageDrawable(UiUtils.loadIcon("icon_mod_back.png"));
        back.setPadding(UiUtils.dp(5), 0, UiUtils.dp(5), 0);
        // The back icon is a square of twice the corner radius, so 20dp with the 10dp radius, with
        // a left margin of one radius.
        RelativeLayout.LayoutParams addFavoLp = new RelativeLayout.LayoutParams(cornerRadius * 2, cornerRadius * 2);
        addFavoLp.addRule(RelativeLayout.CENTER_VERTICAL);
        addFavoLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // 设置左边距
        addFavoLp.leftMargin = cornerRadius;
        ll17.addView(back, addFavoLp);
        // The listener is given the search field so it can use its window token to hide the
        // keyboard before closing the panel.
        back.setOnClickListener(new SearchCloseListener(this, etSearchFibEdit));

        // 创建搜索容器
        RelativeLayout searchContainer = new RelativeLayout(activity);
        searchContainer.setId(searchContainer.hashCode());
        // 在 ll17 中添加搜索容器
        RelativeLayout.LayoutParams searchContainerParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, UiUtils.dp(30));
        // 设置左边距为back图片的右边缘
        searchContainerParams.addRule(RelativeLayout.RIGHT_OF, back.getId());
        searchContainerParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // Left gap of half a radius (5dp) from the back icon; the 15dp right margin keeps the pill
        // off the header edge.
        searchContainerParams.setMargins(cornerRadius / 2, 0, UiUtils.dp(15), 0);
        ll17.addView(searchContainer, searchContainerParams);
        // 给searchContainer设置背景，实现圆角和宽度自适应
        searchContainer.setBackgroundDrawable(UiUtils.roundRect(ColorTheme.COLOR_ACCENT, UiUtils.dp(15)));

        TextView btnSearch = new TextView(activity);
        btnSearch.setId(btnSearch.hashCode());
        btnSearch.setText("搜索");
        btnSearch.setTextColor(Color.WHITE);
        btnSearch.setGravity(Gravity.CENTER);
        btnSearch.setTextSize(13);
        btnSearch.setBackgroundDrawable(UiUtils.roundRect(0xFF0D7D22, UiUtils.dp(15)));
        RelativeLayout.LayoutParams btnSearchParams = new RelativeLayout.LayoutParams(UiUtils.dp(60), UiUtils.dp(27));
        btnSearchParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        btnSearchParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // A 1.5dp right inset keeps the 27dp button inside the 30dp pill's rounded right end.
        btnSearchParams.setMargins(0, 0, UiUtils.dp(1.5f), 0);
        searchContainer.addView(btnSearch, btnSearchParams);
        btnSearch.setOnClickListener(new SearchButtonListener(this, etSearchFibEdit, textCountTeb));

        // 创建删除按钮
        ImageView ivSearchDelete = new ImageView(activity);
        ivSearchDelete.setId(ivSearchDelete.hashCode());
        RelativeLayout.LayoutParams ivSearchDeleteParams = new RelativeLayout.LayoutParams(UiUtils.dp(12), UiUtils.dp(12));
        // 水平位置：使用addRule(RelativeLayout.LEFT_OF)确保在搜索按钮左边
        // 垂直位置：使用addRule(RelativeLayout.CENTER_VERTICAL)确保与搜索按钮垂直居中对齐
        ivSearchDeleteParams.addRule(RelativeLayout.LEFT_OF, btnSearch.getId());
        // The clear icon sits one corner radius to the left of the search button, vertically
        // centred with it.
        ivSearchDeleteParams.setMargins(0, 0, cornerRadius, 0);
        ivSearchDeleteParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // 将删除按钮添加到搜索容器
        searchContainer.addView(ivSearchDelete, ivSearchDeleteParams);
        // 初始隐藏删除按钮
        ivSearchDelete.setVisibility(View.GONE);
        // Starts hidden; ClearIconTextWatcher on the field is handed this icon.
        ivSearchDelete.setImageDrawable(UiUtils.loadIcon("icon_mod_edit_clear.png"));
        ivSearchDelete.setOnClickListener(new ClearTextClickListener(this, etSearchFibEdit));


        // 创建搜索输入框
        etSearchFibEdit.setId(etSearchFibEdit.hashCode());
        etSearchFibEdit.setTextSize(12);
        etSearchFibEdit.setText("");
        etSearchFibEdit.setTextColor(Color.WHITE);
        etSearchFibEdit.setHint("搜索模组名称");
        etSearchFibEdit.setHintTextColor(0x4dFFFFFF);
        etSearchFibEdit.setIncludeFontPadding(false);
        etSearchFibEdit.setGravity(Gravity.CENTER_VERTICAL);
        etSearchFibEdit.setPadding(0, 0, 0, 0);
        etSearchFibEdit.setBackground(null);
        // IME_ACTION_SEARCH together with setSingleLine makes the keyboard show a search action
        // instead of a newline; that action reaches SearchActionListener.
        etSearchFibEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        etSearchFibEdit.setSingleLine();

        // 将搜索输入框添加到搜索容器
        RelativeLayout.LayoutParams etSearchFibEditParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        etSearchFibEditParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT); // 左对齐
        etSearchFibEditParams.addRule(RelativeLayout.LEFT_OF, ivSearchDelete.getId()); // 位于删除按钮左侧
        // One corner radius of padding on each side, keeping text clear of the pill's rounded left
        // edge and of the clear icon.
        etSearchFibEditParams.rightMargin = etSearchFibEditParams.leftMargin = cornerRadius;
        etSearchFibEdit.addTextChangedListener(new ClearIconTextWatcher(this, ivSearchDelete));
        etSearchFibEdit.setOnEditorActionListener(new SearchActionListener(this, etSearchFibEdit, textCountTeb));

        searchContainer.addView(etSearchFibEdit, etSearchFibEditParams);


        this.addView(ll17, layoutParams8);
        // ========== 搜索结果展示区域 ==========
        RelativeLayout searchResultContainer = new RelativeLayout(activity);
        searchResultContainer.setId(searchResultContainer.hashCode());
        searchResultContainer.setBackgroundColor(ColorTheme.COLOR_BACKGROUND);

        RelativeLayout.LayoutParams searchResultContainerParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The results area sits below the header and is inset by half a radius on the left, right
        // and bottom, so the panel's rounded background frames it.
        searchResultContainerParams.addRule(RelativeLayout.BELOW, ll17.getId());
        searchResultContainerParams.leftMargin = searchResultContainerParams.rightMargin = searchResultContainerParams.bottomMargin = cornerRadius / 2;
        emptyTip = new TextView(activity);
        emptyTip.setId(emptyTip.hashCode());
        emptyTip.setTextSize(11);
        emptyTip.setGravity(Gravity.CENTER_HORIZONTAL);
        emptyTip.setTextColor(0x99ffffff);
        // A 1.5 line-spacing multiplier spaces out the two-line message set on a first-page
        // failure.
        emptyTip.setLineSpacing(1.0f, 1.5f);
        RelativeLayout.LayoutParams emptyTipParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        emptyTipParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        searchResultContainer.addView(emptyTip, emptyTipParams);
        // Shown only when the first page fails; a successful page with items hides it again.
        emptyTip.setVisibility(View.GONE);

        // 搜索结果文本
        textCountTeb.setId(textCountTeb.hashCode());
        textCountTeb.setTextSize(11);
        textCountTeb.setTextColor(Color.WHITE);
        textCountTeb.setGravity(Gravity.CENTER);
        // Hidden until the first page returns, when it shows the total count.
        textCountTeb.setVisibility(View.GONE);
        textCountTeb.setBackgroundColor(0xff011207);
        LayoutParams textCountTebParams = new LayoutParams(LayoutParams.MATCH_PARENT, UiUtils.dp(30));
        searchResultContainer.addView(textCountTeb, textCountTebParams);

        // ListView 显示搜索结果
        listView = new ListView(activity);
        listView.setId(listView.hashCode());
        listView.setSelector(android.R.color.transparent);
        // 不显示列表分隔线
        listView.setDivider(null);
        RelativeLayout.LayoutParams listViewParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The list is anchored below the count banner.
        listViewParams.addRule(RelativeLayout.BELOW, textCountTeb.getId());
        searchResultContainer.addView(listView, listViewParams);

        resultAdapter = new ModListAdapter(activity, new ItemClickHandler(this));
        // Shares modInfoList with the adapter instead of copying it, so appends in search() show
        // up after notifyDataSetChanged.
        resultAdapter.items = modInfoList;
        listView.setAdapter(resultAdapter);
        listView.setOnScrollListener(new ScrollLoadListener(this, textCountTeb));
        this.addView(searchResultContainer, searchResultContainerParams);
        // Paging starts at 1 so the first search fills the banner.
        page = 1;
        //输入框获取焦点
        etSearchFibEdit.requestFocus();
        // Keyboard display is scheduled 300 ms later on a Timer rather than done now; the panel is
        // only attached to parentView on the next line.
        new Timer().schedule(new ShowKeyboardTask(this, etSearchFibEdit), 300);
        parentView.addView(this, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    // 搜索方法
    public void search(String keyword, TextView textCountTeb) {
        // Stores the keyword for later requests. The method neither clears modInfoList nor resets
        // page, so a new keyword needs both reset first or its results are appended to the
        // previous ones.
        this.keyword = keyword;
        // Set false before the request goes out; only a full page in the callback sets it true
        // again.
        hasMore = false;

        HashMap<String, Object> params = new HashMap<>();
        params.put("game_id", Params.getGameId());
        params.put("manage_id", moduleInfo.getId());
        // The current page and page size go with every request; the server's page size is read as
        // pageSize, which is 20 by default.
        params.put("page", page);
        params.put("list_rows", pageSize);

        params.put("name", keyword);

        params.put("params_version_code", 1);
        // The response is parsed into a SearchResultBean through the TypeToken before onSuccess
        // receives it.
        HttpClient.post(activity, ServiceInterface.game_module_gsl, params, new GsonCallback(activity, new TypeToken<SearchResultBean>() {
        }.getType()) {

            @Override
            public void onSuccess(Object result, int resultCode) {
                SearchResultBean resultBean = (SearchResultBean) result;

                // A null bean or a null list changes nothing: the page stays put and hasMore stays
                // false, so no further page is marked as available.
                if (resultBean != null && resultBean.getList() != null) {
                    // Items are appended, not replaced, so a later page adds to the rows already
                    // shown.
                    modInfoList.addAll(resultBean.getList());
                    resultAdapter.notifyDataSetChanged();
                    // An empty page leaves the tip's current visibility as it is; only a page with
                    // items hides it.
                    if (resultBean.getList().size() > 0) {
                        emptyTip.setVisibility(View.GONE);
                    }
                    // Only the first page sets the banner. For example, with a total of 37 and the
                    // keyword "abc", the prefix "搜索到37条关于" is 8 characters, so characters 8 to 11
                    // are coloured. The offsets assume the concatenated text starts with the
                    // prefix, followed directly by the keyword.
                    if (page == 1) {
                        String prefix = String.format("搜索到%d条关于", resultBean.getTotal());
                        SpannableStringBuilder spannable = new SpannableStringBuilder(
                                SpanUtils.concat(
                                        SpanUtils.of(prefix),
                                        keyword,
                                        "的结果"
                                )
                        );
                        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ColorTheme.COLOR_PRIMARY_DARK);
                        // SPAN_EXCLUSIVE_INCLUSIVE also colours any text inserted right after the
                        // keyword.
                        spannable.setSpan(foregroundColorSpan, prefix.length(), prefix.length() + keyword.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        textCountTeb.setText(spannable);
                        textCountTeb.setVisibility(View.VISIBLE);
                    }
                    // With pageSize 20, a page of 20 items sets hasMore to true and the next
                    // request asks for page 2; a page of 7 items sets it false.
                    if (resultBean.getList().size() < pageSize) {
                        hasMore = false;
                    } else {
                        hasMore = true;
                    }
                    // The page advances only after a response with a non-null list, whatever its
                    // size.
                    ++page;
                }

            }

            @Override
            public void onError(int code, String message) {
                // An error response only stops further paging; the list, banner and tip are left
                // untouched.
                hasMore = false;
            }

            @Override
            public void onFailure(int code, String message) {
                hasMore = false;
                // Only a first-page failure shows the tip. The 8-character prefix "很抱歉！未能搜到" puts
                // the coloured keyword at characters 8 up to 8 plus the keyword length. Failures
                // on later pages only stop paging.
                if (page == 1) {
                    emptyTip.setVisibility(View.VISIBLE);
                    String prefix = "很抱歉！未能搜到";
                    String suffix = "的相关结果\n您可以试一下其他关键词~";
                    SpannableStringBuilder spannable = new SpannableStringBuilder(
                            SpanUtils.concat(
                                    SpanUtils.of(prefix),
                                    keyword,
                                    suffix
                            )
                    );
                    ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ColorTheme.COLOR_PRIMARY_DARK);
                    spannable.setSpan(foregroundColorSpan, prefix.length(), prefix.length() + keyword.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    emptyTip.setText(spannable);
                }
            }
        });
    }
}
