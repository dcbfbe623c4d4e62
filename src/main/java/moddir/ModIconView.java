/*
 * Builds a floating panel whose arrangement depends on screen orientation: a container holding a
 * ModListView, a watermark, a strip with close, upload and my-upload controls, and a hidden corner
 * close button. Several controls live in static fields, so each new instance overwrites them and
 * UploadClickListener reaches them through the class. Click listeners receive this instance and
 * work on its public fields. Before an upload action proceeds, ensureUserInfo checks runtime
 * permissions, may request them, and fills the shared deviceId, returning false until every
 * permission is granted.
 */
package moddir;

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

import com.bz.moddownload.plugin.speedtool.downloadmod.DownloadModIcon;
import com.bz.moddownload.plugin.speedtool.downloadmod.bean.ModConfigBean;
import com.bz.archivedownload.plugin.speedtool.downloadmod.bean.ModuleInfoBean;

import java.util.List;

public class ModIconView extends RelativeLayout {
    /**
     * Static view handles are reassigned by every constructor call, so they point at the views of
     * the most recently built instance.
     */
    public static ImageView uploadIcon;
    public static ImageView myUploadIcon;
    public static ImageView redTipIcon;
    public static RelativeLayout myUploadLayout;
    /**
     * Stays empty until getUserInfo succeeds, and is reset to empty when both id lookups yield
     * nothing.
     */
    public static String deviceId = "";
    public Activity activity;
    public Callback callback;
    /**
     * Base gap in pixels for 10dp; other margins are multiples or halves of it, such as 30dp and
     * 5dp.
     */
    public int spacing = DisplayUtils.dp2px(10);
    /**
     * Result of the last permission check; the check stops at the first denied permission, leaving
     * this false.
     */
    public boolean hasPermissions;
    public ModUploadView downloadView;
    /**
     * UploadClickListener reads this to decide whether downloadView must be detached from
     * iconContainer before opening its panel.
     */
    public boolean downloadShown;
    public MyUploadPanel downloadPanel;
    public static ModuleInfoBean moduleInfo;
    public static ModConfigBean modConfig;
    public RelativeLayout iconContainer;
    public RelativeLayout rootLayout;
    /**
     * Set by UploadClickListener once the upload panel has been created.
     */
    public boolean downloadStarted;
    /**
     * Indexes into PermissionUtils.PERMISSIONS, turned into permission names when a request is
     * made; every entry must be a valid index there.
     */
    public int[] permissions = new int[]{0x4};
    public ModListView listView;

    public ModIconView(Context context, Callback callback) {
        super(context);
        this.hasPermissions = false;
        this.downloadShown = false;
        this.downloadStarted = false;
        this.callback = callback;
        activity = (Activity) context;
        rootLayout = new RelativeLayout(activity);
        // Ids come from hashCode so sibling views can name each other in RelativeLayout rules; an
        // id must be set before any rule refers to it.
        rootLayout.setId(rootLayout.hashCode());
        LayoutParams rootParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rootParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(rootLayout, rootParams);
        // Landscape lays the parts out left to right, portrait stacks them top to bottom;
        // orientation is read again further down with the same result.
        int orientation = activity.getResources().getConfiguration().orientation;
        LinearLayout topLayout = new LinearLayout(activity);
        topLayout.setId(topLayout.hashCode());
        topLayout.setOrientation(LinearLayout.VERTICAL);
        topLayout.setBackgroundColor(Color.TRANSPARENT);
        // Empty transparent 40dp square used only as the anchor the container is placed after.
        LayoutParams topParams = new LayoutParams(DisplayUtils.dp2px(40),
                DisplayUtils.dp2px(40));
        rootLayout.addView(topLayout, topParams);
        iconContainer = new RelativeLayout(activity);
        iconContainer.setId(iconContainer.hashCode());
        iconContainer.setBackgroundDrawable(DisplayUtils.createRoundedDrawable(ColorRes.PANEL_BACKGROUND, spacing));
        LayoutParams containerParams = new LayoutParams(DisplayUtils.dp2px(350),
                DisplayUtils.dp2px(360));
        containerParams.topMargin = spacing;
        int topLayoutId = topLayout.getId();
        // Landscape puts the 350x360dp container to the right of the spacer; portrait puts it
        // below and centres it horizontally.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            containerParams.addRule(RelativeLayout.RIGHT_OF, topLayoutId);
        } else {
            containerParams.addRule(RelativeLayout.BELOW, topLayoutId);
            containerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        }
        rootLayout.addView(iconContainer, containerParams);
        // The list fills the whole container and receives the same callback this view was given.
        listView = new ModListView(activity, callback);
        LayoutParams listParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        iconContainer.addView(listView, listParams);
        ImageView watermark = new ImageView(activity);
        watermark.setId(watermark.hashCode());
        watermark.setImageDrawable(DisplayUtils.getAssetDrawable(activity, "icon_mod_watermark.png"));
        LayoutParams watermarkParams = new LayoutParams(DisplayUtils.dp2px(118),
                DisplayUtils.dp2px(40));
        // With no alignment rules the watermark is offset from rootLayout's top-left: 270dp across
        // and 65dp down in landscape, 230dp across and 95dp down in portrait.
        watermarkParams.leftMargin = DisplayUtils.dp2px(270);
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            watermarkParams.topMargin = DisplayUtils.dp2px(65);
        } else {
            watermarkParams.topMargin = DisplayUtils.dp2px(95);
            watermarkParams.leftMargin = DisplayUtils.dp2px(230);
        }
        rootLayout.addView(watermark, watermarkParams);
        LinearLayout actionLayout = new LinearLayout(activity);
        actionLayout.setId(actionLayout.hashCode());
        actionLayout.setOrientation(LinearLayout.VERTICAL);
        actionLayout.setBackgroundColor(Color.TRANSPARENT);
        actionLayout.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        LayoutParams actionParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, DisplayUtils.dp2px(90));
        int orientation1 = activity.getResources().getConfiguration().orientation;
        // Landscape gives a full-height vertical column 30dp right of the container with children
        // at bottom centre; portrait gives a 90dp horizontal row below it, padded 10dp on each
        // side, with children pushed right.
        if (orientation1 == Configuration.ORIENTATION_LANDSCAPE) {
            actionParams = new LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            actionParams.leftMargin = spacing * 3;
            actionParams.addRule(RelativeLayout.CENTER_VERTICAL);
            actionParams.addRule(RelativeLayout.RIGHT_OF, iconContainer.getId());
        } else {
            actionParams = new LayoutParams(
                    LayoutParams.MATCH_PARENT, DisplayUtils.dp2px(90));
            actionParams.topMargin = spacing;
            actionParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            actionLayout.setOrientation(LinearLayout.HORIZONTAL);
            actionLayout.setPadding(DisplayUtils.dp2px(10), 0, DisplayUtils.dp2px(10), 0);
            actionParams.addRule(RelativeLayout.BELOW, iconContainer.getId());
            actionLayout.setGravity(Gravity.RIGHT);
        }
        rootLayout.addView(actionLayout, actionParams);
        RelativeLayout closeLayout = new RelativeLayout(activity);
        closeLayout.setId(closeLayout.hashCode());
        LinearLayout.LayoutParams closeParams = new LinearLayout.LayoutParams(0,
                DisplayUtils.dp2px(40));
        // In portrait the close slot gets zero width and weight 1, so it takes all width the icons
        // leave over; in landscape it wraps its content with one spacing above and below.
        if (orientation1 == Configuration.ORIENTATION_LANDSCAPE) {
            closeParams = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            closeParams.topMargin = closeParams.bottomMargin = spacing;
        } else {
            closeParams = new LinearLayout.LayoutParams(0,
                    DisplayUtils.dp2px(40));
            closeParams.weight = 1;
        }
        TextView closeTextView = new TextView(activity);
        closeTextView.setText("关闭");
        closeTextView.setTextSize(13);
        closeTextView.setTextColor(Color.WHITE);
        closeTextView.setGravity(Gravity.CENTER);
        closeTextView.setBackground(DisplayUtils.createStrokeDrawable(0x4D000000,
                DisplayUtils.dp2px(13), DisplayUtils.dp2px(0.5f), 0xFF979797));
        closeTextView.setOnClickListener(new CloseButtonClickListener(this));
        LayoutParams closeTextParams = new LayoutParams(
                DisplayUtils.dp2px(60), DisplayUtils.dp2px(26));
        // The 60x26dp button is centred vertically inside its slot.
        closeTextParams.addRule(RelativeLayout.CENTER_VERTICAL);
        closeLayout.addView(closeTextView, closeTextParams);
        // Adding close here only in portrait, and after the my-upload group only in landscape,
        // puts it first in the row but last in the column.
        if (orientation1 != Configuration.ORIENTATION_LANDSCAPE) {
            actionLayout.addView(closeLayout, closeParams);
        }
        uploadIcon = new ImageView(activity);
        uploadIcon.setId(uploadIcon.hashCode());
        // Starts hidden; UploadClickListener makes it visible again after it detaches the download
        // view.
        uploadIcon.setVisibility(GONE);
        LinearLayout.LayoutParams uploadIconParams = new LinearLayout.LayoutParams(
                DisplayUtils.dp2px(40), DisplayUtils.dp2px(40));
        actionLayout.addView(uploadIcon, uploadIconParams);
        Drawable uploadDrawable = DisplayUtils.getAssetDrawable(activity, "icon_mod_upload.png");
        uploadIcon.setImageDrawable(uploadDrawable);
        myUploadLayout = new RelativeLayout(activity);
        myUploadLayout.setId(myUploadLayout.hashCode());
        LinearLayout.LayoutParams myUploadLayoutParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        int margin = spacing;
        // The gap separates the group from the previous child: above it in the column, to its left
        // in the row.
        if (orientation1 == Configuration.ORIENTATION_LANDSCAPE) {
            myUploadLayoutParams.topMargin = margin;
        } else {
            myUploadLayoutParams.leftMargin = margin;
        }
        actionLayout.addView(myUploadLayout, myUploadLayoutParams);
        myUploadIcon = new ImageView(activity);
        myUploadIcon.setId(myUploadIcon.hashCode());
        LayoutParams myUploadParams = new LayoutParams(
                DisplayUtils.dp2px(40), DisplayUtils.dp2px(40));
        myUploadLayout.addView(myUploadIcon, myUploadParams);
        Drawable myUploadDrawable = DisplayUtils.getAssetDrawable(activity, "icon_mod_myupload.png");
        myUploadIcon.setImageDrawable(myUploadDrawable);
        redTipIcon = new ImageView(activity);
        redTipIcon.setId(redTipIcon.hashCode());
        Drawable redTipDrawable = DisplayUtils.getAssetDrawable(activity, "icon_mod_red_tip.png");
        redTipIcon.setImageDrawable(redTipDrawable);
        LayoutParams redTipParams = new LayoutParams(
                DisplayUtils.dp2px(10), DisplayUtils.dp2px(10));
        // A 30dp left margin plus the 10dp width puts the dot flush with the right edge of the
        // 40dp icon.
        redTipParams.leftMargin = DisplayUtils.dp2px(30);
        myUploadLayout.addView(redTipIcon, redTipParams);
        // The dot follows DownloadModIcon.popupDialog at construction time; UploadClickListener
        // clears both together.
        if (DownloadModIcon.popupDialog) {
            redTipIcon.setVisibility(View.VISIBLE);
        } else {
            redTipIcon.setVisibility(View.GONE);
        }
        // The whole my-upload group, dot included, starts hidden.
        myUploadLayout.setVisibility(GONE);
        if (orientation1 == Configuration.ORIENTATION_LANDSCAPE) {
            actionLayout.addView(closeLayout, closeParams);
        }
        uploadIcon.setOnClickListener(new UploadIconClickListener(this));
        // The listener sits on the group, so tapping the icon or the dot both open the panel.
        myUploadLayout.setOnClickListener(new UploadClickListener(this));
        LinearLayout backgroundLayout = new LinearLayout(activity);
        backgroundLayout.setId(backgroundLayout.hashCode());
        backgroundLayout.setOrientation(LinearLayout.VERTICAL);
        backgroundLayout.setBackgroundColor(Color.TRANSPARENT);
        LayoutParams bgParams = new LayoutParams(DisplayUtils.dp2px(40),
                DisplayUtils.dp2px(40));
        // Transparent 40dp square placed 30dp to the right of the container in landscape or 30dp
        // below it in portrait.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            bgParams.leftMargin = spacing * 3;
            bgParams.addRule(RelativeLayout.RIGHT_OF, iconContainer.getId());
        } else {
            bgParams.topMargin = spacing * 3;
            bgParams.addRule(RelativeLayout.BELOW, iconContainer.getId());
        }
        rootLayout.addView(backgroundLayout, bgParams);
        RelativeLayout topRelativeLayout = new RelativeLayout(activity);
        topRelativeLayout.setId(topRelativeLayout.hashCode());
        LayoutParams topRelativeParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        topRelativeParams.addRule(RelativeLayout.RIGHT_OF, iconContainer.getId());
        // A negative 15dp left margin pulls the corner button back over the container's right
        // edge; in portrait it is also raised 10dp above the container's top.
        topRelativeParams.leftMargin = -DisplayUtils.dp2px(15);
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            topRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        } else {
            topRelativeParams.addRule(RelativeLayout.ALIGN_TOP, iconContainer.getId());
            topRelativeParams.topMargin = -DisplayUtils.dp2px(10);
        }
        rootLayout.addView(topRelativeLayout, topRelativeParams);
        topRelativeLayout.setVisibility(View.GONE);
        ImageView closeImageView = new ImageView(activity);
        closeImageView.setId(closeImageView.hashCode());
        Drawable closeDrawable = DisplayUtils.getAssetDrawable(activity, "icon_mod_close.png");
        closeImageView.setImageDrawable(closeDrawable);
        LayoutParams closeImageParams = new LayoutParams(
                DisplayUtils.dp2px(16), DisplayUtils.dp2px(16));
        // A 16dp image with 5dp margin on every side makes the wrapper 26dp square.
        closeImageParams.setMargins(spacing / 2, spacing / 2, spacing / 2, spacing / 2);
        closeImageParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        topRelativeLayout.addView(closeImageView, closeImageParams);
        // The listener is on the wrapper, not the image, so the whole 26dp area reacts to taps.
        topRelativeLayout.setOnClickListener(new CloseIconClickListener(this));
    }

    /**
     * Returns true only when every permission in the array is granted, after resolving deviceId;
     * otherwise it may ask the system for the permissions and returns false, so callers stop and
     * the user has to act again after answering.
     */
    private boolean getUserInfo() {
        // With an empty array the loop never runs and the earlier value of hasPermissions is kept.
        for (int permission : permissions) {
            hasPermissions = PermissionUtils.hasPermission(activity, permission);
            if (!hasPermissions) {
                break;
            }
        }

        if (!hasPermissions) {
            // Request the missing permissions only when some are still denied or need a rationale
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && permissions != null && permissions.length > 0) {
                // Each index is mapped to its permission name for the system request.
                String[] permissionNames = new String[permissions.length];
                for (int i = 0; i < permissions.length; i++) {
                    permissionNames[i] = PermissionUtils.PERMISSIONS[permissions[i]];
                }
                List permissionsList = PermissionUtils.getPermissionList(activity, permissions, false);
                List rationaleList = PermissionUtils.getPermissionList(activity, permissions, true);
                // Nothing is requested if either list is null, or if both are empty.
                if (permissionsList != null && rationaleList != null) {
                    Log.d(PermissionUtils.TAG, "requestMultiPermissions permissionsList:" + permissionsList.size()
                            + ",shouldRationalePermissionsList:" + rationaleList.size());
                    if (permissionsList.size() != 0 || rationaleList.size() != 0) {
                        // The system answers later through the activity, so this call still ends
                        // with false.
                        ActivityCompat.requestPermissions(activity, permissionNames, 100);
                    }
                }
            }
            return false;
        }

        // Try the preferred id source first, then fall back to the other one
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Android P and later try the Android ID first with IMEI as fallback; older versions
            // reverse the order. Only the fallback is wrapped in try/catch, so an exception from
            // the first lookup reaches the caller.
            deviceId = FileUtils.getAndroidId(activity);
            if (TextUtils.isEmpty(deviceId)) {
                try {
                    deviceId = FileUtils.getImei(activity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            deviceId = FileUtils.getImei(activity);
            if (TextUtils.isEmpty(deviceId)) {
                try {
                    deviceId = FileUtils.getAndroidId(activity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Turns a null result into "", so deviceId is never null once this returns true.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = "";
        }

        return true;
    }

    /**
     * Static bridge that lets listeners outside the class run the private permission and device-id
     * check.
     */
    public static boolean ensureUserInfo(ModIconView view) {
        return view.getUserInfo();
    }

    /**
     * Declares no methods; the instance is only passed on unchanged to ModListView.
     */
    public interface Callback {

    }
}
