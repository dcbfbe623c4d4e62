/*
 * Builds an overlay panel that searches saved archives by name and loads the results page by page
 * from a remote service. The constructor lays out a top bar (back button, text field, clear and
 * search buttons) above a list area, wires the listeners and attaches the panel to the given
 * parent layout. SearchClickListener resets page and modList before it calls search. The list's
 * scroll listener calls search again with the stored keyword to append the next page. The shared
 * fields page, hasMore, searchKeyword and modList carry state between these calls, and hasMore
 * holds off overlapping requests.
 */
package ixdatec;

import jalvino.JsonResponseCallback;

import jalvino.DrawableUtils;

import jalvino.DensityUtil;

import jalvino.ColorRes;
import jalvino.DetailPopup;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;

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

public class ArchiveSearchView extends RelativeLayout {

    /**
     * Host activity, also read by the listeners for the toast and the input method service.
     */
    public Activity activity;
    public ListView resultList;
    public ModListAdapter adapter;
    public TextView emptyView;
    /**
     * The adapter's mods field is set to this same object, so it must be cleared or appended in
     * place, never reassigned, and each change followed by notifyDataSetChanged.
     */
    public List<ModInfoBean> modList = new ArrayList<>();
    /**
     * Base spacing in pixels, reused for margins, corner radii and the back button size, which is
     * twice this value.
     */
    public int padding;
    /**
     * Its id is sent as config_id with every search request.
     */
    public ModuleInfoBean moduleInfo;
    /**
     * Container this panel adds itself to at the end of the constructor; the back button removes
     * it from here.
     */
    public RelativeLayout parentLayout;
    /**
     * Next page number to request, starting at 1; raised only after a successful response that
     * carries a list.
     */
    public int page;
    /**
     * Sent as list_rows, and compared with the returned count to decide whether more pages exist.
     */
    public int pageSize;
    /**
     * Gate for scroll loading: cleared when a request starts and set again only when a full page
     * arrives.
     */
    public boolean hasMore;
    public int pendingCount;
    /**
     * Keyword of the current search, reused by scroll-triggered loads of later pages.
     */
    public String searchKeyword;

    public ArchiveSearchView(final Activity activity, final ModuleInfoBean moduleInfo, RelativeLayout parentLayout) {
        super(activity);
        this.padding = DensityUtil.dp2px(10);
        this.page = 1;
        this.pageSize = 20;
        this.hasMore = true;
        this.activity = activity;
        this.moduleInfo = moduleInfo;
        this.parentLayout = parentLayout;

        this.setOnClickListener(new EmptyClickListener(this));

        // Created before the bar so the listeners below can capture them; article is the result
        // summary banner that search fills in.
        final EditText SearchText = new EditText(activity);
        final TextView article = new TextView(activity);
        this.modList.clear();
        setBackgroundDrawable(DrawableUtils.getRoundRectDrawable(ColorRes.colorCard, this.padding));

        final RelativeLayout barLayout = new RelativeLayout(activity);
        // Ids come from hashCode so the RelativeLayout rules below (RIGHT_OF, BELOW, LEFT_OF) can
        // refer to these views.
        barLayout.setId(barLayout.hashCode());
        float r = this.padding;

        // only the top corners are rounded
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(ColorRes.colorCard);
        // The radii are four x/y pairs, starting at the top-left corner and going clockwise, so
        // the first four values cover the two top corners.
        shape.setCornerRadii(new float[]{r, r, r, r, 0, 0, 0, 0});
        shape.setStroke(1, ColorRes.colorCard);

        barLayout.setBackgroundDrawable(shape);

        // -1 is MATCH_PARENT, so the bar spans the full width at a height of 44dp.
        RelativeLayout.LayoutParams barParams = new RelativeLayout.LayoutParams(-1, DensityUtil.dp2px(44));
        ImageView backBtn = new ImageView(activity);
        backBtn.setId(backBtn.hashCode());
        backBtn.setImageDrawable(UiUtils.getAssetDrawable(activity, "icon_mod_back.png"));
        backBtn.setPadding(DensityUtil.dp2px(5), 0, DensityUtil.dp2px(5), 0);
        RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams((int) (this.padding * 2), (int) (this.padding * 2));
        backParams.addRule(RelativeLayout.CENTER_VERTICAL);
        backParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        backParams.leftMargin = this.padding;
        barLayout.addView(backBtn, backParams);

        // Back hides the keyboard and removes this panel from parentLayout.
        backBtn.setOnClickListener(new HideKeyboardClickListener(this, SearchText));

        RelativeLayout searchBoxLayout = new RelativeLayout(activity);
        searchBoxLayout.setId(searchBoxLayout.hashCode());
        RelativeLayout.LayoutParams searchBoxParams = new RelativeLayout.LayoutParams(-1, DensityUtil.dp2px(30));
        // The search box sits to the right of the back button, which relies on backBtn already
        // having its id.
        searchBoxParams.addRule(RelativeLayout.RIGHT_OF, backBtn.getId());
        searchBoxParams.addRule(RelativeLayout.CENTER_VERTICAL);
        searchBoxParams.setMargins(this.padding / 2, 0, DensityUtil.dp2px(15), 0);
        barLayout.addView(searchBoxLayout, searchBoxParams);
        searchBoxLayout.setBackgroundDrawable(DrawableUtils.getRoundRectDrawable(ColorRes.accent, DensityUtil.dp2px(15)));

        TextView searchBtn = new TextView(activity);
        searchBtn.setId(searchBtn.hashCode());
        searchBtn.setText("搜索");
        searchBtn.setTextColor(Color.WHITE);
        searchBtn.setGravity(Gravity.CENTER);
        searchBtn.setTextSize(13);
        searchBtn.setBackgroundDrawable(DrawableUtils.getRoundRectDrawable(-15893214, DensityUtil.dp2px(15)));
        RelativeLayout.LayoutParams searchBtnParams = new RelativeLayout.LayoutParams(DensityUtil.dp2px(60), DensityUtil.dp2px(27));
        searchBtnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        searchBtnParams.addRule(RelativeLayout.CENTER_VERTICAL);
        searchBtnParams.setMargins(0, 0, DensityUtil.dp2px(1.5f), 0);
        searchBoxLayout.addView(searchBtn, searchBtnParams);

        // Reads the field, resets paging and starts a first-page search whose summary goes into
        // article.
        searchBtn.setOnClickListener(new SearchClickListener(this, SearchText, article));

        ImageView clearBtn = new ImageView(activity);
        clearBtn.setId(clearBtn.hashCode());
        RelativeLayout.LayoutParams clearParams = new RelativeLayout.LayoutParams(DensityUtil.dp2px(12), DensityUtil.dp2px(12));
        // The clear icon sits left of the search button, and the edit field sits left of the clear
        // icon, so both ids must be set before these rules are added.
        clearParams.addRule(RelativeLayout.LEFT_OF, searchBtn.getId());
        clearParams.setMargins(0, 0, this.padding, 0);
        clearParams.addRule(RelativeLayout.CENTER_VERTICAL);
        searchBoxLayout.addView(clearBtn, clearParams);
        // The clear button starts GONE.
        clearBtn.setVisibility(View.GONE);
        clearBtn.setImageDrawable(UiUtils.getAssetDrawable(activity, "icon_mod_edit_clear.png"));

        clearBtn.setOnClickListener(new ClearTextClickListener(this, SearchText));

        SearchText.setId(SearchText.hashCode());
        SearchText.setTextSize(12);
        SearchText.setText("");
        SearchText.setTextColor(Color.WHITE);
        SearchText.setHint("搜索存档名称");
        SearchText.setHintTextColor(1308622847);
        SearchText.setIncludeFontPadding(false);
        SearchText.setGravity(16);
        SearchText.setPadding(0, 0, 0, 0);
        SearchText.setBackground(null);
        SearchText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        SearchText.setSingleLine();
        RelativeLayout.LayoutParams editParams = new RelativeLayout.LayoutParams(-1, -1);
        editParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        editParams.addRule(RelativeLayout.LEFT_OF, clearBtn.getId());
        editParams.rightMargin = this.padding;
        editParams.leftMargin = editParams.rightMargin;
        SearchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the clear icon only while the field holds text; emptying it through the
                // icon drops the length to 0 and hides it again.
                clearBtn.setVisibility(s.length() > 0 ? VISIBLE : GONE);
            }
        });
        // Any editor action, not only the search key, goes through the search button, so both
        // paths share its empty-keyword check.
        SearchText.setOnEditorActionListener((v, actionId, event) -> {
            searchBtn.performClick();
            return true;
        });
        searchBoxLayout.addView(SearchText, editParams);
        addView(barLayout, barParams);

        RelativeLayout listLayout = new RelativeLayout(activity);
        listLayout.setId(listLayout.hashCode());
        listLayout.setBackgroundColor(ColorRes.mainBackground);

        RelativeLayout.LayoutParams listLayoutParams = new RelativeLayout.LayoutParams(-1, -1);
        listLayoutParams.addRule(RelativeLayout.BELOW, barLayout.getId());
        listLayoutParams.leftMargin = this.padding / 2;
        listLayoutParams.rightMargin = this.padding / 2;
        listLayoutParams.bottomMargin = this.padding / 2;

        emptyView = new TextView(activity);
        emptyView.setId(emptyView.hashCode());
        emptyView.setTextSize(11);
        emptyView.setGravity(1);
        emptyView.setTextColor(-1711276033);
        emptyView.setLineSpacing(1.0f, 1.5f);
        RelativeLayout.LayoutParams emptyParams = new RelativeLayout.LayoutParams(-2, -2);
        emptyParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        listLayout.addView(emptyView, emptyParams);

        emptyView.setVisibility(View.GONE);
        article.setId(article.hashCode());
        article.setTextSize(11);
        article.setTextColor(Color.WHITE);
        article.setGravity(Gravity.CENTER);
        article.setVisibility(View.GONE);
        article.setBackgroundColor(-16707065);
        // The summary banner sits at the top of the list area and stays hidden until a first page
        // succeeds.
        listLayout.addView(article, new RelativeLayout.LayoutParams(-1, DensityUtil.dp2px(30)));
        resultList = new ListView(activity);
        resultList.setId(resultList.hashCode());
        resultList.setSelector(android.R.color.transparent);
        resultList.setDivider(null);
        RelativeLayout.LayoutParams listParams = new RelativeLayout.LayoutParams(-1, -1);
        // The list is placed below the banner, while the empty message is centered over the whole
        // area.
        listParams.addRule(RelativeLayout.BELOW, article.getId());
        listLayout.addView(resultList, listParams);

        // Tapping an entry opens a DetailPopup on this panel for that entry's name and screencap.
        this.adapter = new ModListAdapter(activity, (name, screencap) -> new DetailPopup(activity, this).show(name, screencap));

        this.adapter.mods = this.modList;
        this.resultList.setAdapter(this.adapter);

        this.resultList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                // Loads the next page once the first visible row passes ten rows before the end;
                // with 20 rows loaded, it fires when first reaches 11. hasMore blocks repeats
                // while a request is pending and after the last page, and the size check skips
                // this before any result exists.
                if (first > modList.size() - 10 && hasMore && modList.size() > 0) {
                    search(searchKeyword, article);
                }
            }
        });

        addView(listLayout, listLayoutParams);
        this.page = 1;
        SearchText.requestFocus();
        // The keyboard is shown 300 ms later, once the field is on screen.
        SearchText.postDelayed(() -> ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                .showSoftInput(SearchText, 0), 300L);
        // The panel fills its parent and stays there until the back button removes it.
        parentLayout.addView(this, new RelativeLayout.LayoutParams(-1, -1));
    }

    /**
     * Requests one page for keyword at the current page and appends the results to modList. For a
     * new search, callers must first set page to 1 and clear modList. target receives the summary
     * when page 1 succeeds.
     */
    public void search(final String keyword, final TextView target) {
        this.searchKeyword = keyword;
        // no further page is requested until this one has answered
        this.hasMore = false;

        // page and list_rows select the slice, and name carries the keyword.
        HashMap<String, Object> params = new HashMap<>();
        params.put("game_id", Params.getGameId());
        params.put("config_id", this.moduleInfo.getId());
        params.put("page", this.page);
        params.put("list_rows", this.pageSize);
        params.put("name", keyword);
        params.put("params_version_code", 1);

        RequestHelper.getRequest(this.activity, ServiceInterface.game_onfile_gsl,
                params,
                new JsonResponseCallback(this.activity,
                        new TypeToken<SearchResultBean>() {
                        }.getType()) {

                    @Override
                    public void onSuccess(Object result, int code) {
                        SearchResultBean searchBean = (SearchResultBean) result;
                        // A null list returns here with page unchanged and hasMore still false, so
                        // scrolling will not retry.
                        if (searchBean.getList() == null) {
                            return;
                        }
                        // Results are appended, so rows from earlier pages stay in the list.
                        ArchiveSearchView.this.modList.addAll(searchBean.getList());
                        ArchiveSearchView.this.adapter.notifyDataSetChanged();
                        if (searchBean.getList().size() > 0) {
                            ArchiveSearchView.this.emptyView.setVisibility(View.GONE);
                        }
                        // The summary is written only for the first page, checked before page is
                        // incremented below.
                        if (ArchiveSearchView.this.page == 1) {
                            String s1 = String.format("搜索到%d条关于", searchBean.getTotal());
                            SpannableStringBuilder buffer = new SpannableStringBuilder(s1 + keyword + "的结果");
                            // The keyword span starts right after s1: with a total of 5, s1 has 7
                            // characters, so a 3-character keyword is colored from 7 to 10.
                            buffer.setSpan(new ForegroundColorSpan(ColorRes.BUTTON_BACKGROUND), s1.length(), s1.length() + keyword.length(), 34);
                            target.setText(buffer);
                            target.setVisibility(View.VISIBLE);
                        }

                        // A full page of 20 means more may follow, while 19 or fewer ends paging.
                        // When the total is an exact multiple of 20, one extra request returns a
                        // short or empty page and stops it.
                        if (searchBean.getList().size() < pageSize) {
                            ArchiveSearchView.this.hasMore = false;
                        } else {
                            ArchiveSearchView.this.hasMore = true;
                        }
                        ArchiveSearchView.this.page++;
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        // Failure stops further loads and leaves the list and messages as they
                        // are.
                        ArchiveSearchView.this.hasMore = false;
                    }

                    @Override
                    public void onError(int code, String message) {
                        ArchiveSearchView.this.hasMore = false;
                        // The not-found message appears only when the first page fails; later
                        // pages keep what is already shown.
                        if (ArchiveSearchView.this.page == 1) {
                            ArchiveSearchView.this.emptyView.setVisibility(View.VISIBLE);
                            SpannableStringBuilder builder = new SpannableStringBuilder("很抱歉！未能搜到" + keyword + "的相关结果\n您可以试一下其他关键词~");
                            // 8 is the length of the leading text before the keyword
                            builder.setSpan(new ForegroundColorSpan(ColorRes.BUTTON_BACKGROUND), 8, 8 + keyword.length(), 34);
                            ArchiveSearchView.this.emptyView.setText(builder);
                        }
                    }
                });
    }

}
