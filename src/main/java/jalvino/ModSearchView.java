/*
 * Builds a full-screen search overlay that attaches itself to the given parent layout as soon as
 * it is constructed, and searches the mods of one module by name. The top bar holds a back button
 * that detaches the overlay, a text field with a clear icon, and a search button. Below it are a
 * result-count header, an empty-result message and a list whose adapter displays the shared
 * results list. Each search posts a paged request whose response is appended to that list. A
 * sequence number drops responses from superseded requests, and scrolling near the end of the list
 * requests the next page of the same keyword.
 */
package jalvino;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bz.moddownload.plugin.speedtool.downloadmod.Params;
import com.bz.moddownload.plugin.speedtool.downloadmod.bean.ModInfoBean;
import com.bz.archivedownload.plugin.speedtool.downloadmod.bean.ModuleInfoBean;
import com.bz.moddownload.plugin.speedtool.downloadmod.bean.SearchResultBean;
import com.bz.moddownload.plugin.speedtool.http.utils.ServiceInterface;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ModSearchView extends RelativeLayout {

    public RelativeLayout parentView;
    public Activity activity;

    public ListView listView;
    public TextView emptyText;
    /**
     * Handed to the adapter once and then only mutated in place (cleared or appended), each time
     * followed by notifyDataSetChanged, so it must not be replaced with a new list.
     */
    public List<ModInfoBean> results = new ArrayList<ModInfoBean>();
    public DetailPopup detailView;
    public String keyWord;
    public int padding = DensityUtil.dp2px(10f);
    public int firstVisibleItem;
    private int visibleItemCount;
    /**
     * One-based number of the next page to request; it is reset to 1 for a new keyword and
     * advanced only after a non-null result list arrives.
     */
    public int page = 1;
    /**
     * Gate for scroll-triggered paging: search clears it before posting, so repeated onScroll
     * calls cannot send duplicate requests while one is in flight, and only a full page sets it
     * back to true.
     */
    public boolean hasMore = true;
    public int pageSize = 20;
    public ModuleInfoBean moduleInfo;
    /**
     * Incremented once per request; callbacks compare their captured id with it so only the most
     * recent request may touch the list or the labels.
     */
    private int requestSeq = 0;

    public ModListAdapter adapter;

    /**
     * The overlay fills the parent and stays there until the back button removes it; initView runs
     * before attaching, so all children exist by the time it is shown.
     */
    public ModSearchView(Activity activity, ModuleInfoBean moduleInfo, RelativeLayout parentView) {
        super(activity);
        this.activity = activity;
        this.moduleInfo = moduleInfo;
        this.parentView = parentView;
        initView();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        parentView.addView(this, params);
    }

    public final void initView() {
        // Swallow clicks so they do not reach views underneath this overlay
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        final EditText searchEdt = new EditText(activity);
        final TextView tvTotalNum = new TextView(activity);
        // Starts from an empty list, since the adapter below is bound to this same list.
        results.clear();
        setBackgroundDrawable(DrawableUtils.getRoundRectDrawable(ColorRes.mainBackground, padding));
        RelativeLayout serchTopView = new RelativeLayout(activity);
        // Ids come from hash codes so that the RIGHT_OF, LEFT_OF and BELOW rules below can refer
        // to sibling views created in code.
        serchTopView.setId(serchTopView.hashCode());
        serchTopView.setBackgroundDrawable(DrawableUtils.getRoundRectBorderDrawable(ColorRes.mainBackground, padding, padding, 0, 0, 1, ColorRes.mainBackground));
        RelativeLayout.LayoutParams serchTopViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(44f));
        ImageView imgBack = new ImageView(activity);
        imgBack.setId(imgBack.hashCode());
        Drawable downBtnDrawable = DrawableUtils.getAssetDrawable(activity, "icon_mod_back.png");
        imgBack.setImageDrawable(downBtnDrawable);
        imgBack.setPadding(DensityUtil.dp2px(5), 0, DensityUtil.dp2px(5), 0);
        RelativeLayout.LayoutParams imgBackParams = new RelativeLayout.LayoutParams(padding * 2, padding * 2);
        imgBackParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        imgBackParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        imgBackParams.leftMargin = padding;
        serchTopView.addView(imgBack, imgBackParams);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard before detaching; once the overlay is removed the field can
                // no longer serve as the anchor for hiding input.
                DeviceUtil.hideSoftInput(searchEdt, activity);
                parentView.removeView(ModSearchView.this);
            }
        });
        RelativeLayout searchView = new RelativeLayout(activity);
        searchView.setId(searchView.hashCode());
        RelativeLayout.LayoutParams searchViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(30f));
        searchViewParams.addRule(RelativeLayout.RIGHT_OF, imgBack.getId());
        searchViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
        searchViewParams.setMargins(padding / 2, 0, DensityUtil.dp2px(15), 0);
        serchTopView.addView(searchView, searchViewParams);
        searchView.setBackgroundDrawable(DrawableUtils.getRoundRectDrawable(ColorRes.panelBackground, DensityUtil.dp2px(15f)));
        final TextView tvSearch = new TextView(activity);
        tvSearch.setId(tvSearch.hashCode());
        tvSearch.setText("搜索");
        tvSearch.setTextColor(Color.WHITE);
        tvSearch.setGravity(Gravity.CENTER);
        tvSearch.setTextSize(13f);
        tvSearch.setBackgroundDrawable(DrawableUtils.getRoundRectDrawable(0xFF0D7D22, DensityUtil.dp2px(15f)));
        RelativeLayout.LayoutParams searchParams = new RelativeLayout.LayoutParams(DensityUtil.dp2px(60), DensityUtil.dp2px(27f));
        searchParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        searchParams.addRule(RelativeLayout.CENTER_VERTICAL);
        searchParams.setMargins(0, 0, DensityUtil.dp2px(1.5f), 0);
        searchView.addView(tvSearch, searchParams);
        tvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blank or whitespace-only entry only shows a toast and sends no request.
                String searchWord = searchEdt.getText().toString().trim();
                if (searchWord.equals("")) {
                    Toast.makeText(activity, "请输入模组名称", Toast.LENGTH_LONG).show();
                } else {
                    // The page must be reset before search because search reads it into the
                    // request and uses page 1 to decide whether to write the total header and
                    // empty message; clearing and notifying first removes results of the previous
                    // keyword at once.
                    page = 1;
                    results.clear();
                    adapter.notifyDataSetChanged();
                    search(searchWord, tvTotalNum);
                }
            }
        });
        final ImageView editClear = new ImageView(activity);
        editClear.setId(editClear.hashCode());
        RelativeLayout.LayoutParams clearParams = new RelativeLayout.LayoutParams(DensityUtil.dp2px(12), DensityUtil.dp2px(12f));
        clearParams.addRule(RelativeLayout.LEFT_OF, tvSearch.getId());
        clearParams.setMargins(0, 0, padding, 0);
        clearParams.addRule(RelativeLayout.CENTER_VERTICAL);
        searchView.addView(editClear, clearParams);
        // The clear icon stays hidden until the text watcher sees non-empty text.
        editClear.setVisibility(GONE);
        Drawable editClearDrawable = DrawableUtils.getAssetDrawable(activity, "icon_mod_edit_clear.png");
        editClear.setImageDrawable(editClearDrawable);
        editClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text triggers afterTextChanged, which hides this icon again.
                searchEdt.setText("");
            }
        });
        searchEdt.setId(searchEdt.hashCode());
        searchEdt.setTextSize(12f);
        searchEdt.setText("");
        searchEdt.setTextColor(Color.WHITE);
        searchEdt.setHint("搜索模组名称");
        searchEdt.setHintTextColor(0x4DFFFFFF);
        searchEdt.setIncludeFontPadding(false);
        searchEdt.setGravity(Gravity.CENTER_VERTICAL);
        searchEdt.setPadding(0, 0, 0, 0);
        searchEdt.setBackground(null);
        // Shows a search action key on the keyboard, handled by the editor action listener below.
        searchEdt.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchEdt.setSingleLine();
        RelativeLayout.LayoutParams etSearchParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        etSearchParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        etSearchParams.addRule(RelativeLayout.LEFT_OF, editClear.getId());
        etSearchParams.rightMargin = etSearchParams.leftMargin = padding;
        searchEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Toggles the clear icon on every edit, including programmatic ones such as the
                // clear button.
                if (s.toString().length() == 0) {
                    editClear.setVisibility(GONE);
                } else {
                    editClear.setVisibility(VISIBLE);
                }
            }
        });

        searchEdt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                                                @Override
                                                public boolean onEditorAction(TextView v, int actionId,
                                                                              KeyEvent event) {
                                                    // Runs the same reset-and-search steps as the search
                                                    // button, and also hides the keyboard; returning
                                                    // true consumes the action, while any other action
                                                    // returns false and keeps its default handling.
                                                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                                                        String searchWord = searchEdt.getText().toString().trim();
                                                        if (searchWord.equals("")) {
                                                            Toast.makeText(activity, "请输入模组名称", Toast.LENGTH_LONG).show();
                                                        } else {
                                                            page = 1;
                                                            results.clear();
                                                            adapter.notifyDataSetChanged();
                                                            search(searchWord, tvTotalNum);
                                                            DeviceUtil.hideSoftInput(searchEdt, activity);
                                                        }
                                                        return true;
                                                    }
                                                    return false;
                                                }
                                            }
        );
        searchView.addView(searchEdt, etSearchParams);
        addView(serchTopView, serchTopViewParams);
        final RoundCornerLayout roundView = new RoundCornerLayout(activity, 5f, 5f, 5f, 5f);
        roundView.setId(roundView.hashCode());
        RelativeLayout.LayoutParams roundViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Places the rounded result area under the top bar, inset by half the padding on the left,
        // right and bottom.
        roundViewParams.addRule(RelativeLayout.BELOW, serchTopView.getId());
        roundViewParams.setMargins(padding / 2, 0, padding / 2, padding / 2);
        addView(roundView, roundViewParams);
        RelativeLayout listViewInfo = new RelativeLayout(activity);
        listViewInfo.setId(listViewInfo.hashCode());
        listViewInfo.setBackgroundColor(ColorRes.panelBackground);
        ViewGroup.LayoutParams listViewInfoParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        emptyText = new TextView(activity);
        emptyText.setId(emptyText.hashCode());
        emptyText.setTextSize(11);
        emptyText.setGravity(Gravity.CENTER_HORIZONTAL);
        emptyText.setTextColor(0x99ffffff);
        emptyText.setLineSpacing(1f, 1.5f);
        RelativeLayout.LayoutParams emptyTextParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        emptyTextParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        listViewInfo.addView(emptyText, emptyTextParams);
        // Shown only by onDataEmpty for a first page, and hidden again when a non-empty page
        // arrives.
        emptyText.setVisibility(GONE);
        tvTotalNum.setId(tvTotalNum.hashCode());
        tvTotalNum.setTextSize(11);
        tvTotalNum.setTextColor(Color.WHITE);
        tvTotalNum.setGravity(Gravity.CENTER);
        // Stays hidden until the first page of a search succeeds.
        tvTotalNum.setVisibility(GONE);
        tvTotalNum.setBackgroundColor(0xFF011207);
        RelativeLayout.LayoutParams totalNumParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(30f));
        listViewInfo.addView(tvTotalNum, totalNumParams);
        listView = new ListView(activity);
        listView.setId(listView.hashCode());
        listView.setSelector(android.R.color.transparent);
        listView.setDivider(null);
        RelativeLayout.LayoutParams listViewParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Lays the list under the total-count header so the count appears above the results.
        listViewParams.addRule(RelativeLayout.BELOW, tvTotalNum.getId());
        listViewInfo.addView(listView, listViewParams);
        // Screenshot taps in a row open a detail popup for that title and image.
        adapter = new ModListAdapter(activity, new ModListAdapter.ScreencapCallBack() {
            @Override
            public void onScreencapClick(String title, String imgUrl) {
                openDetail(title, imgUrl);
            }
        });
        adapter.setModBeans(results);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                ModSearchView.this.firstVisibleItem = firstVisibleItem;
                ModSearchView.this.visibleItemCount = visibleItemCount;
                // Load the next page when scrolling close to the end of the list
                if (ModSearchView.this.firstVisibleItem > results.size() - 10 && hasMore && results.size() > 0) {
                    // Continues the last keyword from keyWord, at the page already advanced by the
                    // previous response. Example: with 20 results, scrolling until the first
                    // visible row is 11 gives 11 > 20 - 10, so page 2 is requested if hasMore is
                    // true; with fewer than 10 results the threshold is negative and any scroll
                    // qualifies, but a short page has already set hasMore to false.
                    search(keyWord, tvTotalNum);
                }
            }
        });
        roundView.addView(listViewInfo, listViewInfoParams);
        // Makes sure the first search asks for page 1.
        page = 1;
        searchEdt.requestFocus();
        // Show the soft keyboard shortly after the view is attached, on the UI thread
        searchEdt.postDelayed(new Runnable() {
            @Override
            public void run() {
                searchEdt.setFocusable(true);
                searchEdt.setFocusableInTouchMode(true);
                searchEdt.requestFocus();
                InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                // Toggles the soft keyboard so it opens for the focused field.
                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 300);
    }

    /**
     * Each call builds a new popup and replaces the detailView reference.
     */
    public void openDetail(String title, String imgUrl) {
        detailView = new DetailPopup(activity, this);
        detailView.show(title, imgUrl);
    }

    /**
     * Remembers the keyword for later paging, closes the paging gate, and posts the request for
     * the current page; the response is parsed into a SearchResultBean and handled only if this
     * request is still the latest.
     */
    public void search(final String searchWord, final TextView tvTotal) {
        this.keyWord = searchWord;
        // Stays false until a full page arrives; on error, empty data or a null list it remains
        // false, so scrolling stops loading more.
        hasMore = false;
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("game_id", Params.getGameId());
        map.put("manage_id", moduleInfo.getId());
        // Page and page size come from the fields, so callers must set page before calling.
        map.put("page", page);
        map.put("list_rows", pageSize);
        map.put("name", searchWord);
        map.put("params_version_code", 1);

        // Captured by the callbacks to detect responses that a newer search has superseded.
        final int requestId = ++requestSeq;
        HttpHelper.post(activity, ServiceInterface.game_module_gsl, map, new JsonResponseCallback(activity, new TypeToken<SearchResultBean>() {
        }.getType()) {

            @Override
            public void onSuccess(Object object, int id) {
                // The stale-request check is done inside handleResponse.
                handleResponse((SearchResultBean) object);
            }

            @Override
            public void onError(int errcode, String msg) {
                // Results of an older request are ignored, so they cannot reset the gate of a
                // newer one.
                if (requestId != requestSeq) {
                    return;
                }
                hasMore = false;
            }

            @Override
            public void onDataEmpty(int errcode, String msg) {
                if (requestId != requestSeq) {
                    return;
                }
                hasMore = false;

                // An empty later page only ends paging; the no-results message is shown only when
                // the first page is empty, hiding the count header.
                if (page == 1) {
                    tvTotal.setVisibility(GONE);
                    emptyText.setVisibility(VISIBLE);
                    String str1 = "很抱歉！未能搜到";
                    String str2 = "的相关结果\n您可以试一下其他关键词~";
                    SpannableStringBuilder str = new SpannableStringBuilder(str1 + searchWord + str2);
                    ForegroundColorSpan stringSpan = new ForegroundColorSpan(ColorRes.accent);
                    // Colors only the keyword, which starts right after the first part. Example: a
                    // 4-character prefix and the keyword "abc" give a span from 4 to 7.
                    str.setSpan(stringSpan, str1.length(), str1.length() + searchWord.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    emptyText.setText(str);
                }
            }

            public void handleResponse(SearchResultBean data) {
                if (requestId != requestSeq) {
                    return;
                }
                // A null body or list leaves the list, page and labels unchanged.
                if (data != null && data.getList() != null) {
                    results.addAll(data.getList());
                    adapter.notifyDataSetChanged();
                    // An empty list here still ends paging below, but it leaves the empty message
                    // as it was.
                    if (data.getList().size() > 0) {
                        emptyText.setVisibility(GONE);
                    }
                    if (page == 1) {
                        // The header shows the server's total count for the keyword, not the
                        // number of rows loaded so far, and is written only for the first page.
                        String str1 = String.format("搜索到%d条关于", data.getTotal());
                        String str2 = "的结果";
                        SpannableStringBuilder str = new SpannableStringBuilder(str1 + searchWord + str2);
                        ForegroundColorSpan stringSpan = new ForegroundColorSpan(ColorRes.accent);
                        str.setSpan(stringSpan, str1.length(), str1.length() + searchWord.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        tvTotal.setText(str);
                        tvTotal.setVisibility(VISIBLE);
                    }
                    // A short page marks the end of the results. Example: with pageSize 20, a page
                    // of 20 rows keeps hasMore true, while 13 rows set it false.
                    if (data.getList().size() < pageSize) {
                        hasMore = false;
                    } else {
                        hasMore = true;
                    }
                    // Advances only after a list was received, so the next scroll-triggered call
                    // asks for the following page.
                    page++;
                }
            }
        });
    }
}
