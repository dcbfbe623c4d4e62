/*
 * Builds a mod-browsing panel in code. It has a centred square holding the mod list, a watermark,
 * a bar of close, upload, my-uploads and login buttons, and a hidden corner close icon, each
 * arranged differently for landscape and portrait. The constructor stores the Activity and itself
 * in static fields, builds the layout, then tries to log in again from saved credentials, so
 * static helpers such as showDialog and refreshLoginState act on the most recently constructed
 * panel. The upload and my-uploads buttons swap overlay views into the mod-list area, and two
 * flags keep only one overlay open. Closing calls ModDownloadListener.onClose and then releases
 * the mod list.
 */
package jalvino;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.view.WindowManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.bz.moddownload.plugin.speedtool.downloadmod.DownloadModIcon;
import com.bz.moddownload.plugin.speedtool.downloadmod.bean.ModConfigBean;
import com.bz.archivedownload.plugin.speedtool.downloadmod.bean.ModuleInfoBean;

/**
 * A BaseModView whose children are all created in code; each gets an id from its hashCode so that
 * the RelativeLayout rules in this class can refer to sibling views.
 */
public class ModPanelView extends BaseModView {
    public static RelativeLayout mainLayout;
    public static Dialog dialog;

    /**
     * Base spacing in pixels for 10dp; other offsets are multiples of it, such as margin*3 for the
     * 30dp gap after mainLayout and margin/2 around the corner close icon.
     */
    public int margin = DensityUtil.dp2px(10);

    /**
     * Set by the constructor and overwritten by each new panel; every static method reaches the
     * panel through it, so calling them before any panel exists throws a NullPointerException.
     */
    public static ModPanelView sInstance;
    public ModDownloadListener listener;
    public static Activity sActivity;
    public RelativeLayout rootLayout;

    /**
     * Written by getUserInfo once permissions are granted; it holds "" whenever the device id
     * could not be read.
     */
    public static String deviceId = "";
    /**
     * Permission codes handed to PermissionUtil; getUserInfo checks them in array order.
     */
    public int[] requiredPermissions = {
            4
    };    //需要获取的权限
    /**
     * Holds the result of the latest check in getUserInfo, true only when each code in
     * requiredPermissions passed on that check.
     */
    public boolean permissionsGranted = false;         //权限获取状态

    /**
     * Created anew by each showDialog call and released when that dialog is dismissed.
     */
    public static LoadingView loadingView;
    /**
     * Must be assigned before showUploadEntry runs, since that method reads its module status.
     */
    public static ModConfigBean modConfig;
    public ModUploadView loginPanel;

    /**
     * Passed to each ModDownloadTabView opened from the my-uploads button.
     */
    public static ModuleInfoBean moduleInfo;
    public ModDownloadTabView downloadTabView;

    public RelativeLayout userLoginLayout;
    public ImageView loginBgImg;
    public ImageView avatarImg;

    /**
     * Static so that showUploadEntry, showMyUploadLayout and the static getters can reach them;
     * both upload entries start hidden.
     */
    public static ImageView myUploadImg,uploadImg,redTipView;
    public static RelativeLayout myUploadLayout;

    /**
     * uploadShown is true while a ModUploadView overlay sits in mainLayout, and myUploadShown
     * while a ModDownloadTabView does; each click handler checks the other flag and removes that
     * overlay before opening its own.
     */
    public boolean uploadShown = false;
    public boolean myUploadShown = false;

    public ModListLayout modListView;

    /**
     * The context must be an Activity, or the cast throws ClassCastException. initMainLayout has
     * to run before initCloseView, which anchors to mainLayout and adds to rootLayout. autoLogin
     * comes last because refreshLoginState touches the avatar, login ring and mod list built in
     * the first step.
     */
    public ModPanelView(Context context, ModDownloadListener listener0) {
        super(context);
        listener=listener0;
        sActivity=(Activity) context;
        sInstance = this;
        initMainLayout();
        initCloseView();
        autoLogin();
    }

    /**
     * Lays out rootLayout centred in this view: a 40dp spacer, then the 350dp square mainLayout,
     * the bottom bar, and a second 40dp spacer past mainLayout. Placement depends on the
     * orientation read when this method runs.
     */
    public void initMainLayout() {
        rootLayout = new RelativeLayout(sActivity);
        // Ids from hashCode let the RIGHT_OF, BELOW and ALIGN_TOP rules below point at these
        // views.
        rootLayout.setId(rootLayout.hashCode());
        RelativeLayout.LayoutParams rootLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rootLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(rootLayout, rootLayoutParams);

        Configuration cf = sActivity.getResources().getConfiguration();
        int ori = cf.orientation;
        LinearLayout linearLayoutLeft = new LinearLayout(sActivity);
        linearLayoutLeft.setId(linearLayoutLeft.hashCode());
        linearLayoutLeft.setOrientation(LinearLayout.VERTICAL);
        linearLayoutLeft.setBackgroundColor(Color.TRANSPARENT);
        // Transparent 40x40dp spacer that offsets mainLayout from the start of rootLayout.
        RelativeLayout.LayoutParams linearLayoutLeftlinerarParams = new RelativeLayout.LayoutParams(DensityUtil.dp2px(40), DensityUtil.dp2px(40));
        rootLayout.addView(linearLayoutLeft, linearLayoutLeftlinerarParams);

        mainLayout = new RelativeLayout(sActivity);
        mainLayout.setId(mainLayout.hashCode());
        mainLayout.setBackgroundDrawable(DrawableUtils.getRoundRectDrawable(ColorRes.PANEL_BG_COLOR, margin));
        RelativeLayout.LayoutParams allViewParams = new RelativeLayout.LayoutParams(DensityUtil.dp2px(350), DensityUtil.dp2px(350));
        allViewParams.topMargin=margin;
        // Landscape puts mainLayout to the right of the spacer. Portrait stacks it below the
        // spacer and centres it horizontally, leaving room for the button row underneath.
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            allViewParams.addRule(RelativeLayout.RIGHT_OF, linearLayoutLeft.getId());
        } else {
            allViewParams.addRule(RelativeLayout.BELOW, linearLayoutLeft.getId());
            allViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        }
        rootLayout.addView(mainLayout, allViewParams);

        //插入皮肤列表
        modListView = new ModListLayout(sActivity, listener);
        // The mod list fills mainLayout; the upload overlays are later added to the same
        // mainLayout on top of it.
        RelativeLayout.LayoutParams mainInfoViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mainLayout.addView(modListView, mainInfoViewParams);

        // Order matters here. The watermark joins rootLayout after mainLayout, so it draws over
        // the list. initBottomBar needs mainLayout's id already set for its RIGHT_OF and BELOW
        // rules.
        addWatermark();
        initBottomBar();


        LinearLayout linearLayoutRight = new LinearLayout(sActivity);
        linearLayoutRight.setId(linearLayoutRight.hashCode());
        linearLayoutRight.setOrientation(LinearLayout.VERTICAL);
        linearLayoutRight.setBackgroundColor(Color.TRANSPARENT);
        RelativeLayout.LayoutParams linearLayoutRightlinerarParams = new RelativeLayout.LayoutParams(DensityUtil.dp2px(40), DensityUtil.dp2px(40));
        // The second 40dp spacer sits 3*margin, so 30dp, past mainLayout: to its right in
        // landscape, below it in portrait.
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            linearLayoutRightlinerarParams.leftMargin=margin*3;
            linearLayoutRightlinerarParams.addRule(RelativeLayout.RIGHT_OF, mainLayout.getId());
        } else {
            linearLayoutRightlinerarParams.topMargin=margin*3;
            linearLayoutRightlinerarParams.addRule(RelativeLayout.BELOW, mainLayout.getId());
        }
        rootLayout.addView(linearLayoutRight, linearLayoutRightlinerarParams);


    }

    /**
     * Hides the panel and shows a translucent full-screen-themed dialog sized 300x275dp with a new
     * LoadingView, cancellable by back or an outside tap. Dismissing it by any route, including
     * refreshLoginState, makes the panel visible again through the dismiss listener.
     */
    public static void showDialog() {
        sInstance.setVisibility(INVISIBLE);
        dialog = new Dialog(sActivity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
        // The size is applied after the first show(); the show() at the end runs on a dialog
        // already on screen, after the content and listeners have been attached.
        dialog.getWindow().setLayout(BaseModView.dp(300), BaseModView.dp(275));
        loadingView = new LoadingView(sActivity);
        Window window = dialog.getWindow();
        // Clearing both focus flags and asking for a visible, resizing soft keyboard lets views
        // inside the dialog take text input.
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialog.setContentView(loadingView);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // Runs on every dismissal. It releases the LoadingView and nulls the static dialog only
        // when loadingView is set, so a later refreshLoginState skips its own dismiss.
        dialog.setOnDismissListener(dialogInterface -> {
            sInstance.setVisibility(VISIBLE);
            if (loadingView != null) {
                loadingView.release();
                dialog.cancel();
                dialog.dismiss();
                dialog = null;
            }
        });
        dialog.show();
    }

    /**
     * Shows the logged-in state. It makes the panel visible, shows the ring over the avatar, loads
     * the user's avatar cropped to a circle, redraws the mod list and dismisses any open loading
     * dialog. UserManager must hold non-null user info here, or getAvatar throws.
     */
    public static void refreshLoginState() {
        sInstance.setVisibility(VISIBLE);
        sInstance.loginBgImg.setVisibility(View.VISIBLE);
        // Glide gets the application context, so the request is not bound to the Activity's
        // lifecycle.
        Glide.with(sActivity.getApplicationContext())
                .load(UserManager.getInstance().getUserInfo().getAvatar())
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(sInstance.avatarImg);

        sInstance.modListView.getMyAdapter().notifyDataSetChanged();
        if (dialog != null) {
            // Exceptions from dismiss are swallowed; a successful dismiss fires the listener set
            // in showDialog.
            try {
                dialog.dismiss();
            } catch (Exception e) {

            }
        }
    }

    /**
     * Builds the button bar beside mainLayout. Landscape makes it a vertical column 30dp right of
     * mainLayout, ordered upload, my uploads, login, close. Portrait makes it a right-aligned row
     * below mainLayout, ordered close, upload, my uploads, login. The upload entries start hidden
     * until showUploadEntry or showMyUploadLayout reveals them.
     */
    public void initBottomBar() {
        LinearLayout linearLayout = new LinearLayout(sActivity);
        linearLayout.setId(linearLayout.hashCode());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setBackgroundColor(Color.TRANSPARENT);
        linearLayout.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM);
        RelativeLayout.LayoutParams linearLayoutLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, DensityUtil.dp2px(90));
        Configuration cf = sActivity.getResources().getConfiguration();
        int ori = cf.orientation;
        RelativeLayout.LayoutParams linerarParams=null;
        if(ori==Configuration.ORIENTATION_LANDSCAPE){
            linerarParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            linerarParams.leftMargin=margin*3;
            linerarParams.addRule(RelativeLayout.CENTER_VERTICAL);
            linerarParams.addRule(RelativeLayout.RIGHT_OF,mainLayout.getId());
        }else{
            linerarParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(90));
            linerarParams.topMargin=margin;
            linerarParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            // Portrait turns the bar into a horizontal row with 10dp side padding and right
            // gravity.
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.setPadding(DensityUtil.dp2px(10),0,DensityUtil.dp2px(10),0);
            linerarParams.addRule(RelativeLayout.BELOW,mainLayout.getId());
            linearLayout.setGravity(Gravity.RIGHT);
        }

        rootLayout.addView(linearLayout, linerarParams);
        RelativeLayout closeView = new RelativeLayout(sActivity);
        closeView.setId(closeView.hashCode());

        LinearLayout.LayoutParams closeViewParams = new LinearLayout.LayoutParams(0, DensityUtil.dp2px(40));
        if(ori==Configuration.ORIENTATION_LANDSCAPE){
            closeViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            closeViewParams.topMargin=closeViewParams.bottomMargin=margin;
        }else{
            // In portrait the close cell has zero width and weight 1, so it takes all the row
            // width the fixed 43dp buttons leave. The 60x26dp text button inside stays at its
            // start, centred vertically.
            closeViewParams = new LinearLayout.LayoutParams(0, DensityUtil.dp2px(43));
            closeViewParams.weight=1;
        }

        TextView tvClose = new TextView(sActivity);
        tvClose.setText("关闭");
        tvClose.setTextSize(13);
        tvClose.setTextColor(0xffffffff);
        tvClose.setGravity(Gravity.CENTER);

        tvClose.setBackground(DrawableUtils.getRoundRectBorderDrawable(0x4D000000, DensityUtil.dp2px(13), DensityUtil.dp2px(0.5f), 0xFF979797));
        // Same action as the corner close icon: notify the listener first, then release the mod
        // list.
        tvClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v){
                getListener(ModPanelView.this).onClose();
                getModListView(ModPanelView.this).release();
            }
        });
        RelativeLayout.LayoutParams tvCloseParams = new RelativeLayout.LayoutParams(DensityUtil.dp2px(60), DensityUtil.dp2px(26));
        tvCloseParams.addRule(RelativeLayout.CENTER_VERTICAL);
        closeView.addView(tvClose, tvCloseParams);

        userLoginLayout = new RelativeLayout(sActivity);
        userLoginLayout.setId(userLoginLayout.hashCode());
        // 43dp square login button, spaced vertically in landscape and by a left margin in
        // portrait.
        LinearLayout.LayoutParams userLoginViewParams = new LinearLayout.LayoutParams(DensityUtil.dp2px(43), DensityUtil.dp2px(43));
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            userLoginViewParams.topMargin=BaseModView.dp(17);
            userLoginViewParams.bottomMargin=BaseModView.dp(10);
        }else{
            userLoginViewParams.leftMargin=BaseModView.dp(17);
        }
        avatarImg = new ImageView(sActivity);
        avatarImg.setId(avatarImg.hashCode());
        RelativeLayout.LayoutParams userLoginImgParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        avatarImg.setImageDrawable(DrawableUtils.getAssetDrawable(sActivity, "icon_mod_no_login.png"));
        userLoginLayout.addView(avatarImg, userLoginImgParams);

        // Drawn over the avatar in the same layout. It is hidden until refreshLoginState shows it
        // and hidden again on logout.
        loginBgImg = new ImageView(sActivity);
        loginBgImg.setId(loginBgImg.hashCode());
        RelativeLayout.LayoutParams loginBgImgParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        loginBgImg.setImageDrawable(DrawableUtils.getAssetDrawable(sActivity, "icon_mod_login_bg.png"));
        userLoginLayout.addView(loginBgImg, loginBgImgParams);
        loginBgImg.setVisibility(View.GONE);
        // Portrait adds the close cell first so it sits leftmost; landscape adds it last, after
        // the login button.
        if (ori != Configuration.ORIENTATION_LANDSCAPE) {
            linearLayout.addView(closeView, closeViewParams);
        }
        uploadImg= new ImageView(sActivity);
        uploadImg.setId(uploadImg.hashCode());
        uploadImg.setVisibility(View.GONE);
        LinearLayout.LayoutParams uploadImgParams = new LinearLayout.LayoutParams(DensityUtil.dp2px(43), DensityUtil.dp2px(43));
        linearLayout.addView(uploadImg, uploadImgParams);
        Drawable uploadImgDrawable = DrawableUtils.getAssetDrawable(sActivity, "icon_mod_upload.png");
        uploadImg.setImageDrawable(uploadImgDrawable);

        myUploadLayout= new RelativeLayout(sActivity);
        myUploadLayout.setId(myUploadLayout.hashCode());
        LinearLayout.LayoutParams myUploadViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            myUploadViewParams.topMargin=BaseModView.dp(17);
        }else{
            myUploadViewParams.leftMargin=BaseModView.dp(17);
        }
        linearLayout.addView(myUploadLayout, myUploadViewParams);

        myUploadImg = new ImageView(sActivity);
        myUploadImg.setId(myUploadImg.hashCode());
        RelativeLayout.LayoutParams myUploadImgParams = new RelativeLayout.LayoutParams(DensityUtil.dp2px(43), DensityUtil.dp2px(43));
        myUploadLayout.addView(myUploadImg, myUploadImgParams);
        Drawable myUploadImgDrawable = DrawableUtils.getAssetDrawable(sActivity, "icon_mod_myupload.png");
        myUploadImg.setImageDrawable(myUploadImgDrawable);

        redTipView=new ImageView(sActivity);
        redTipView.setId(redTipView.hashCode());
        Drawable redTipDrawable = DrawableUtils.getAssetDrawable(sActivity, "icon_mod_red_tip.png");
        redTipView.setImageDrawable(redTipDrawable);
        // A 10dp dot placed 30dp from the left of the 43dp my-uploads icon, so it covers the
        // icon's upper-right area.
        RelativeLayout.LayoutParams redTipParams = new RelativeLayout.LayoutParams(DensityUtil.dp2px(10), DensityUtil.dp2px(10));
        redTipParams.leftMargin = DensityUtil.dp2px(30);
        myUploadLayout.addView(redTipView, redTipParams);
        // Reads the unread flag only while building; opening my uploads clears both the flag and
        // the dot.
        if(DownloadModIcon.hasUnreadMessage){
            redTipView.setVisibility(VISIBLE);
        }else{
            redTipView.setVisibility(GONE);
            
        }

        myUploadLayout.setVisibility(View.GONE);

        if (ori == Configuration.ORIENTATION_LANDSCAPE) {

            linearLayout.addView(userLoginLayout, userLoginViewParams);
            linearLayout.addView(closeView, closeViewParams);
        }else{
            linearLayout.addView(userLoginLayout, userLoginViewParams);
        }
        // When no user is logged in, the click opens the login and stops. It then needs the
        // permission check; if that fails, permissions are requested and nothing opens until the
        // button is tapped again.
        uploadImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!UserManager.getInstance().isLogin()){

                    UserManager.getInstance().showLogin();
                    return;
                }
                if(isUserInfoAvailable(ModPanelView.this)){
                    RelativeLayout mainLayout= getMainLayout();
                    // An open my-uploads overlay is removed first so only one overlay is in
                    // mainLayout, and the my-uploads entry it had hidden is shown again.
                    if(myUploadShown){
                        mainLayout.removeView(getUploadView(ModPanelView.this));
                        myUploadShown=false;
                        getRootLayout().setVisibility(VISIBLE);
                    }
                    // The ModUploadView is given mainLayout. While it is open, the upload and
                    // login buttons stay hidden; its back callback shows both again and clears
                    // uploadShown.
                    loginPanel =setLoginPanel(ModPanelView.this,new ModUploadView(sActivity, mainLayout, new ModUploadView.BackCallback() {
                        @Override
                        public void onBack() {
                            getUploadImg().setVisibility(VISIBLE);
                            uploadShown=false;
                            getUserLoginLayout(ModPanelView.this).setVisibility(VISIBLE);
                        }
                    }));
                    getUploadImg().setVisibility(GONE);
                    uploadShown=true;
                    getUserLoginLayout(ModPanelView.this).setVisibility(GONE);
                }
            }
        });
        // This handler checks only permissions. It removes an open upload overlay, opens a
        // ModDownloadTabView with moduleInfo, hides its own entry and the login button, and clears
        // the unread flag and its dot.
        myUploadLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isUserInfoAvailable(ModPanelView.this)){
                    RelativeLayout mainLayout=getMainLayout();
                    if(uploadShown){
                        mainLayout.removeView(getLoginPanel(ModPanelView.this));
                        uploadShown=false;
                        getUploadImg().setVisibility(VISIBLE);
                    }
                    downloadTabView =setUploadView(ModPanelView.this,new ModDownloadTabView(sActivity, mainLayout, moduleInfo, new ModDownloadTabView.BackToMainListener() {
                        @Override
                        public void onBack() {
                            // Going back shows the entry and login button again and redraws the
                            // mod list.
                            getRootLayout().setVisibility(VISIBLE);
                            myUploadShown=false;
                            getModListView(ModPanelView.this).getMyAdapter().notifyDataSetChanged();
                            getUserLoginLayout(ModPanelView.this).setVisibility(VISIBLE);
                        }
                    }));
                    getRootLayout().setVisibility(GONE);
                    myUploadShown=true;
                    DownloadModIcon.hasUnreadMessage=false;
                    getRedTipView().setVisibility(GONE);
                    getUserLoginLayout(ModPanelView.this).setVisibility(GONE);
                }
            }
        });

        // When logged in, the click logs out. It resets the avatar, hides the ring, clears the
        // user, saves login type 0 so autoLogin skips the next time, and redraws the list.
        // Otherwise it opens the login.
        userLoginLayout.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if(UserManager.getInstance().isLogin()){
                    getAvatarImg(ModPanelView.this).setImageDrawable(DrawableUtils.getAssetDrawable(sActivity, "icon_mod_no_login.png"));
                    getLoginBgImg(ModPanelView.this).setVisibility(View.GONE);
                    UserManager.getInstance().setUserInfo(null);
                    LoginUtils.saveLoginType(sActivity,0);
                    getModListView(sInstance).getMyAdapter().notifyDataSetChanged();
                }else{
                    UserManager.getInstance().showLogin();
                }
            }
        });
    }


    /**
     * These static accessors let the anonymous listeners read and set this panel's fields; the
     * setters return their argument, so storing and using a new view happen in one expression.
     */
    public static ModUploadView setLoginPanel(ModPanelView view, ModUploadView loginView) {
        view.loginPanel = loginView;
        return loginView;
    }

    public static ImageView getUploadImg() {
        return uploadImg;
    }

    public static RelativeLayout getUserLoginLayout(ModPanelView view) {
        return view.userLoginLayout;
    }

    public static ImageView getRedTipView() {
        return redTipView;
    }

    public static ModUploadView getLoginPanel(ModPanelView view) {
        return view.loginPanel;
    }

    /**
     * Returns myUploadLayout, the my-uploads entry, not rootLayout; the my-uploads handlers hide
     * and show that entry through this.
     */
    public static RelativeLayout getRootLayout(){
        return myUploadLayout;
    }


    public static ModDownloadTabView setUploadView(ModPanelView view, ModDownloadTabView modDownloadTabView) {
        view.downloadTabView = modDownloadTabView;
        return modDownloadTabView;
    }

    public static RelativeLayout getMainLayout(){
        return mainLayout;
    }

    public static ModDownloadTabView getUploadView(ModPanelView view) {
        return view.downloadTabView;
    }

    /**
     * True when every required permission is granted, with deviceId refreshed on the way; false
     * after the missing permissions were requested.
     */
    public static boolean isUserInfoAvailable(ModPanelView view){
        return view.getUserInfo();
    }

    public static ImageView getLoginBgImg(ModPanelView view) {
        return view.loginBgImg;
    }

    /**
     * Builds a close icon placed just past mainLayout's right edge and pulled 15dp back over it.
     * Landscape pins it to rootLayout's top; portrait aligns it 10dp above mainLayout's top. It is
     * added GONE and no code in this class makes it visible.
     */
    public void initCloseView() {
        RelativeLayout closeView = new RelativeLayout(sActivity);
        closeView.setId(closeView.hashCode());
        RelativeLayout.LayoutParams closeViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        closeViewParams.addRule(RelativeLayout.RIGHT_OF, mainLayout.getId());
        closeViewParams.leftMargin=-DensityUtil.dp2px(15);
        Configuration cf = sActivity.getResources().getConfiguration();
        if (cf.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            closeViewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        }else{
            closeViewParams.addRule(RelativeLayout.ALIGN_TOP, mainLayout.getId());
            closeViewParams.topMargin=-DensityUtil.dp2px(10);
        }
        rootLayout.addView(closeView, closeViewParams);
        closeView.setVisibility(View.GONE);

        ImageView imgClose = new ImageView(sActivity);
        imgClose.setId(imgClose.hashCode());
        String icon_mod_close = "icon_mod_close.png";
        Drawable imgCloseDrawable = DrawableUtils.getAssetDrawable(sActivity, icon_mod_close);
        imgClose.setImageDrawable(imgCloseDrawable);
        RelativeLayout.LayoutParams imgCloseParams = new RelativeLayout.LayoutParams(DensityUtil.dp2px(16), DensityUtil.dp2px(16));
        // A 16dp icon with margin/2 (5dp) on each side makes its wrapping layout 26dp square.
        imgCloseParams.setMargins(margin/2, margin/2, margin/2, margin/2);
        imgCloseParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        closeView.addView(imgClose, imgCloseParams);
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                getListener(ModPanelView.this).onClose();
                getModListView(ModPanelView.this).release();
            }
        });
    }

    public static ModDownloadListener getListener(ModPanelView view){
        return view.listener;
    }

    public static ImageView getAvatarImg(ModPanelView view) {
        return view.avatarImg;
    }

    public static ModListLayout getModListView(ModPanelView view) {
        return view.modListView;
    }

    /**
     * Reveals the upload button only when the module status is 1; any other value leaves it
     * unchanged, and a null modConfig or detail throws.
     */
    public static void showUploadEntry() {
        if(modConfig.getDetail().getModule_status()==1){
            uploadImg.setVisibility(VISIBLE);
        }
    }

    /**
     * Shows the my-uploads entry without any check; its red dot keeps whatever visibility it last
     * had.
     */
    public static void showMyUploadLayout(){
        myUploadLayout.setVisibility(VISIBLE);
    }


    //检查权限并获取设备id,无权限时返回false
    private boolean getUserInfo() {
        // Stops at the first missing permission, so permissionsGranted ends true only if each code
        // passed; an empty array would leave the previous value in place.
        for (Integer permissionsCode : requiredPermissions) {
            permissionsGranted = PermissionUtil.hasPermission(sActivity, permissionsCode);
            if (permissionsGranted == false) {
                break;
            }
        }
        //无权限时请求权限
        if (permissionsGranted == false) {
            // The callback ignores the result, so a grant reopens nothing; this method returns
            // false and the caller does not act.
            PermissionUtil.requestPermissions(sActivity, requiredPermissions, new PermissionUtil.PermissionCallback() {
                @Override
                public void onPermissionResult(int requestCode) {
                }
            }, false);
            return false;
        } else {//已获得权限,获取设备id
            {
                // Both SDK branches read the id, and if it is empty, read it once more inside a
                // try that prints any exception. The first read sits outside the try, so its
                // exceptions reach the caller. An empty or null result is stored as "".
                if (Build.VERSION.SDK_INT >=28) {
                    deviceId = DeviceUtil.getDeviceId(sActivity);
                    if (TextUtils.isEmpty(deviceId)) {
                        try {
                            deviceId = DeviceUtil.getDeviceId(sActivity);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }else{
                    deviceId = DeviceUtil.getDeviceId(sActivity);
                    if (TextUtils.isEmpty(deviceId)) {
                        try{
                            deviceId = DeviceUtil.getDeviceId(sActivity);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                if(TextUtils.isEmpty(deviceId)){
                    deviceId="";
                }
            }
            return true;
        }
    }

    /**
     * Adds a 350dp asset image centred in rootLayout; because it is added after mainLayout, it
     * draws over the list.
     */
    public void addWatermark(){
        ImageView imgWatermark = new ImageView(sActivity);
        imgWatermark.setId(imgWatermark.hashCode());
        Drawable watermarkDrawable = DrawableUtils.getAssetDrawable(sActivity, "icon_mod_watermark.png");
        imgWatermark.setImageDrawable(watermarkDrawable);
        RelativeLayout.LayoutParams imgWatermarkParams = new RelativeLayout.LayoutParams(DensityUtil.dp2px(350), DensityUtil.dp2px(350));
        imgWatermarkParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        Configuration cf = sActivity.getResources().getConfiguration();
        int ori = cf.orientation;
        rootLayout.addView(imgWatermark, imgWatermarkParams);
    }


    /**
     * Restores a session when the panel is built. If a user is already logged in, the login UI
     * refreshes at once; otherwise the saved login type picks the stored credentials to try. Type
     * 0 means none, 1 needs a saved openid, 2 an account and password, 3 both a token and phone
     * before loginByToken runs. Other types do nothing, and a type with an empty required string
     * is skipped.
     */
    public void autoLogin() {
        //自动登录
        if(UserManager.getInstance().isLogin()){
            refreshLoginState();
        }else{
             int loginType = LoginUtils.getLoginType((Context) sActivity);
             if(loginType==0){
                 return;
             }
             switch (loginType){
                 case 1:
                     String openid= LoginUtils.getLoginString((Context) sActivity,"LOGIN_OPENID");
                     if(!TextUtils.isEmpty(openid)){
                        LoginUtils.loginByOpenId((Context) sActivity,openid);
                     }
                     break;
                 case 2:
                     String account= LoginUtils.getLoginString((Context) sActivity,"LOGIN_ACCOUT");
                     String password= LoginUtils.getLoginString((Context) sActivity,"LOGIN_PASSWORD");
                     if(!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)){
                         LoginUtils.loginByAccount((Context) sActivity,account,password);
                    }
                     break;
                 case 3:
                     String token= LoginUtils.getLoginString((Context) sActivity,"LOGIN_TOKEN");
                     String phone= LoginUtils.getLoginString((Context) sActivity,"LOGIN_PHONE");
                     if(!TextUtils.isEmpty(token)&&!TextUtils.isEmpty(phone)){
                        LoginUtils.loginByToken((Context) sActivity);
                     }
                     break;
             }
        }
    }

    /**
     * Callbacks from the panel to its host; onClose fires from both close controls, just before
     * the mod list is released.
     */
    public interface ModDownloadListener {
        void onClose();

        /** The first page of the mod list could not be loaded (its message is shown already). */
        void onLoadFailed();
    }

}
