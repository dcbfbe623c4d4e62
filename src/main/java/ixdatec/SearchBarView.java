/*
 * Builds a full-screen search panel for one module configuration and attaches itself to the given
 * parent layout. The constructor lays out a top bar (back button, rounded input with clear and
 * search buttons) above a panel holding a result-count line, an empty-state message and a ListView
 * whose adapter shares the modList instance. search() posts the keyword with the current page and
 * page size, appends each returned page to modList and advances page and hasMore, which together
 * track paging. The listeners built here all receive this view, and several also receive the
 * shared EditText or count TextView.
 */
package ixdatec;

import jalvino.JsonResponseCallback;

import jalvino.DrawableUtils;

import jalvino.DensityUtil;

import jalvino.ColorRes;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bz.archivedownload.plugin.speedtool.downloadmod.Params;
import com.bz.archivedownload.plugin.speedtool.downloadmod.bean.ModInfoBean;
import com.bz.archivedownload.plugin.speedtool.downloadmod.bean.ModuleInfoBean;
import com.bz.archivedownload.plugin.speedtool.downloadmod.bean.SearchResultBean;
import com.bz.archivedownload.plugin.speedtool.http.utils.ServiceInterface;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

public class SearchBarView extends RelativeLayout {
    public Activity activity;
    public int basePadding;
    public int extraPadding;
    public ModuleInfoBean moduleInfo;
    public RelativeLayout parentLayout;
    public TextView emptyView;
    public ListView resultList;
    public List<ModInfoBean> modList;
    public ModListAdapter adapter;
    public SearchListener listener;
    public String keyword;
    /**
     * 1-based page that the next search() asks for; it advances only after a success response
     * carrying a non-null list.
     */
    public int page;
    public int pageSize;
    public boolean hasMore;

    public SearchBarView(Activity activity, ModuleInfoBean moduleInfoBean, RelativeLayout parentLayout) {
        super(activity);
        this.modList = new ArrayList<>();
        this.basePadding = DensityUtil.dp2px(10.0f);
        this.page = 1;
        this.pageSize = 20;
        this.hasMore = true;

        this.activity = activity;
        this.moduleInfo = moduleInfoBean;
        this.parentLayout = parentLayout;

        setOnClickListener(new SearchBarClickListener(this));

        // editText and textView are created before any layout code so that the listeners wired up
        // below can hold them; they are only styled and added later.
        EditText editText = new EditText(activity);
        TextView textView = new TextView(activity);

        this.modList.clear();
        int color = ColorRes.panelColor;
        setBackgroundDrawable(DrawableUtils.getRoundRectDrawable(color, this.basePadding));

        RelativeLayout controlBar = new RelativeLayout(activity);
        // Each child gets an id from its hashCode because the RelativeLayout rules below refer to
        // siblings by id.
        controlBar.setId(controlBar.hashCode());
        float f = (float) this.basePadding;
        GradientDrawable barBackground = new GradientDrawable();
        barBackground.setColor(color);
        // Only the first four radii (the top-left and top-right corners) are rounded, so the bar's
        // bottom edge stays square against the panel below.
        barBackground.setCornerRadii(new float[]{f, f, f, f, 0.0f, 0.0f, 0.0f, 0.0f});
        barBackground.setStroke(1, color);
        controlBar.setBackgroundDrawable(barBackground);
        LayoutParams controlBarLayout = new LayoutParams(-1, DensityUtil.dp2px(44.0f));

        ImageView backButton = new ImageView(activity);
        backButton.setId(backButton.hashCode());
        backButton.setImageDrawable(UiUtils.getAssetDrawable(activity, "icon_mod_back.png"));
        backButton.setPadding(DensityUtil.dp2px(5.0f), 0, DensityUtil.dp2px(5.0f), 0);
        LayoutParams backButtonLayout = new LayoutParams(this.basePadding * 2, this.basePadding * 2);
        backButtonLayout.addRule(15);
        backButtonLayout.addRule(9);
        backButtonLayout.leftMargin = this.basePadding;
        controlBar.addView(backButton, backButtonLayout);
        backButton.setOnClickListener(new BackClickListener(this, editText));

        RelativeLayout inputBackground = new RelativeLayout(activity);
        inputBackground.setId(inputBackground.hashCode());
        LayoutParams inputBgLayout = new LayoutParams(-1, DensityUtil.dp2px(30.0f));
        inputBgLayout.addRule(1, backButton.getId());
        inputBgLayout.addRule(15);
        inputBgLayout.setMargins(this.basePadding / 2, 0, DensityUtil.dp2px(15.0f), 0);
        controlBar.addView(inputBackground, inputBgLayout);
        inputBackground.setBackgroundDrawable(DrawableUtils.getRoundRectDrawable(ColorRes.inputBg, DensityUtil.dp2px(15.0f)));

        TextView searchButton = new TextView(activity);
        searchButton.setId(searchButton.hashCode());
        searchButton.setText("搜索");
        searchButton.setTextColor(-1);
        searchButton.setGravity(17);
        searchButton.setTextSize(13.0f);
        searchButton.setBackgroundDrawable(DrawableUtils.getRoundRectDrawable(-15893214, DensityUtil.dp2px(15.0f)));
        LayoutParams searchButtonLayout = new LayoutParams(DensityUtil.dp2px(60.0f), DensityUtil.dp2px(27.0f));
        searchButtonLayout.addRule(11);
        searchButtonLayout.addRule(15);
        searchButtonLayout.setMargins(0, 0, DensityUtil.dp2px(1.5f), 0);
        inputBackground.addView(searchButton, searchButtonLayout);
        searchButton.setOnClickListener(new SearchButtonListener(this, editText, textView));

        ImageView clearButton = new ImageView(activity);
        clearButton.setId(clearButton.hashCode());
        LayoutParams clearButtonLayout = new LayoutParams(DensityUtil.dp2px(12.0f), DensityUtil.dp2px(12.0f));
        // The clear button sits left of the search button, and the input later fills the space
        // left of the clear button, so the row reads input, clear, search from left to right.
        clearButtonLayout.addRule(0, searchButton.getId());
        clearButtonLayout.setMargins(0, 0, this.basePadding, 0);
        clearButtonLayout.addRule(15);
        inputBackground.addView(clearButton, clearButtonLayout);
        clearButton.setVisibility(8);
        clearButton.setImageDrawable(UiUtils.getAssetDrawable(activity, "icon_mod_edit_clear.png"));
        clearButton.setOnClickListener(new ClearClickListener(this, editText));

        editText.setId(editText.hashCode());
        editText.setTextSize(12.0f);
        editText.setText("");
        editText.setTextColor(-1);
        editText.setHint("搜索存档名称");
        editText.setHintTextColor(1308622847);
        editText.setIncludeFontPadding(false);
        editText.setGravity(16);
        editText.setPadding(0, 0, 0, 0);
        editText.setBackground(null);
        // Sets the keyboard action to search; the editor-action listener is built with the same
        // EditText and count view as the search button's listener.
        editText.setImeOptions(3);
        editText.setSingleLine();
        LayoutParams inputLayout = new LayoutParams(-1, -1);
        inputLayout.addRule(9);
        inputLayout.addRule(0, clearButton.getId());
        inputLayout.rightMargin = this.basePadding;
        inputLayout.leftMargin = this.basePadding;
        editText.addTextChangedListener(new QueryTextWatcher(this, clearButton));
        editText.setOnEditorActionListener(new EditorActionListener(this, editText, textView));
        inputBackground.addView(editText, inputLayout);

        addView(controlBar, controlBarLayout);

        RelativeLayout panel = new RelativeLayout(activity);
        panel.setId(panel.hashCode());
        panel.setBackgroundColor(ColorRes.listBackgroundColor);
        LayoutParams panelLayout = new LayoutParams(-1, -1);
        // The panel is placed below the control bar and inset by half of basePadding on the left,
        // right and bottom.
        panelLayout.addRule(3, controlBar.getId());
        int margin = this.basePadding / 2;
        panelLayout.leftMargin = margin;
        panelLayout.rightMargin = margin;
        panelLayout.bottomMargin = margin;

        TextView emptyText = new TextView(activity);
        this.emptyView = emptyText;
        emptyText.setId(emptyText.hashCode());
        this.emptyView.setTextSize(11.0f);
        this.emptyView.setGravity(1);
        this.emptyView.setTextColor(-1711276033);
        this.emptyView.setLineSpacing(1.0f, 1.5f);
        LayoutParams emptyLayout = new LayoutParams(-2, -2);
        emptyLayout.addRule(13);
        panel.addView(this.emptyView, emptyLayout);
        // The empty-state message stays hidden until an error on the first page reveals it in
        // search().
        this.emptyView.setVisibility(8);

        textView.setId(textView.hashCode());
        textView.setTextSize(11.0f);
        textView.setTextColor(-1);
        textView.setGravity(17);
        textView.setVisibility(8);
        textView.setBackgroundColor(-16707065);
        LayoutParams countLayout = new LayoutParams(-1, DensityUtil.dp2px(30.0f));
        panel.addView(textView, countLayout);

        ListView listView = new ListView(activity);
        this.resultList = listView;
        listView.setId(listView.hashCode());
        this.resultList.setSelector(android.R.color.transparent);
        this.resultList.setDivider(null);
        LayoutParams listLayout = new LayoutParams(-1, -1);
        listLayout.addRule(3, textView.getId());
        panel.addView(this.resultList, listLayout);

        this.adapter = new ModListAdapter(activity, new ResultItemListener(this));
        // The adapter holds the same list object as modList, so appending to modList and calling
        // notifyDataSetChanged is all a new page needs.
        this.adapter.items = this.modList;
        this.resultList.setAdapter(this.adapter);
        this.resultList.setOnScrollListener(new ScrollListener(this, textView));

        addView(panel, panelLayout);

        this.page = 1;
        editText.requestFocus();
        // ShowKeyboardTask runs on a Timer thread after 300 ms, once focus has been requested on
        // the field.
        new Timer().schedule(new ShowKeyboardTask(this, editText), 300L);
        // The view adds itself to parentLayout at full size, so callers only construct it and must
        // not add it again.
        parentLayout.addView(this, new LayoutParams(-1, -1));
    }

    /**
     * Requests one page for str using page and pageSize; nothing here clears modList, so each
     * call's results are appended to whatever the list already holds.
     */
    public void search(String str, TextView textView) {
        this.keyword = str;
        // hasMore drops to false before the request, so it reads false until a response arrives,
        // and only a full page sets it back to true.
        this.hasMore = false;
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("game_id", Params.getGameId());
        hashMap.put("config_id", this.moduleInfo.getId());
        hashMap.put("page", Integer.valueOf(this.page));
        hashMap.put("list_rows", Integer.valueOf(this.pageSize));
        hashMap.put("name", str);
        hashMap.put("params_version_code", 1);
        RequestHelper.postRequest(this.activity, ServiceInterface.game_onfile_gsl, hashMap, new JsonResponseCallback(this.activity, new TypeToken<SearchResultBean>() {
        }.getType()) {
            @Override
            public void onSuccess(Object result, int i) {
                SearchResultBean searchResultBean = (SearchResultBean) result;
                // A null list changes nothing, page included, and hasMore stays false.
                if (searchResultBean.getList() != null) {
                    SearchBarView.this.modList.addAll(searchResultBean.getList());
                    SearchBarView.this.adapter.notifyDataSetChanged();
                    // An empty list still counts as a response: nothing is added, the empty
                    // message is left as it was, and on page 1 the count line is still shown.
                    if (searchResultBean.getList().size() > 0) {
                        SearchBarView.this.emptyView.setVisibility(8);
                    }
                    // The count line is written only for the first page, and it shows the server's
                    // total rather than the size of this page.
                    if (SearchBarView.this.page == 1) {
                        String countText = String.format("搜索到%d条关于", Integer.valueOf(searchResultBean.getTotal()));
                        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(SpanTextUtils.joinSpans(SpanTextUtils.boldText(countText), str, "的结果"));
                        // The highlight starts at countText.length(), where the keyword follows
                        // the bold count text; for a total of 5 that prefix is 7 characters, so a
                        // 3-character keyword is coloured over indices 7 to 10.
                        spannableStringBuilder.setSpan(new ForegroundColorSpan(ColorRes.BUTTON_BACKGROUND), countText.length(), str.length() + countText.length(), 34);
                        textView.setText(spannableStringBuilder);
                        textView.setVisibility(0);
                    }
                    // A page shorter than pageSize is taken as the last one: with pageSize 20, a
                    // page of 20 items sets hasMore true and a page of 13 sets it false.
                    if (searchResultBean.getList().size() < SearchBarView.this.pageSize) {
                        SearchBarView.this.hasMore = false;
                    } else {
                        SearchBarView.this.hasMore = true;
                    }
                    // page advances even when the list is empty, so the next call asks for the
                    // following page.
                    SearchBarView.this.page++;
                }
            }

            @Override
            public void onFailure(int i, String message) {
                // A failure only stops paging; no message is shown and page is left as it was.
                SearchBarView.this.hasMore = false;
            }

            @Override
            public void onError(int i, String message) {
                SearchBarView.this.hasMore = false;
                // The empty message appears only when the first page errors; errors on later pages
                // keep the results already listed.
                if (SearchBarView.this.page == 1) {
                    SearchBarView.this.emptyView.setVisibility(0);
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(SpanTextUtils.joinSpans(SpanTextUtils.boldText("很抱歉！未能搜到"), str, "的相关结果\n您可以试一下其他关键词~"));
                    // The offset 8 is the length of the fixed bold prefix, so the highlight covers
                    // exactly the keyword that follows it.
                    spannableStringBuilder.setSpan(new ForegroundColorSpan(ColorRes.BUTTON_BACKGROUND), 8, str.length() + 8, 34);
                    SearchBarView.this.emptyView.setText(spannableStringBuilder);
                }
            }
        });
    }
}
