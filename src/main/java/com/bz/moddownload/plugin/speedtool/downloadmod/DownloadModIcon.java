package com.bz.moddownload.plugin.speedtool.downloadmod;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bz.moddownload.plugin.speedtool.downloadmod.bean.GameModuleGmaBean;
import com.bz.moddownload.plugin.speedtool.downloadmod.bean.MessageTipBean;
import com.bz.moddownload.plugin.speedtool.http.utils.ServiceInterface;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.OkHttpUtils;

import java.net.Proxy;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import jalvino.HttpHelper;
import jalvino.JsonResponseCallback;
import jalvino.ColorRes;
import jalvino.PermissionUtil;
import jalvino.DensityUtil;
import jalvino.DeviceUtil;
import jalvino.DrawableUtils;
import jalvino.ModPanelView;

import okhttp3.OkHttpClient;

public class DownloadModIcon extends RelativeLayout implements View.OnTouchListener {
    public int canProxy = 0;
    public Activity activity;
    public WindowManager windowManager;
    public WindowManager.LayoutParams windowParams;
    public float iconWidth;
    public ImageView logoView;
    public ImageView redTipView;

    public float touchOffsetX;
    public float touchOffsetY;
    public PointF touchDownPoint;
    public boolean dragging;

    public final Handler handler = new Handler();
    public Runnable hideRunnable;
    public long hideDelay = 3000;

    public static Dialog popupDialog;
    public ModPanelView popupView;

    public RelativeLayout dialogLayout;
    public TextView messageView;
    public TextView goButton;
    public Dialog notInstalledDialog;
    public String targetUrl;

    public static boolean hasShownTip = false;
    public static long lastShownTime = 0;
    public static boolean hasUnreadMessage = false;
    public static boolean hasRedTip = false;
    /** The older ModInfoView's skin: 1 without watermark, 2 the "_ssm" assets and English labels, else the default. */
    public static int SKIN_TYPE;

    public DownloadModIcon(Activity context) {
        super(context);
        this.activity = context;
        initHttpClient();
        initFloatingView();
        showDialog();
    }

    @SuppressLint("ResourceAsColor")
    public void initFloatingView() {
        buildNotInstalledDialog();
        getCheckInstallInfo();
        logoView = new ImageView(activity);
        logoView.setId(logoView.getId());
        String icon_mod_logo = "icon_mod_logo.png";
        Drawable jiansuDrawable = DrawableUtils.getAssetDrawable(activity, icon_mod_logo);
        logoView.setImageDrawable(jiansuDrawable);
        logoView.setScaleType(ImageView.ScaleType.FIT_XY);
        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(DensityUtil.dp2px(40), DensityUtil.dp2px(40));
        addView(logoView, imageParams);

        redTipView = new ImageView(activity);
        redTipView.setId(redTipView.hashCode());

        Drawable redTipDrawable = DrawableUtils.getAssetDrawable(activity, "icon_mod_red_tip.png");
        redTipView.setImageDrawable(redTipDrawable);
        RelativeLayout.LayoutParams redTipParams = new RelativeLayout.LayoutParams(DensityUtil.dp2px(10), DensityUtil.dp2px(10));
        redTipParams.leftMargin = DensityUtil.dp2px(30);
        addView(redTipView, redTipParams);
        redTipView.setVisibility(GONE);

        iconWidth = DensityUtil.getTouchSlop(activity);
        touchDownPoint = new PointF();

        setOnTouchListener(this);

        windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        windowParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.RGBA_8888
        );
        windowParams.gravity = Gravity.TOP | Gravity.LEFT;
        windowParams.x = DensityUtil.dp2px(15);
        windowParams.y = DensityUtil.dp2px(15)+300;

        windowManager.addView(this, windowParams);
        getMyUploadMessage();
        if (hideRunnable != null) {
            handler.removeCallbacks(hideRunnable);
        }
        hideRunnable = new Runnable() {
            @Override
            public void run() {
                snapToEdge();
            }
        };
        handler.postDelayed(hideRunnable, hideDelay);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            recordTouchDown(event);
        } else if (action == MotionEvent.ACTION_MOVE) {
            moveWindow(event);
        } else if (action == MotionEvent.ACTION_UP) {
            if (!dragging) {
                showDialog();
            }
            if (hideRunnable != null) {
                handler.removeCallbacks(hideRunnable);
            }
            hideRunnable = new Runnable() {
                @Override
                public void run() {
                    snapToEdge();
                }
            };
            handler.postDelayed(hideRunnable, hideDelay);
        }
        return true;
    }

    public void recordTouchDown(MotionEvent event) {
        touchDownPoint.x = event.getRawX();
        touchDownPoint.y = event.getRawY();
        touchOffsetX = Math.abs(event.getX());
        touchOffsetY = Math.abs(event.getY());
        dragging = false;
    }

    public void moveWindow(MotionEvent event) {
        if (dragging) {
            windowParams.x = (int) (event.getRawX()  - touchOffsetX);
            windowParams.y = (int) (event.getRawY()  - touchOffsetY - DensityUtil.dp2px(20));
            windowManager.updateViewLayout(this, windowParams);
            if (hideRunnable != null) {
                handler.removeCallbacks(hideRunnable);
            }
        } else {
            dragging = DensityUtil.distance(touchDownPoint,
                    new PointF(event.getRawX(), event.getRawY()))
                    >= iconWidth / 2;
        }
        String icon_mod_logo = "icon_mod_logo.png";
        Drawable jiansuDrawable = DrawableUtils.getAssetDrawable(activity, icon_mod_logo);
        logoView.setImageDrawable(jiansuDrawable);
        logoView.setTranslationX(0);
        logoView.setAlpha(1.0f);
    }

    public void showDialog() {
        redTipView.setVisibility(GONE);
        if (popupDialog == null) {
            popupDialog = newPopupDialog(activity);
            popupView = new ModPanelView(activity, new ModPanelView.ModDownloadListener() {
                @Override
                public void onClose() {
                    if (popupDialog != null) {
                        popupDialog.dismiss();
                        popupDialog = null;
                    }
                }

                @Override
                public void onLoadFailed() {
                }
            });
            setPopupContent(popupDialog, popupView);
            setVisibility(GONE);
            popupDialog.setOnDismissListener((DialogInterface d) -> onPopupDismissed(d));
            popupDialog.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                            View.SYSTEM_UI_FLAG_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            );
        } else {
            popupDialog.show();
            setVisibility(GONE);
        }
    }

    /** A full-screen, see-through dialog for a panel, already shown: 350dp high in landscape. */
    public static Dialog newPopupDialog(Activity activity) {
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialog.setOwnerActivity(activity);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
        Configuration cf = activity.getResources().getConfiguration();
        if (cf.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            dialog.getWindow().setLayout(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(350));
        } else {
            dialog.getWindow().setLayout(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        }
        return dialog;
    }

    /** Puts the panel in the dialog, lets the keyboard in, and keeps the dialog from being cancelled. */
    public static void setPopupContent(Dialog dialog, View panel) {
        Window window = dialog.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        window.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        );
        dialog.setContentView(panel);
        dialog.setCancelable(false);
    }

    private void onPopupDismissed(DialogInterface d) {
        setVisibility(GONE);
        activity.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                        View.SYSTEM_UI_FLAG_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        );
    }

    public void getCheckInstallInfo() {
        Map<String, Object> params = new HashMap<>();
        params.put("game_apk_name", activity.getApplication().getPackageName());
        HttpHelper.post(activity, ServiceInterface.game_module_gma, params, new JsonResponseCallback(activity,
                new TypeToken<GameModuleGmaBean>() {}.getType()) {
            @Override
            public void onResponse(Object response, int id) {
                applyModuleInfo((GameModuleGmaBean) response);
            }

            @Override
            public void onError(int code, String message) { }

            @Override
            public void onFailure(int code, String message) { }
        });
    }

    /** Shows the "温馨提醒" dialog when none of the listed packages is installed. */
    public void applyModuleInfo(GameModuleGmaBean response) {
        boolean bInstall = false;
        if (response.getTest_apk_name() != null) {
            for (String pkg : response.getTest_apk_name()) {
                if (DownloadModIcon.isPackageInstalled(DownloadModIcon.getActivity(DownloadModIcon.this), pkg)) {
                    bInstall = true;
                    break;
                }
            }
        }
        DownloadModIcon.getGoButton(DownloadModIcon.this).setText(response.getTest_button_text());
        DownloadModIcon.getMessageView(DownloadModIcon.this).setText(response.getTest_text());
        DownloadModIcon.setTargetUrl(DownloadModIcon.this, response.getTest_url());
        if (!bInstall) {
            DownloadModIcon.getNotInstalledDialog(DownloadModIcon.this).show();
        }
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        boolean installed = true;
        try {
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    @SuppressLint("NewApi")
    public void buildNotInstalledDialog() {
        dialogLayout = new RelativeLayout(activity);
        dialogLayout.setId(dialogLayout.hashCode());
        dialogLayout.setBackgroundDrawable(DrawableUtils.getRoundRectDrawable(Color.WHITE, DensityUtil.dp2px(15)));

        TextView title = new TextView(activity);
        title.setId(title.hashCode());
        title.setTextSize(16);
        title.setTextColor(0xff333333);
        title.setText("温馨提醒");
        title.getPaint().setFakeBoldText(true);
        RelativeLayout.LayoutParams titeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        titeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        titeParams.topMargin = DensityUtil.dp2px(30);
        dialogLayout.addView(title, titeParams);

        messageView = new TextView(activity);
        messageView.setId(messageView.hashCode());
        messageView.setTextSize(14);
        messageView.setTextColor(0xff333333);
        messageView.setGravity(Gravity.CENTER_HORIZONTAL);
        RelativeLayout.LayoutParams messageParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        messageParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        messageParams.topMargin = DensityUtil.dp2px(20);
        messageParams.leftMargin = DensityUtil.dp2px(25);
        messageParams.rightMargin = DensityUtil.dp2px(25);

        messageParams.addRule(RelativeLayout.BELOW, title.getId());
        dialogLayout.addView(messageView, messageParams);


        goButton = new TextView(activity);
        goButton.setId(goButton.hashCode());
        goButton.setTextSize(16);
        goButton.setGravity(Gravity.CENTER);
        goButton.setText("立即前往");
        goButton.setBackgroundDrawable(DrawableUtils.getRoundRectDrawable(ColorRes.BUTTON_BACKGROUND, DensityUtil.dp2px(20)));
        goButton.setTextColor(ColorRes.BUTTON_TEXT);
        RelativeLayout.LayoutParams sureParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(40));
        sureParams.leftMargin = DensityUtil.dp2px(40);
        sureParams.rightMargin = DensityUtil.dp2px(40);
        sureParams.topMargin = DensityUtil.dp2px(30);
        sureParams.bottomMargin = DensityUtil.dp2px(30);
        sureParams.addRule(RelativeLayout.BELOW, messageView.getId());

        dialogLayout.addView(goButton, sureParams);
        goButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(DownloadModIcon.getTargetUrl(DownloadModIcon.this));
                intent.setData(content_url);
                DownloadModIcon.getActivity(DownloadModIcon.this).startActivity(intent);
            }
        });



        notInstalledDialog = new AlertDialog.Builder(activity).create();
        notInstalledDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        notInstalledDialog.create();
        notInstalledDialog.getWindow().setLayout(DensityUtil.dp2px(300), RelativeLayout.LayoutParams.WRAP_CONTENT);
        notInstalledDialog.setContentView(dialogLayout);
        notInstalledDialog.setCancelable(false);

    }


    public final void initHttpClient() {
        canProxy = activity.getSharedPreferences("SpQing", 0).getInt("canProxy", 0);
        OkHttpClient okHttpClient = new OkHttpClient.Builder()//创建一个OkHttpClient
                .connectTimeout(15000L, TimeUnit.MILLISECONDS)//连接时间
                .readTimeout(15000L, TimeUnit.MILLISECONDS)//读取时间
                .proxy(canProxy == 0 ? Proxy.NO_PROXY : null) //忽略代理
                .build();
        OkHttpUtils.initClient(okHttpClient);//将OkHttpClient载入到第三方请求框架中
    }
    public void getMyUploadMessage() {
        String did = getUserInfo();
        if (TextUtils.isEmpty(did)) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("did", did);
        HttpHelper.get(activity, ServiceInterface.game_module_gmr, params, new JsonResponseCallback(activity,
                new TypeToken<MessageTipBean>() {}.getType()) {
            @Override
            public void onResponse(Object response, int id) {
                applyMessageTip((MessageTipBean) response);
            }

            @Override
            public void onError(int code, String message) { }

            @Override
            public void onFailure(int code, String message) { }
        });
    }

    /** Shows the red dot while the device has unread review results. */
    public void applyMessageTip(MessageTipBean response) {
        if (response != null && 1 == response.getUnread()) {
            redTipView.setVisibility(VISIBLE);
            hasUnreadMessage = true;
            hasRedTip = true;
        }
    }

    protected String getUserInfo() {
        boolean checkSelfPermission = false;
        for (Integer permissionsCode : new Integer[]{4}) {
            checkSelfPermission = PermissionUtil.hasPermission(activity,permissionsCode);
            if (!checkSelfPermission) {
                break;
            }
        }
        if(!checkSelfPermission){
            return "";
        }
        String userImei;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            userImei = DeviceUtil.getDeviceId(activity);
            if (TextUtils.isEmpty(userImei)) {
                try {
                    userImei = DeviceUtil.getImei(activity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            userImei = DeviceUtil.getImei(activity);
            if (TextUtils.isEmpty(userImei)) {
                try {
                    userImei = DeviceUtil.getDeviceId(activity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (TextUtils.isEmpty(userImei)) {
            userImei = "";
        }

        return userImei;
    }

    public final void snapToEdge() {
        final int startX = windowParams.x;
        final int endX = 0;
        ValueAnimator animator = ValueAnimator.ofInt(startX, endX);
        animator.setDuration(300);
        animator.addUpdateListener(animation -> animateSnap(animation));
        animator.start();
    }

    private void animateSnap(ValueAnimator animation) {
        windowParams.x = (int) animation.getAnimatedValue();
        windowManager.updateViewLayout(this, windowParams);
        if ((int) animation.getAnimatedValue() == 0) {
            logoView.setTranslationX(-DensityUtil.dp2px(20));
            Drawable jiansuDrawable = DrawableUtils.getAssetDrawable(activity, "icon_mod_logo2.png");
            logoView.setImageDrawable(jiansuDrawable);
        }
    }

    /** Takes the icon off the window and cancels its snap; the panel is closed with it if it is this activity's. */
    public void destory() {
        handler.removeCallbacks(hideRunnable);
        try {
            windowManager.removeView(this);
        } catch (Exception e) {
        }
        if (popupDialog != null && popupDialog.getOwnerActivity() == activity) {
            popupDialog.dismiss();
            popupDialog = null;
        }
    }

    public static String getTargetUrl(DownloadModIcon x0) {
        return x0.targetUrl;
    }

    public static String setTargetUrl(DownloadModIcon x0, String x1) {
        x0.targetUrl = x1;
        return x1;
    }

    public static Dialog getNotInstalledDialog(DownloadModIcon x0) {
        return x0.notInstalledDialog;
    }

    public static TextView getMessageView(DownloadModIcon x0) {
        return x0.messageView;
    }

    public static TextView getGoButton(DownloadModIcon x0) {
        return x0.goButton;
    }

    public static void runSnapToEdge(DownloadModIcon x0) {
        x0.snapToEdge();
    }

    public static Activity getActivity(DownloadModIcon x0) {
        return x0.activity;
    }
}
