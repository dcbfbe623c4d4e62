/*
 * Builds a mod panel view whose layout switches between landscape and portrait: a centered root
 * holding a fixed-size content card with the mod list, a watermark, an action bar with close,
 * upload and my-upload buttons, two spacer tabs and a hidden close badge. A few views are
 * published through static fields so listeners such as UploadClickListener can reach them, and
 * attach and detach rebind or clear those fields so they follow the panel currently on screen.
 * getUserInfo, reached through loadUserInfo, gates user actions: it requests any missing
 * permission and returns false, or loads user info into the static cache and returns true.
 */
package jalvino;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bz.moddownload.plugin.speedtool.downloadmod.DownloadModIcon;
import com.bz.moddownload.plugin.speedtool.downloadmod.bean.ModConfigBean;
import com.bz.archivedownload.plugin.speedtool.downloadmod.bean.ModuleInfoBean;

import java.util.List;

public class ModDownloadPanel extends RelativeLayout {
    /**
     * Shared by all panels; UploadClickListener passes it to the install dialog it opens.
     */
    public static ModuleInfoBean moduleInfo;
    public static ModConfigBean modConfig;
    public ModListView modList;
    public RelativeLayout rootLayout;
    public RelativeLayout contentLayout;
    public ModUploadView progressView;
    public InstallDialog installDialog;
    public ModPanelListener listener;
    public Activity activity;
    /**
     * These four statics point at the views of the most recently built or attached panel and
     * become null when that panel detaches, so code using them must run while a panel is attached.
     */
    public static ImageView uploadIcon;
    public static RelativeLayout myUploadLayout;
    public static ImageView myUploadIcon;
    public static ImageView redTipIcon;
    /**
     * This instance's own views, used to restore the statics on attach and to check ownership on
     * detach.
     */
    private ImageView ownUploadIcon;
    private RelativeLayout ownMyUploadLayout;
    private ImageView ownMyUploadIcon;
    private ImageView ownRedTipIcon;
    public int padding = UiUtils.dp(10.0F);
    /**
     * Empty until getUserInfo succeeds; that method normalizes null or empty results to an empty
     * string, so it is never left null there.
     */
    public static String cachedUserInfo = "";
    /**
     * Holds the result of the last permission check made in getUserInfo.
     */
    public boolean hasPermissions;
    /**
     * True while progressView sits inside contentLayout; UploadClickListener clears it after
     * removing the view.
     */
    public boolean progressAdded;
    public boolean installShown;
    /**
     * Each code is an index into PermissionUtils.PERMISSIONS and is also passed to the
     * PermissionUtils checks.
     */
    public int[] requiredPermissions;

    public ModDownloadPanel(Context context, ModPanelListener listener) {
        super(context);
        this.requiredPermissions = new int[]{4};
        this.hasPermissions = false;
        this.progressAdded = false;
        this.installShown = false;
        this.listener = listener;
        // Throws ClassCastException if the context is not an Activity; every child view is built
        // from it.
        this.activity = (Activity)context;
        this.rootLayout = new RelativeLayout(this.activity);
        // Each view gets its hashCode as an id so sibling layout rules such as RIGHT_OF and BELOW
        // can refer to it.
        this.rootLayout.setId(this.rootLayout.hashCode());
        android.widget.RelativeLayout.LayoutParams rootParams = new android.widget.RelativeLayout.LayoutParams(-2, -2);
        // Rule 13 is CENTER_IN_PARENT: the whole panel sits in the middle of this view, wrapping
        // its content.
        rootParams.addRule(13);
        this.addView(this.rootLayout, rootParams);
        int orientation = this.activity.getResources().getConfiguration().orientation;
        LinearLayout leftTab = new LinearLayout(this.activity);
        leftTab.setId(leftTab.hashCode());
        leftTab.setOrientation(1);
        leftTab.setBackgroundColor(0);
        // An empty transparent 40dp square that acts as a spacer before the content card.
        android.widget.RelativeLayout.LayoutParams leftParams = new android.widget.RelativeLayout.LayoutParams(UiUtils.dp(40.0F), UiUtils.dp(40.0F));
        this.rootLayout.addView(leftTab, leftParams);
        this.contentLayout = new RelativeLayout(this.activity);
        this.contentLayout.setId(this.contentLayout.hashCode());
        this.contentLayout.setBackgroundDrawable(UiUtils.createBackground(ColorRes.panelBackground, this.padding));
        android.widget.RelativeLayout.LayoutParams contentParams = new android.widget.RelativeLayout.LayoutParams(UiUtils.dp(350.0F), UiUtils.dp(360.0F));
        contentParams.topMargin = this.padding;
        int leftTabId = leftTab.getId();
        // Orientation 2 is landscape: the card goes right of the spacer (rule 1, RIGHT_OF); in
        // portrait it goes below it (rule 3, BELOW) and is centered horizontally (rule 14).
        if (orientation == 2) {
            contentParams.addRule(1, leftTabId);
        } else {
            contentParams.addRule(3, leftTabId);
            contentParams.addRule(14);
        }

        this.rootLayout.addView(this.contentLayout, contentParams);
        this.modList = new ModListView(this.activity, this.listener);
        android.widget.RelativeLayout.LayoutParams listParams = new android.widget.RelativeLayout.LayoutParams(-1, -1);
        this.contentLayout.addView(this.modList, listParams);
        ImageView watermark = new ImageView(this.activity);
        watermark.setId(watermark.hashCode());
        watermark.setImageDrawable(UiUtils.loadDrawable(this.activity, "icon_mod_watermark.png"));
        android.widget.RelativeLayout.LayoutParams watermarkParams = new android.widget.RelativeLayout.LayoutParams(UiUtils.dp(118.0F), UiUtils.dp(40.0F));
        // Placed by fixed margins rather than rules, so it does not follow the card; portrait uses
        // a lower, further-left spot.
        watermarkParams.leftMargin = UiUtils.dp(270.0F);
        if (this.activity.getResources().getConfiguration().orientation == 2) {
            watermarkParams.topMargin = UiUtils.dp(65.0F);
        } else {
            watermarkParams.topMargin = UiUtils.dp(95.0F);
            watermarkParams.leftMargin = UiUtils.dp(230.0F);
        }

        this.rootLayout.addView(watermark, watermarkParams);
        LinearLayout actionBar = new LinearLayout(this.activity);
        actionBar.setId(actionBar.hashCode());
        actionBar.setOrientation(1);
        actionBar.setBackgroundColor(0);
        // Gravity 81 is bottom plus horizontal center, so a vertical bar stacks its buttons at the
        // bottom.
        actionBar.setGravity(81);
        android.widget.RelativeLayout.LayoutParams actionParams = new android.widget.RelativeLayout.LayoutParams(-2, UiUtils.dp(90.0F));
        int actionOrientation = this.activity.getResources().getConfiguration().orientation;
        // Both branches replace the params built above. Landscape gives a full-height vertical
        // column right of the card, centered vertically and 30dp away; portrait gives a full-width
        // horizontal row below the card with its children aligned right.
        if (actionOrientation == 2) {
            actionParams = new android.widget.RelativeLayout.LayoutParams(-2, -1);
            actionParams.leftMargin = this.padding * 3;
            actionParams.addRule(15);
            actionParams.addRule(1, this.contentLayout.getId());
        } else {
            actionParams = new android.widget.RelativeLayout.LayoutParams(-1, UiUtils.dp(90.0F));
            actionParams.topMargin = this.padding;
            actionParams.addRule(14);
            actionBar.setOrientation(0);
            actionBar.setPadding(UiUtils.dp(10.0F), 0, UiUtils.dp(10.0F), 0);
            actionParams.addRule(3, this.contentLayout.getId());
            actionBar.setGravity(5);
        }

        this.rootLayout.addView(actionBar, actionParams);
        RelativeLayout closeLayout = new RelativeLayout(this.activity);
        closeLayout.setId(closeLayout.hashCode());
        // Landscape gives the close button its natural size with 10dp above and below; portrait
        // gives it zero width and weight 1, so it takes all row space the 40dp icons leave and
        // pushes them to the right end.
        android.widget.LinearLayout.LayoutParams closeParams = new android.widget.LinearLayout.LayoutParams(0, UiUtils.dp(40.0F));
        if (actionOrientation == 2) {
            closeParams = new android.widget.LinearLayout.LayoutParams(-2, -2);
            closeParams.bottomMargin = closeParams.topMargin = this.padding;
        } else {
            closeParams = new android.widget.LinearLayout.LayoutParams(0, UiUtils.dp(40.0F));
            closeParams.weight = 1.0F;
        }

        TextView closeBtn = new TextView(this.activity);
        closeBtn.setText("关闭");
        closeBtn.setTextSize(13.0F);
        closeBtn.setTextColor(-1);
        closeBtn.setGravity(17);
        closeBtn.setBackground(UiUtils.createRoundBackground(1291845632, UiUtils.dp(13.0F), UiUtils.dp(0.5F), -6842473));
        // Tapping close runs CancelClickListener with this panel.
        closeBtn.setOnClickListener(new CancelClickListener(this));
        android.widget.RelativeLayout.LayoutParams btnParams = new android.widget.RelativeLayout.LayoutParams(UiUtils.dp(60.0F), UiUtils.dp(26.0F));
        btnParams.addRule(15);
        closeLayout.addView(closeBtn, btnParams);
        // Child order sets position: in portrait close is added first, on the left; in landscape
        // it is added after the upload buttons, at the bottom of the column.
        if (actionOrientation != 2) {
            actionBar.addView(closeLayout, closeParams);
        }

        uploadIcon = new ImageView(this.activity);
        uploadIcon.setId(uploadIcon.hashCode());
        // Visibility 8 is GONE, so the upload icon starts hidden and takes no space;
        // UploadClickListener shows it again when it removes the progress view.
        uploadIcon.setVisibility(8);
        android.widget.LinearLayout.LayoutParams uploadParams = new android.widget.LinearLayout.LayoutParams(UiUtils.dp(40.0F), UiUtils.dp(40.0F));
        actionBar.addView(uploadIcon, uploadParams);
        Drawable uploadDrawable = UiUtils.loadDrawable(this.activity, "icon_mod_upload.png");
        uploadIcon.setImageDrawable(uploadDrawable);
        myUploadLayout = new RelativeLayout(this.activity);
        myUploadLayout.setId(myUploadLayout.hashCode());
        android.widget.LinearLayout.LayoutParams myParams = new android.widget.LinearLayout.LayoutParams(-2, -2);
        int padding = this.padding;
        // The gap from the previous button goes on the axis the bar runs along.
        if (actionOrientation == 2) {
            myParams.topMargin = padding;
        } else {
            myParams.leftMargin = padding;
        }

        actionBar.addView(myUploadLayout, myParams);
        myUploadIcon = new ImageView(this.activity);
        myUploadIcon.setId(myUploadIcon.hashCode());
        android.widget.RelativeLayout.LayoutParams myIconParams = new android.widget.RelativeLayout.LayoutParams(UiUtils.dp(40.0F), UiUtils.dp(40.0F));
        myUploadLayout.addView(myUploadIcon, myIconParams);
        Drawable myDrawable = UiUtils.loadDrawable(this.activity, "icon_mod_myupload.png");
        myUploadIcon.setImageDrawable(myDrawable);
        redTipIcon = new ImageView(this.activity);
        redTipIcon.setId(redTipIcon.hashCode());
        Drawable redDrawable = UiUtils.loadDrawable(this.activity, "icon_mod_red_tip.png");
        redTipIcon.setImageDrawable(redDrawable);
        android.widget.RelativeLayout.LayoutParams redParams = new android.widget.RelativeLayout.LayoutParams(UiUtils.dp(10.0F), UiUtils.dp(10.0F));
        // A 10dp dot with a 30dp left margin inside the 40dp icon's layout, so it overlaps the
        // icon's top-right corner.
        redParams.leftMargin = UiUtils.dp(30.0F);
        myUploadLayout.addView(redTipIcon, redParams);
        // The dot shows only while DownloadModIcon reports an unread message.
        if (DownloadModIcon.hasUnreadMessage) {
            redTipIcon.setVisibility(0);
        } else {
            redTipIcon.setVisibility(8);
        }

        // The whole my-upload group starts hidden as well.
        myUploadLayout.setVisibility(8);
        if (actionOrientation == 2) {
            actionBar.addView(closeLayout, closeParams);
        }

        // The my-upload listener sits on the layout, not the icon, so a tap anywhere in the group
        // reaches it.
        uploadIcon.setOnClickListener(new DownloadIconClickListener(this));
        myUploadLayout.setOnClickListener(new UploadClickListener(this));
        LinearLayout rightTab = new LinearLayout(this.activity);
        rightTab.setId(rightTab.hashCode());
        rightTab.setOrientation(1);
        rightTab.setBackgroundColor(0);
        android.widget.RelativeLayout.LayoutParams rightParams = new android.widget.RelativeLayout.LayoutParams(UiUtils.dp(40.0F), UiUtils.dp(40.0F));
        // A second 40dp spacer, placed 30dp beyond the card on the side the layout grows.
        if (orientation == 2) {
            rightParams.leftMargin = this.padding * 3;
            rightParams.addRule(1, this.contentLayout.getId());
        } else {
            rightParams.topMargin = this.padding * 3;
            rightParams.addRule(3, this.contentLayout.getId());
        }

        this.rootLayout.addView(rightTab, rightParams);
        RelativeLayout progressContainer = new RelativeLayout(this.activity);
        progressContainer.setId(progressContainer.hashCode());
        android.widget.RelativeLayout.LayoutParams progressParams = new android.widget.RelativeLayout.LayoutParams(-2, -2);
        // A negative 15dp left margin pulls the badge back over the card's right edge; landscape
        // aligns it to the root's top (rule 10), portrait to the card's top (rule 6) and 10dp
        // higher.
        progressParams.addRule(1, this.contentLayout.getId());
        progressParams.leftMargin = -UiUtils.dp(15.0F);
        if (this.activity.getResources().getConfiguration().orientation == 2) {
            progressParams.addRule(10);
        } else {
            progressParams.addRule(6, this.contentLayout.getId());
            progressParams.topMargin = -UiUtils.dp(10.0F);
        }

        this.rootLayout.addView(progressContainer, progressParams);
        // Hidden at start; tapping it runs CloseClickListener with this panel.
        progressContainer.setVisibility(8);
        ImageView progressIcon = new ImageView(this.activity);
        progressIcon.setId(progressIcon.hashCode());
        progressIcon.setImageDrawable(UiUtils.loadDrawable(this.activity, "icon_mod_close.png"));
        android.widget.RelativeLayout.LayoutParams progressIconParams = new android.widget.RelativeLayout.LayoutParams(UiUtils.dp(16.0F), UiUtils.dp(16.0F));
        // Half the padding on each side enlarges the clickable container around the 16dp icon.
        int iconPadding = this.padding / 2;
        progressIconParams.setMargins(iconPadding, iconPadding, iconPadding, iconPadding);
        progressIconParams.addRule(13);
        progressContainer.addView(progressIcon, progressIconParams);
        progressContainer.setOnClickListener(new CloseClickListener(this));
        // Remembered so attach and detach can tell whether the statics still belong to this panel.
        this.ownUploadIcon = uploadIcon;
        this.ownMyUploadLayout = myUploadLayout;
        this.ownMyUploadIcon = myUploadIcon;
        this.ownRedTipIcon = redTipIcon;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reattaching makes this panel the owner of the statics again, even if another panel took
        // them meanwhile.
        uploadIcon = this.ownUploadIcon;
        myUploadLayout = this.ownMyUploadLayout;
        myUploadIcon = this.ownMyUploadIcon;
        redTipIcon = this.ownRedTipIcon;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clears the statics only while they still hold this panel's views, so detaching an older
        // panel leaves a newer panel's views in place.
        if (uploadIcon == this.ownUploadIcon) {
            uploadIcon = null;
            myUploadLayout = null;
            myUploadIcon = null;
            redTipIcon = null;
        }
    }

    // Requests missing permissions; once granted, reads the stored user info.
    private boolean getUserInfo() {
        // Stops at the first missing permission; hasPermissions keeps the last result, so it is
        // true only when each code passed, and with an empty array it keeps its previous value.
        for (int permission : this.requiredPermissions) {
            this.hasPermissions = PermissionUtils.hasPermission(this.activity, permission);
            if (!this.hasPermissions) {
                break;
            }
        }

        if (!this.hasPermissions) {
            Activity activity = this.activity;
            int[] permissionCodes = this.requiredPermissions;
            // Requests are made only on API 23 and above; below that, or with no codes, the method
            // still returns false without asking.
            if (Build.VERSION.SDK_INT >= 23 && permissionCodes != null && permissionCodes.length > 0) {
                String[] permissions = new String[permissionCodes.length];
                for (int i = 0; i < permissionCodes.length; i++) {
                    permissions[i] = PermissionUtils.PERMISSIONS[permissionCodes[i]];
                }
                List permissionsList = PermissionUtils.getPermissionsList(activity, permissionCodes, false);
                List rationaleList = PermissionUtils.getPermissionsList(activity, permissionCodes, true);
                // If either list is null nothing is requested; otherwise the request goes out when
                // either list has entries. Its result arrives later through the Activity's
                // permission callback, so this call returns false and the caller must try again.
                if (permissionsList != null && rationaleList != null) {
                    Log.d(PermissionUtils.TAG,
                            StringBuilderUtils.create("requestMultiPermissions permissionsList:")
                            .append(permissionsList.size()).append(",shouldRationalePermissionsList:").append(rationaleList.size())
                            .toString());
                    if (permissionsList.size() != 0 || rationaleList.size() != 0) {
                        ActivityCompat.requestPermissions(activity, permissions, 100);
                    }
                }
            }
            return false;
        }

        // On API 28 and above stored info is read first with the legacy source as fallback; below
        // 28 the order is reversed. Only the fallback is guarded, so an exception from the first
        // call reaches the caller. Example: on API 30 with no stored info, getLegacyInfo runs; if
        // it throws, the trace is printed and the cache ends as an empty string.
        if (Build.VERSION.SDK_INT >= 28) {
            cachedUserInfo = FileUtils.getStoredInfo(this.activity);
            if (TextUtils.isEmpty(cachedUserInfo)) {
                try {
                    cachedUserInfo = FileUtils.getLegacyInfo(this.activity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            cachedUserInfo = FileUtils.getLegacyInfo(this.activity);
            if (TextUtils.isEmpty(cachedUserInfo)) {
                try {
                    cachedUserInfo = FileUtils.getStoredInfo(this.activity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // TextUtils.isEmpty is true for null as well as length zero, so both become an empty
        // string here.
        if (TextUtils.isEmpty(cachedUserInfo)) {
            cachedUserInfo = "";
        }

        // True means the permissions were present, even if no user info was found.
        return true;
    }

    /**
     * Gives other classes such as UploadClickListener access to the private getUserInfo; false
     * means a permission request may be pending.
     */
    public static boolean loadUserInfo(ModDownloadPanel panel) {
        return panel.getUserInfo();
    }

    /**
     * Declares no methods; the panel only stores it and hands it to ModListView.
     */
    public interface ModPanelListener {
    }
}
