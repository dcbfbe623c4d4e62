/*
 * Builds a full-size rounded panel that switches between a download list and an upload list
 * through a two-tab header, and attaches itself to a given parent layout. The upload list is only
 * created the first time its tab opens. The header also holds a back control, which detaches the
 * panel and then notifies a listener. It also holds a red-dot badge driven by the shared
 * DownloadModIcon.hasRedTip flag, and a delete-all button that opens a confirmation dialog first.
 * Opening the upload tab requires a logged-in user, clears the badge and may post a request for
 * the account's bind status. An unbound result reveals a prompt whose dialog, after a successful
 * bind, replaces the upload list; currentTab is the one state every tab handler reads.
 */
package jalvino;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bz.moddownload.plugin.speedtool.downloadmod.DownloadModIcon;
import com.bz.archivedownload.plugin.speedtool.downloadmod.bean.ModuleInfoBean;
import com.bz.moddownload.plugin.speedtool.downloadmod.bean.UserBindBean;
import com.bz.moddownload.plugin.speedtool.http.utils.ServiceInterface;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

public class ModDownloadTabView extends BaseModView {

    /**
     * Activity used to build every child view and dialog.
     */
    public Activity context;
    /**
     * Container the panel adds itself to in the constructor and removes itself from on back; both
     * list views also receive it.
     */
    public RelativeLayout parentView;
    /**
     * 10 dp in pixels, reused as corner radius for the panel and delete button and as the margin
     * unit, halved for the content area's insets.
     */
    public int padding = DensityUtil.dp2px(10);
    public DownloadListView downloadListView;
    /**
     * Stays null until the first switch to the upload tab creates it; onBound resets it to null so
     * the next switchToUpload builds a new one.
     */
    public UploadListView uploadListView = null;
    public ModuleInfoBean moduleInfo;
    /**
     * Badge beside the upload tab; it is shown at build time only when DownloadModIcon.hasRedTip
     * is set, and switchToUpload hides it.
     */
    public ImageView redTipView;
    // 1 = downloaded tab, 2 = uploaded tab
    public int currentTab = 1;
    /**
     * Set before the first bind request is posted and never cleared, so later upload-tab visits
     * decide from the cached user flag instead of posting again.
     */
    public boolean bindRequested = false;
    /**
     * Bottom prompt, hidden on the download tab and made visible only while the upload tab is
     * active and the cached user is unbound.
     */
    public TextView bindTextView;
    public BackToMainListener backListener;

    /**
     * Invoked after the panel has already removed itself from parentView.
     */
    public interface BackToMainListener {
        void onBack();
    }

    /**
     * The whole view tree is built by initView before the panel is added to parentView, filling
     * it. parentView must be non-null, and the listener must be non-null by the time the back
     * control is tapped.
     */
    public ModDownloadTabView(Activity context, RelativeLayout parentView, ModuleInfoBean moduleInfo, BackToMainListener backToMainInferface) {
        super(context);
        this.parentView = parentView;
        this.context = context;
        this.backListener = backToMainInferface;
        this.moduleInfo = moduleInfo;
        initView();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        parentView.addView(this, params);
    }

    /**
     * Builds the header, a rounded content area holding the download list, and the hidden bind
     * prompt, then wires the click handlers. Those handlers capture the local views, so they
     * cannot be reassigned.
     */
    public void initView() {
        // Consume clicks so they do not reach the views underneath
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        final int bgColor = ColorRes.colorBackground;
        this.setBackgroundDrawable(DrawableUtils.getRoundRectDrawable(bgColor, padding));

        final RelativeLayout titleView = new RelativeLayout(context);
        // IDs taken from hashCode let RelativeLayout rules such as BELOW and RIGHT_OF refer to
        // these views; those rules need distinct IDs within their layout.
        titleView.setId(titleView.hashCode());
        LayoutParams titleViewParams = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dp2px(44));
        titleView.setBackgroundDrawable(DrawableUtils.getRoundRectDrawable(bgColor, padding, 0, padding, 0));
        this.addView(titleView, titleViewParams);

        TextView modTvTitle = new TextView(context);
        modTvTitle.setId(modTvTitle.hashCode());
        modTvTitle.setTextColor(Color.WHITE);
        modTvTitle.setTextSize(16);
        modTvTitle.setText("");
        modTvTitle.setPadding(DensityUtil.dp2px(14), 0, 0, 0);
        Drawable backDrawable = DrawableUtils.getAssetDrawable(context, "icon_mod_back.png");
        // setCompoundDrawables draws a drawable at its own bounds, so without this the back icon
        // would have zero size.
        backDrawable.setBounds(0, 0, DensityUtil.dp2px(10), DensityUtil.dp2px(20));
        modTvTitle.setCompoundDrawablePadding(padding);
        modTvTitle.setCompoundDrawables(backDrawable, null, null, null);
        modTvTitle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The panel is detached before onBack() runs, so the listener already sees
                // parentView without it.
                parentView.removeView(ModDownloadTabView.this);
                backListener.onBack();
            }
        });
        LayoutParams tvTitleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tvTitleParams.addRule(RelativeLayout.CENTER_VERTICAL);
        titleView.addView(modTvTitle, tvTitleParams);

        // Pill centred in the header that holds both tab labels; its 2 dp padding leaves a rim
        // around the selected tab's highlight.
        RelativeLayout titleBg = new RelativeLayout(context);
        titleBg.setId(titleBg.hashCode());
        titleBg.setPadding(dp(2), dp(2), dp(2), dp(2));
        final int cardColor = ColorRes.colorCard;
        titleBg.setBackgroundDrawable(DrawableUtils.getRoundRectDrawable(cardColor, DensityUtil.dp2px(14)));
        LayoutParams titleBgParams = new LayoutParams(LayoutParams.WRAP_CONTENT, dp(27));
        titleBgParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleView.addView(titleBg, titleBgParams);


        TextView tabDownload = new TextView(context);
        tabDownload.setId(tabDownload.hashCode());
        tabDownload.setText("已下载");
        tabDownload.setTextColor(Color.WHITE);
        tabDownload.setTextSize(12);
        tabDownload.setPadding(dp(15), 0, dp(15), 0);
        tabDownload.setGravity(Gravity.CENTER);
        // The download tab starts in the selected style, matching the initial currentTab of 1.
        tabDownload.setBackgroundDrawable(DrawableUtils.getRoundRectDrawable(ColorRes.colorTabSelected, DensityUtil.dp2px(13)));
        LayoutParams tabDownloadParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        tabDownloadParams.addRule(RelativeLayout.CENTER_VERTICAL);
        titleBg.addView(tabDownload, tabDownloadParams);


        final TextView tabUpload = new TextView(context);
        tabUpload.setId(tabUpload.hashCode());
        tabUpload.setText("已上传");
        // 0xB3 is 179 of 255, so unselected labels are white at about 70% opacity.
        tabUpload.setTextColor(0xB3ffffff);
        tabUpload.setTextSize(12);
        tabUpload.setPadding(dp(15), 0, dp(15), 0);
        tabUpload.setGravity(Gravity.CENTER);
        LayoutParams tabUploadParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        tabUploadParams.addRule(RelativeLayout.CENTER_VERTICAL);
        tabUploadParams.addRule(RelativeLayout.RIGHT_OF, tabDownload.getId());
        titleBg.addView(tabUpload, tabUploadParams);


        redTipView = new ImageView(context);
        redTipView.setId(redTipView.hashCode());
        Drawable redTipDrawable = DrawableUtils.getAssetDrawable(context, "icon_mod_red_tip.png");
        redTipView.setImageDrawable(redTipDrawable);
        LayoutParams redTipParams = new LayoutParams(DensityUtil.dp2px(10), DensityUtil.dp2px(10));
        redTipParams.addRule(RelativeLayout.RIGHT_OF, tabUpload.getId());
        // RIGHT_OF puts the 10 dp badge after the upload tab, and the negative 15 dp margin pulls
        // it back into that tab's 15 dp right padding, just past the label text.
        redTipParams.leftMargin = -dp(15);
        titleBg.addView(redTipView, redTipParams);
        // hasRedTip is read only here at build time; later changes outside switchToUpload show up
        // only in a newly built panel.
        if (DownloadModIcon.hasRedTip) {
            redTipView.setVisibility(View.VISIBLE);
        } else {
            redTipView.setVisibility(View.GONE);
        }


        final TextView tvDelete = new TextView(context);
        tvDelete.setId(tvDelete.hashCode());
        tvDelete.setText("一键删除");
        tvDelete.setTextSize(10);
        tvDelete.setGravity(Gravity.CENTER);
        tvDelete.setTextColor(0xB3ffffff);
        tvDelete.setBackgroundDrawable(DrawableUtils.getRoundRectDrawable(ColorRes.colorDelete, padding));
        LayoutParams tvDeleteParams = new LayoutParams(DensityUtil.dp2px(60), DensityUtil.dp2px(20));
        tvDeleteParams.addRule(RelativeLayout.CENTER_VERTICAL);
        tvDeleteParams.rightMargin = DensityUtil.dp2px(15);
        tvDeleteParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        titleView.addView(tvDelete, tvDeleteParams);


        // Content area sits below the header, inset by half of padding on the left, right and
        // bottom.
        final RoundCornerLayout roundAngleFrameLayout = new RoundCornerLayout(context, 5, 5, 5, 5);
        roundAngleFrameLayout.setId(roundAngleFrameLayout.hashCode());
        LayoutParams roundAngleFrameLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        roundAngleFrameLayoutParams.addRule(RelativeLayout.BELOW, titleView.getId());
        roundAngleFrameLayoutParams.setMargins(padding / 2, 0, padding / 2, padding / 2);
        this.addView(roundAngleFrameLayout, roundAngleFrameLayoutParams);

        final LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setId(linearLayout.hashCode());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setBackgroundColor(cardColor);
        ViewGroup.LayoutParams relativeLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        roundAngleFrameLayout.addView(linearLayout, relativeLayoutParams);

        // The download list is created eagerly and is visible by default.
        downloadListView = new DownloadListView(context, parentView);
        downloadListView.setId(downloadListView.hashCode());
        LinearLayout.LayoutParams myDownloadListViewParmas = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        linearLayout.addView(downloadListView, myDownloadListViewParmas);


        bindTextView = new TextView(context);
        bindTextView.setTextColor(0xff65eb75);
        bindTextView.setTextSize(10);
        bindTextView.setText("绑定账号，同步历史上传数据");
        bindTextView.setGravity(Gravity.CENTER);
        bindTextView.setBackgroundDrawable(DrawableUtils.getRoundRectDrawable(cardColor, DensityUtil.dp2px(15)));
        bindTextView.setPadding(dp(12), dp(10), dp(12), dp(10));
        Drawable bindDrawable = DrawableUtils.getAssetDrawable(context, "icon_mod_jiantou.png");
        bindDrawable.setBounds(0, 0, DensityUtil.dp2px(12), DensityUtil.dp2px(12));
        bindTextView.setCompoundDrawablePadding(dp(3));
        bindTextView.setCompoundDrawables(bindDrawable, null, null, null);
        LayoutParams tvBindParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tvBindParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        tvBindParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        tvBindParams.bottomMargin = dp(14);
        ModDownloadTabView.this.addView(bindTextView, tvBindParams);
        // Stays hidden until loadBindStatus or the bind result decides otherwise.
        bindTextView.setVisibility(View.GONE);


        // Does nothing when already on tab 1. Otherwise currentTab must be 2, which only
        // switchToUpload sets after creating uploadListView, so the list is non-null here.
        tabDownload.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentTab == 1) return;
                currentTab = 1;
                tabDownload.setTextColor(Color.WHITE);
                tabDownload.setBackgroundDrawable(DrawableUtils.getRoundRectDrawable(ColorRes.colorTabSelected, DensityUtil.dp2px(13)));
                downloadListView.setVisibility(View.VISIBLE);
                tabUpload.setTextColor(0xB3ffffff);
                tabUpload.setBackgroundDrawable(DrawableUtils.getRoundRectDrawable(Color.TRANSPARENT, DensityUtil.dp2px(13)));
                uploadListView.setVisibility(View.GONE);
                tvDelete.setVisibility(View.VISIBLE);
                // The delete button acts only on the download list, so it returns with this tab
                // while the bind prompt leaves.
                bindTextView.setVisibility(View.GONE);
            }
        });
        tabUpload.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Login is checked before the tab state, so a logged-out tap opens the login
                // prompt and leaves the tabs unchanged.
                if (!UserManager.getInstance().isLogin()) {
                    UserManager.getInstance().showLogin();
                    return;
                }
                if (currentTab == 2) return;

                switchToUpload(tabUpload, tabDownload, tvDelete, linearLayout);

                // Runs after the switch, so currentTab is already 2 when the bind result arrives
                // and decides whether to show the prompt.
                loadBindStatus();
            }
        });
        tvDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showDeleteAllDialog();
            }
        });
        bindTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showBindDialog(titleView, tabUpload, tabDownload, tvDelete, linearLayout);
            }
        });
    }

    /**
     * Clears the shared badge flag and creates the upload list on first use, adding it hidden
     * before it is shown further down. It then restyles both tabs and hides the download list and
     * the delete button. It does not check currentTab, so onBound can call it while already on tab
     * 2 to show a replacement list.
     */
    public void switchToUpload(TextView tabUpload, TextView tabDownload, TextView tvDelete, LinearLayout linearLayout) {
        DownloadModIcon.hasRedTip = false;
        redTipView.setVisibility(View.GONE);
        if (uploadListView == null) {
            uploadListView = new UploadListView(context, moduleInfo, parentView);
            uploadListView.setId(uploadListView.hashCode());
            LinearLayout.LayoutParams myUploadListViewParmas = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            linearLayout.addView(uploadListView, myUploadListViewParmas);
            uploadListView.setVisibility(View.GONE);
        }
        currentTab = 2;
        tabUpload.setTextColor(Color.WHITE);
        tabUpload.setBackgroundDrawable(DrawableUtils.getRoundRectDrawable(ColorRes.colorTabSelected, DensityUtil.dp2px(13)));
        uploadListView.setVisibility(View.VISIBLE);
        tabDownload.setTextColor(0xB3ffffff);
        tabDownload.setBackgroundDrawable(DrawableUtils.getRoundRectDrawable(Color.TRANSPARENT, DensityUtil.dp2px(13)));
        downloadListView.setVisibility(View.GONE);
        tvDelete.setVisibility(View.GONE);
    }

    /**
     * Only onConfirm empties the downloads, dismissing the dialog before
     * downloadListView.deleteAll(); onCancel just dismisses.
     */
    public void showDeleteAllDialog() {
        final Dialog dialog = new AlertDialog.Builder(context).create();
        final DeleteConfirmDialog deleteAllDialogView = new DeleteConfirmDialog(context, new DeleteConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                dialog.dismiss();
                downloadListView.deleteAll();
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
        Window dialogWindow = dialog.getWindow();
        // Clearing these flags after show lets the dialog's custom content take focus and bring up
        // the soft keyboard, with the window resizing around it.
        dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialog.setContentView(deleteAllDialogView);
        // Back-key and outside cancellation are off, so the dialog closes only through one of its
        // two callbacks.
        dialog.setCancelable(false);
    }

    /**
     * Returns with no change when there is no user info or the user is already bound. On the first
     * unbound visit it posts a request. On later visits it shows the prompt straight away, whether
     * or not that request succeeded. For example: visit one posts and the reply has is_bind 0;
     * visit two sees bindRequested set and isBind false, and shows the prompt at once.
     */
    public void loadBindStatus() {
        if (UserManager.getInstance().getUserInfo() == null) return;
        if (UserManager.getInstance().getUserInfo().isBind()) return;
        if (bindRequested) {
            if (!UserManager.getInstance().getUserInfo().isBind()) {
                bindTextView.setVisibility(View.VISIBLE);
            }
            return;
        }
        bindRequested = true;
        Map<String, Object> map = new HashMap<>();
        // Request body: the id of moduleInfo and the device id held by ModPanelView.
        map.put("manage_id", moduleInfo.getId());
        map.put("did", ModPanelView.deviceId);
        // The TypeToken tells the callback to parse the reply as a UserBindBean, which is why
        // onSuccess can cast it.
        HttpHelper.post(context, ServiceInterface.game_module_gbs, map, new JsonResponseCallback(context, new TypeToken<UserBindBean>() {
        }.getType()) {
            @Override
            public void onSuccess(Object response, int id) {
                onBindResult((UserBindBean) response);
            }

            // Failures and errors leave the prompt hidden, and because bindRequested stays set, no
            // new request is sent from this panel.
            @Override
            public void onFailure(int status, String msg) {

            }

            @Override
            public void onError(int status, String msg) {

            }

            // is_bind 1 marks the cached user as bound, so later loadBindStatus calls return
            // early. is_bind 0 shows the prompt only if the user is still on tab 2, since they may
            // have switched away while the request was pending.
            public void onBindResult(UserBindBean response) {
                if (response.getIs_bind() == 1) {
                    UserManager.getInstance().getUserInfo().setBind(true);
                }
                if (response.getIs_bind() == 0 && currentTab == 2) {
                    bindTextView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Uses a full-screen translucent theme, then sizes the window to 300 x 230 dp once it is
     * showing. Whether a finished bind replaces the upload list is decided in onBound from
     * currentTab at that moment.
     */
    public void showBindDialog(View titleView, final TextView tabUpload, final TextView tabDownload, final TextView tvDelete, final LinearLayout linearLayout) {
        final Dialog bindDialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        Window dialogWindow = bindDialog.getWindow();
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        bindDialog.show();
        bindDialog.getWindow().setLayout(dp(300), dp(230));

        UserBindDataView userBindDataView = new UserBindDataView(context, new UserBindDataView.OnBindListener() {
            @Override
            public void onCancel() {
                bindDialog.dismiss();
            }

            @Override
            public void onBound() {
                // When still on tab 2, the old upload list is removed and nulled, so
                // switchToUpload creates and shows a new instance. On tab 1 the old list is kept,
                // and the prompt keeps its current visibility.
                bindDialog.dismiss();
                if (currentTab == 2) {
                    if (uploadListView != null) {
                        linearLayout.removeView(uploadListView);
                        uploadListView = null;
                    }
                    // The prompt is hidden only if the cached user info now reports bound;
                    // otherwise it stays visible on the upload tab.
                    if (UserManager.getInstance().getUserInfo().isBind()) {
                        bindTextView.setVisibility(View.GONE);
                    }
                    switchToUpload(tabUpload, tabDownload, tvDelete, linearLayout);
                }
            }
        });
        // Same focus and keyboard flags as the delete dialog, so the bind view's input fields can
        // raise the soft keyboard.
        dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        bindDialog.setContentView(userBindDataView);
        bindDialog.setCancelable(true);
        // The back key closes the bind dialog, but a touch outside it does not.
        bindDialog.setCanceledOnTouchOutside(false);
        bindDialog.show();
    }
}
