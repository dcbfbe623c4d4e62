/*
 * Builds a floating panel view: a centred root holding a rounded content card with the archive
 * list, a watermark image, and a strip of buttons for close, upload and "my uploads" with a red
 * dot. The screen orientation decides whether the strip sits to the right of the card as a column
 * or below it as a row. Click listeners get this layout and read its public fields and static
 * views. They call checkUserInfo, which checks permissions, requests any that are missing on
 * Android M and later, and stores a device-based id in the static userId. The static views and
 * userId are shared by all instances, so each construction overwrites them.
 */
package ixdatec;

import jalvino.DeviceUtil;

import jalvino.PermissionUtil;

import jalvino.DrawableUtils;

import jalvino.DensityUtil;

import jalvino.ColorRes;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bz.archivedownload.plugin.speedtool.downloadmod.DownloadModIcon;
import com.bz.archivedownload.plugin.speedtool.downloadmod.bean.ModuleInfoBean;

import java.util.List;

public class ModIconLayout extends RelativeLayout {

    /**
     * Cast from the constructor's Context, so the layout must be created with an Activity or the
     * cast throws ClassCastException.
     */
    public Activity activity;
    public ModListLayout modListView;
    /**
     * Set by UploadClickListener each time an upload starts, replacing any earlier UploadView.
     */
    public UploadView uploadTask;
    // 页面窗的回调监听
    public ModIconCallback listener;
    public RelativeLayout rootLayout;
    public RelativeLayout contentLayout;
    /**
     * Removed from contentLayout by UploadClickListener when uploadPanelShown is true; this class
     * itself never assigns it.
     */
    public DetailPanel uploadPanel;

    /**
     * A pixel value, so halves and triples of it (margin / 2, margin * 3) are also pixels; margin
     * / 2 uses integer division.
     */
    public int margin = DensityUtil.dp2px(10);
    /**
     * These views are static, so listeners reach them through the class, and each new
     * ModIconLayout replaces the previous instance's views.
     */
    public static ImageView uploadIcon;
    public static RelativeLayout myUploadLayout;
    public static ImageView myUploadIcon;
    public static ImageView redTipIcon;
    public static ModuleInfoBean moduleInfo;
    /**
     * Filled by getUserInfo once permissions are granted; it becomes "" when no id could be read,
     * never null.
     */
    public static String userId = "";
    /**
     * Each entry is an index into PermissionUtil.PERMISSIONS and must stay within that
     * array's bounds.
     */
    public int[] requiredPermissions = {4};
    /**
     * Holds the result of the last permission check made in getUserInfo, not a cached grant.
     */
    public boolean hasPermissions = false;
    /**
     * Set true when an upload starts and reset to false by the callback passed to UploadView.
     */
    public boolean uploadStarted = false;
    public boolean uploadPanelShown = false;

    public interface ModIconCallback {
        void onClose();

        /** The first page of the archive list could not be loaded (its message is shown already). */
        void onLoadFailed();
    }

    /**
     * Builds the whole view tree at once; nothing is added later, so anything that depends on
     * orientation is fixed when this runs.
     */
    public ModIconLayout(final Context context, ModIconCallback listener) {
        super(context);
        this.listener = listener;
        activity = (Activity) context;

        // 最外层的布局
        rootLayout = new RelativeLayout(activity);
        // Each view gets its hash code as its id so that RelativeLayout rules such as RIGHT_OF and
        // BELOW can refer to it.
        rootLayout.setId(rootLayout.hashCode());
        LayoutParams rootLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rootLp.addRule(CENTER_IN_PARENT);
        addView(rootLayout, rootLp);

        // Read once here and then again (as ori, and inline) below; all reads happen during
        // construction, so they agree.
        int orientation = activity.getResources().getConfiguration().orientation;
        // 左侧的空白容器
        LinearLayout leftLayout = new LinearLayout(activity);
        leftLayout.setId(leftLayout.hashCode());
        leftLayout.setOrientation(LinearLayout.VERTICAL);
        leftLayout.setBackgroundColor(Color.TRANSPARENT);
        // An empty 40dp square that the content card is placed next to, which offsets the card
        // from the root's top or left edge.
        LayoutParams leftlp = new LayoutParams(DensityUtil.dp2px(40),
                DensityUtil.dp2px(40));
        rootLayout.addView(leftLayout, leftlp);

        // 内容视图
        contentLayout = new RelativeLayout(activity);
        contentLayout.setId(contentLayout.hashCode());
        contentLayout.setBackgroundDrawable(DrawableUtils.getRoundRectDrawable
                (ColorRes.panelBackground, margin));
        // The card is 350dp by 360dp, and the list below fills it completely.
        LayoutParams contentLP = new LayoutParams(DensityUtil.dp2px(350),
                DensityUtil.dp2px(360));
        contentLP.topMargin = margin;
        // Landscape puts the card to the right of the spacer; portrait puts it below the spacer
        // and centres it horizontally.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            contentLP.addRule(RIGHT_OF, leftLayout.getId());
        } else {
            contentLP.addRule(BELOW, leftLayout.getId());
            contentLP.addRule(CENTER_HORIZONTAL);
        }
        rootLayout.addView(contentLayout, contentLP);

        // 显示列表的容器
        modListView = new ModListLayout(activity, listener);
        LayoutParams modLP = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        contentLayout.addView(modListView, modLP);

        // 水印图片
        ImageView watermarkImag = new ImageView(activity);
        watermarkImag.setId(watermarkImag.hashCode());
        Drawable watermarkDrawable = UiUtils.getAssetDrawable(activity, "icon_mod_watermark.png");
        watermarkImag.setImageDrawable(watermarkDrawable);
        LayoutParams logoImagLayoutParams = new LayoutParams(DensityUtil.dp2px(118),
                DensityUtil.dp2px(40));
        // The watermark is positioned by margins from the root's top-left corner: 270dp and 65dp
        // in landscape, and 230dp and 95dp in portrait.
        logoImagLayoutParams.leftMargin = DensityUtil.dp2px(270);
        if (activity.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE) {
            logoImagLayoutParams.topMargin = DensityUtil.dp2px(65);
        } else {
            logoImagLayoutParams.topMargin = DensityUtil.dp2px(95);
            logoImagLayoutParams.leftMargin = DensityUtil.dp2px(230);
        }
        rootLayout.addView(watermarkImag, logoImagLayoutParams);

        // 底部的按钮区域
        LinearLayout bottomLayout = new LinearLayout(activity);
        bottomLayout.setId(bottomLayout.hashCode());
        bottomLayout.setOrientation(LinearLayout.VERTICAL);
        bottomLayout.setBackgroundColor(Color.TRANSPARENT);
        bottomLayout.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        new LayoutParams(LayoutParams.WRAP_CONTENT,
                DensityUtil.dp2px(90));
        int ori = activity.getResources().getConfiguration().orientation;
        LayoutParams bottomLayoutLP = null;
        // Landscape makes a vertical column 30dp to the right of the card, centred vertically.
        // Portrait makes a 90dp-high horizontal row below the card, with right gravity and 10dp
        // side padding.
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            bottomLayoutLP = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.MATCH_PARENT);
            bottomLayoutLP.leftMargin = margin * 3;
            bottomLayoutLP.addRule(CENTER_VERTICAL);
            bottomLayoutLP.addRule(RIGHT_OF, contentLayout.getId());
        } else {
            bottomLayoutLP = new LayoutParams(LayoutParams.MATCH_PARENT,
                    DensityUtil.dp2px(90));
            bottomLayoutLP.topMargin = margin;
            bottomLayoutLP.addRule(CENTER_HORIZONTAL);
            bottomLayout.setOrientation(LinearLayout.HORIZONTAL);
            bottomLayout.setPadding(DensityUtil.dp2px(10), 0,
                    DensityUtil.dp2px(10), 0);
            bottomLayoutLP.addRule(BELOW, contentLayout.getId());
            bottomLayout.setGravity(Gravity.RIGHT);
        }
        rootLayout.addView(bottomLayout, bottomLayoutLP);

        // 关闭按钮所在容器
        RelativeLayout closeLayout = new RelativeLayout(activity);
        closeLayout.setId(closeLayout.hashCode());
        // In portrait the close zone has zero width and weight 1, so it takes all spare width and
        // pushes the icons after it to the right. In landscape it wraps its content with vertical
        // margins.
        LinearLayout.LayoutParams buttonZoneParams = new LinearLayout.LayoutParams(0, DensityUtil.dp2px(40));
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            buttonZoneParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            buttonZoneParams.topMargin = margin;
            buttonZoneParams.bottomMargin = margin;
        } else {
            buttonZoneParams = new LinearLayout.LayoutParams(0, DensityUtil.dp2px(40));
            buttonZoneParams.weight = 1.0f;
        }

        TextView closeButtonView = new TextView(activity);
        closeButtonView.setText("关闭");
        closeButtonView.setTextSize(13);
        closeButtonView.setTextColor(Color.WHITE);
        closeButtonView.setGravity(Gravity.CENTER);
        // The close button is a 60dp by 26dp text pill with a translucent black fill, a 13dp
        // corner radius and a thin grey border.
        closeButtonView.setBackground(DrawableUtils.getRoundRectBorderDrawable(0x4D000000, DensityUtil.dp2px(13), DensityUtil.dp2px(0.5f),
                        0xFF979797));
        closeButtonView.setOnClickListener(new CloseClickListener(this));
        RelativeLayout.LayoutParams buttonVieLP = new LayoutParams
                (DensityUtil.dp2px(60), DensityUtil.dp2px(26));
        buttonVieLP.addRule(CENTER_VERTICAL);
        closeLayout.addView(closeButtonView, buttonVieLP);
        // Portrait adds the close zone first so it sits at the left of the row; landscape adds it
        // after the icons, at the bottom of the column.
        if (ori != Configuration.ORIENTATION_LANDSCAPE) {
            bottomLayout.addView(closeLayout, buttonZoneParams);
        }

        // 上传图标
        uploadIcon = new ImageView(activity);
        uploadIcon.setId(uploadIcon.hashCode());
        // Starts hidden; UploadClickListener hides it again once an upload begins.
        uploadIcon.setVisibility(View.GONE);
        LinearLayout.LayoutParams ulp = new LinearLayout.LayoutParams(DensityUtil.dp2px(40),
                DensityUtil.dp2px(40));
        bottomLayout.addView(uploadIcon, ulp);

        Drawable uploadIconDrawable = UiUtils.getAssetDrawable
                (activity, "icon_mod_upload.png");
        uploadIcon.setImageDrawable(uploadIconDrawable);

        // 我的 上传按钮
        myUploadLayout = new RelativeLayout(activity);
        myUploadLayout.setId(myUploadLayout.hashCode());
        LinearLayout.LayoutParams upImg2plp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // The spacing goes on top in the vertical landscape column and on the left in the
        // horizontal portrait row, separating it from the upload icon.
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            upImg2plp.topMargin = margin;
        } else {
            upImg2plp.leftMargin = margin;
        }
        bottomLayout.addView(myUploadLayout, upImg2plp);

        myUploadIcon = new ImageView(activity);
        myUploadIcon.setId(myUploadIcon.hashCode());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                DensityUtil.dp2px(40),
                DensityUtil.dp2px(40));
        myUploadLayout.addView(myUploadIcon, layoutParams);
        Drawable myUploadIconDrawable = UiUtils.getAssetDrawable
                (activity, "icon_mod_myupload.png");
        myUploadIcon.setImageDrawable(myUploadIconDrawable);

        // 我的 上传按钮 上 的 红点
        redTipIcon = new ImageView(activity);
        redTipIcon.setId(redTipIcon.hashCode());
        Drawable redTipDrawable = UiUtils.getAssetDrawable
                (activity, "icon_mod_red_tip.png");
        redTipIcon.setImageDrawable(redTipDrawable);
        RelativeLayout.LayoutParams redTipViewLP = new LayoutParams(
                DensityUtil.dp2px(10),
                DensityUtil.dp2px(10));
        // A 30dp left margin inside the 40dp icon box places the 10dp dot flush with the icon's
        // top-right corner (30 + 10 = 40).
        redTipViewLP.leftMargin = DensityUtil.dp2px(30);
        myUploadLayout.addView(redTipIcon, redTipViewLP);
        // The dot's visibility copies DownloadModIcon.showRedTip as it is at construction time; a
        // later change to that flag does not update it here.
        if (DownloadModIcon.showRedTip) {
            redTipIcon.setVisibility(View.VISIBLE);
        } else {
            redTipIcon.setVisibility(View.GONE);
        }
        // The whole "my uploads" group starts hidden; UploadClickListener makes it visible when it
        // closes an open upload panel.
        myUploadLayout.setVisibility(View.GONE);

        // 横屏模式下，关闭按钮放在最后
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            bottomLayout.addView(closeLayout, buttonZoneParams);
        }

        // 上传图标的点击
        uploadIcon.setOnClickListener(new UploadClickListener(this));

        // 我的上传 的点击
        myUploadLayout.setOnClickListener(new MyUploadClickListener(this));

        // 空白容器
        LinearLayout closeLinearLayout = new LinearLayout(activity);
        closeLinearLayout.setId(closeLinearLayout.hashCode());
        closeLinearLayout.setOrientation(LinearLayout.VERTICAL);
        closeLinearLayout.setBackgroundColor(Color.TRANSPARENT);
        // A second empty 40dp square, placed 30dp to the right of the card in landscape or 30dp
        // below it in portrait.
        LayoutParams clink = new LayoutParams(DensityUtil.dp2px(40),
                DensityUtil.dp2px(40));

        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            clink.leftMargin = margin * 3;
            clink.addRule(RIGHT_OF, contentLayout.getId());
        } else {
            clink.topMargin = margin * 3;
            clink.addRule(BELOW, contentLayout.getId());
        }
        rootLayout.addView(closeLinearLayout, clink);
        // 关闭按钮布局层
        RelativeLayout closePanel = new RelativeLayout(activity);
        closePanel.setId(closePanel.hashCode());
        LayoutParams closeplp = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // The negative left margin pulls the close icon 15dp back over the card's right edge. In
        // portrait it also rises 10dp above the card's top, so it overlaps the corner.
        closeplp.addRule(RIGHT_OF, contentLayout.getId());
        closeplp.leftMargin = -DensityUtil.dp2px(15);

        if (activity.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE) {
            closeplp.addRule(ALIGN_PARENT_TOP);
        } else {
            closeplp.addRule(ALIGN_TOP, contentLayout.getId());
            closeplp.topMargin = -DensityUtil.dp2px(10);
        }

        rootLayout.addView(closePanel, closeplp);
        // This corner close icon is hidden, so the button in the strip is the visible close
        // control; both use CloseClickListener.
        closePanel.setVisibility(View.GONE);

        ImageView closeIconImageView = new ImageView(activity);
        closeIconImageView.setId(closeIconImageView.hashCode());
        Drawable closeIconDrawable = UiUtils.getAssetDrawable(activity, "icon_mod_close.png");
        closeIconImageView.setImageDrawable(closeIconDrawable);
        LayoutParams icpLp = new LayoutParams(
                DensityUtil.dp2px(16),
                DensityUtil.dp2px(16));
        // The 5-pixel-scale margins on each side make the 16dp icon's tappable panel larger than
        // the image itself.
        icpLp.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        icpLp.addRule(CENTER_IN_PARENT);
        closePanel.addView(closeIconImageView, icpLp);
        closePanel.setOnClickListener(new CloseClickListener(this));
    }

    /**
     * Returns true only when every required permission is held. In that case it also sets the
     * static userId, which may end up as "". It returns false after possibly requesting
     * permissions, so the caller must be triggered again once the user grants them.
     */
    private boolean getUserInfo() {
        // Stops at the first missing permission, so hasPermissions is false if any entry is
        // missing. With an empty array the loop never runs, and the flag keeps its previous value.
        for (int per : requiredPermissions) {
            hasPermissions = PermissionUtil.hasPermission(activity, per);
            if (!hasPermissions) {
                break;
            }
        }

        if (!hasPermissions) {
            // 缺少权限时申请权限
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && requiredPermissions != null && requiredPermissions.length > 0) {
                // Maps each index to its permission name; with {4} this builds a one-element array
                // holding PermissionUtil.PERMISSIONS[4].
                String[] permissionNames = new String[requiredPermissions.length];
                for (int i = 0; i < requiredPermissions.length; i++) {
                    permissionNames[i] = PermissionUtil.PERMISSIONS[requiredPermissions[i]];
                }
                // The two lists are collected with the false and true flags, and only their sizes
                // are used: for logging, and to decide whether to request.
                List permissionsList = PermissionUtil.collectPermissions(activity, requiredPermissions, false);
                List rationaleList = PermissionUtil.collectPermissions(activity, requiredPermissions, true);
                if (permissionsList != null && rationaleList != null) {
                    Log.d(PermissionUtil.TAG,
                            new StringBuilder("requestMultiPermissions permissionsList:")
                                    .append(permissionsList.size())
                                    .append(",shouldRationalePermissionsList:")
                                    .append(rationaleList.size())
                                    .toString());
                    // The request is skipped when both lists are empty. The result arrives at the
                    // Activity under request code 100, not in this class.
                    if (permissionsList.size() != 0 || rationaleList.size() != 0) {
                        ActivityCompat.requestPermissions(activity, permissionNames, 100);
                    }
                }
            }
            return false;
        } else {
            // Android P and later try the ANDROID_ID (getDeviceId) first and fall back to the IMEI;
            // older versions do the reverse. Only the fallback call is guarded, so an exception
            // from the first call propagates.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                userId = DeviceUtil.getDeviceId(activity);
                if (TextUtils.isEmpty(userId)) {
                    try {
                        userId = DeviceUtil.getImei(activity);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                userId = DeviceUtil.getImei(activity);
                if (TextUtils.isEmpty(userId)) {
                    try {
                        userId = DeviceUtil.getDeviceId(activity);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // Turns a null id from DeviceUtil into "", so userId is never null after a successful
            // check.
            if (TextUtils.isEmpty(userId)) {
                userId = "";
            }
        }

        return true;
    }

    /**
     * A static entry point so click listeners in this package can run the private permission and
     * id check on a given layout.
     */
    public static boolean checkUserInfo(ModIconLayout modIconLayout) {
        return modIconLayout.getUserInfo();
    }
}
