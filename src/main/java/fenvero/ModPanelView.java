/*
 * Builds a floating panel, centred in its parent, made of a rounded content card holding a
 * ModDetailLayout, a watermark image, a group of upload buttons and a close control, and places
 * each piece by the activity's current orientation. Several views and the bean fields are static,
 * so every instance shares them and the panel built last overwrites them. A separate path checks
 * the permissions listed in this panel. If one is missing, it asks for them on API 23 and above.
 * Once all are held, it reads user info into the static userInfo, and requestUserInfo is the
 * static entry point to that path.
 */
package fenvero;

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

import com.bz.moddownload.plugin.speedtool.downloadmod.DownloadModIcon;
import com.bz.moddownload.plugin.speedtool.downloadmod.bean.ModConfigBean;
import com.bz.archivedownload.plugin.speedtool.downloadmod.bean.ModuleInfoBean;

import java.util.List;

public class ModPanelView extends RelativeLayout {

    public static ModuleInfoBean moduleInfo;
    public static ModConfigBean modConfig;
    /**
     * getUserInfo sets this back to "" whenever a read leaves it null or empty, so after a read
     * that method never leaves it null.
     */
    public static String userInfo = "";
    /**
     * Base unit for the layout: spacing * 3 gives the 30dp offsets and spacing / 2 gives the 5dp
     * margins around the close icon.
     */
    public int spacing = UiUtils.dp(10);
    public ModDetailLayout modDetailLayout;
    public ModContentHelper contentHelper;
    public ModDownloadHelper downloadHelper;
    public ModPanelListener listener;
    public RelativeLayout contentLayout;
    public RelativeLayout rootLayout;
    public static ImageView uploadIcon;
    public static RelativeLayout myUploadLayout;
    public static ImageView myUploadIcon;
    public static ImageView redTipIcon;
    public Activity activity;

    public static interface ModPanelListener {
    }

    /**
     * ctx is cast to Activity, so passing any other Context throws ClassCastException.
     */
    public ModPanelView(Context ctx, ModPanelListener listen) {

        super(ctx);

        listener = listen;

        activity = (Activity) ctx;

        rootLayout = new RelativeLayout(activity);
        // Each child gets an id from its hashCode before any rule refers to it, because RIGHT_OF,
        // BELOW and ALIGN_TOP take the id as it is when the rule is added.
        rootLayout.setId(rootLayout.hashCode());
        LayoutParams rootParams = new LayoutParams(-2, -2);

        rootParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        addView(rootLayout, rootParams);

        int orientation = activity.getResources().getConfiguration().orientation;

        // Transparent 40dp spacer used as an anchor: the card goes right of it in landscape and
        // below it, centred, in portrait.
        LinearLayout bgLayout = new LinearLayout(activity);

        bgLayout.setId(bgLayout.hashCode());

        bgLayout.setOrientation(LinearLayout.VERTICAL);

        bgLayout.setBackgroundColor(Color.TRANSPARENT);

        LayoutParams layoutParams = new LayoutParams(UiUtils.dp(40), UiUtils.dp(40));

        rootLayout.addView(bgLayout, layoutParams);

        contentLayout = new RelativeLayout(activity);

        contentLayout.setId(contentLayout.hashCode());

        contentLayout.setBackgroundDrawable(UiUtils.createRoundDrawable(ModTheme.backgroundColor, spacing));

        LayoutParams contentParams;

        contentParams  = new LayoutParams(UiUtils.dp(350), UiUtils.dp(360));

        contentParams.topMargin = spacing;

        int idss = bgLayout.getId();

        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            contentParams.addRule(RIGHT_OF, idss);
        } else {
            contentParams.addRule(BELOW, idss);
            contentParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        }

        rootLayout.addView(contentLayout, contentParams);

        // -1 is MATCH_PARENT, so the detail layout fills the fixed 350 by 360 dp card.
        modDetailLayout = new ModDetailLayout(activity, listener);
        LayoutParams detailParams = new LayoutParams(-1, -1);
        contentLayout.addView(modDetailLayout, detailParams);

        LayoutParams params;

        ImageView wmView = new ImageView(activity);

        wmView.setId(wmView.hashCode());

        Drawable wmDrawable = UiUtils.loadDrawable("icon_mod_watermark.png");
        wmView.setImageDrawable(wmDrawable);

        // The watermark is placed by fixed margins from the root's top-left rather than by rules:
        // left 270dp and top 65dp in landscape, left 230dp and top 95dp in portrait.
        params = new LayoutParams(UiUtils.dp(118), UiUtils.dp(40));

        params.leftMargin = UiUtils.dp(270);

        int orientation2 = activity.getResources().getConfiguration().orientation;
        if (orientation2 == Configuration.ORIENTATION_LANDSCAPE) {
            params.topMargin = UiUtils.dp(65);
        } else {
            params.topMargin = UiUtils.dp(95);
            params.leftMargin = UiUtils.dp(230);
        }

        rootLayout.addView(wmView, params);

        LinearLayout btnLayout = new LinearLayout(activity);
        btnLayout.setId(btnLayout.hashCode());
        btnLayout.setOrientation(LinearLayout.VERTICAL);
        btnLayout.setBackgroundColor(Color.TRANSPARENT);
        btnLayout.setGravity(Gravity.BOTTOM);

        // Wrap-content width and 90dp tall. In landscape it is a vertical column 30dp right of the
        // card and centred vertically, with items at the bottom. In portrait the branch below
        // turns it into a horizontal row under the card, centred, with items at the top.
        params = new LayoutParams(-2, UiUtils.dp(90));

        int orientation3 = activity.getResources().getConfiguration().orientation;
        if (orientation3 == Configuration.ORIENTATION_LANDSCAPE) {
            params.leftMargin = spacing * 3;
            params.addRule(CENTER_VERTICAL);
            params.addRule(RIGHT_OF, contentLayout.getId());
        } else {
            params.topMargin = spacing;
            params.addRule(CENTER_HORIZONTAL);
            btnLayout.setOrientation(LinearLayout.HORIZONTAL);
            params.addRule(BELOW, contentLayout.getId());
            btnLayout.setGravity(Gravity.TOP);
        }

        rootLayout.addView(btnLayout, params);

        uploadIcon = new ImageView(activity);

        uploadIcon.setId(uploadIcon.hashCode());

        // Starts hidden, as does myUploadLayout further down, and nothing in this constructor
        // shows either again.
        uploadIcon.setVisibility(View.GONE);

        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(UiUtils.dp(40), UiUtils.dp(40));

        btnLayout.addView(uploadIcon, params2);

        Drawable uploadDrawable = UiUtils.loadDrawable("icon_mod_upload.png");
        uploadIcon.setImageDrawable(uploadDrawable);


        myUploadLayout = new RelativeLayout(activity);
        myUploadLayout.setId(myUploadLayout.hashCode());

        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(-2, -2);
        int i1 = spacing;

        // The gap between the two buttons follows the row direction: a top margin in the vertical
        // column and a left margin in the horizontal row.
        if (orientation3 == Configuration.ORIENTATION_LANDSCAPE) {
            params3.topMargin = i1;
        } else {
            params3.leftMargin = i1;
        }

        btnLayout.addView(myUploadLayout, params3);

        myUploadIcon = new ImageView(activity);
        myUploadIcon.setId(myUploadIcon.hashCode());

        LayoutParams params4 = new LayoutParams(UiUtils.dp(40), UiUtils.dp(40));

        myUploadLayout.addView(myUploadIcon, params4);

        Drawable myUploadDrawable = UiUtils.loadDrawable("icon_mod_myupload.png");
        myUploadIcon.setImageDrawable(myUploadDrawable);

        redTipIcon = new ImageView(activity);

        redTipIcon.setId(redTipIcon.hashCode());

        Drawable dotIcon = UiUtils.loadDrawable("icon_mod_red_tip.png");

        redTipIcon.setImageDrawable(dotIcon);

        LayoutParams params5 = new LayoutParams(UiUtils.dp(10), UiUtils.dp(10));

        // A 10dp dot with a 30dp left margin sits over the last 10dp of the 40dp icon, from 30 to
        // 40dp.
        params5.leftMargin = UiUtils.dp(30);

        myUploadLayout.addView(redTipIcon, params5);

        // The dot reflects DownloadModIcon.hasUnreadMessage only at construction; later changes to
        // that flag are not picked up here.
        if (DownloadModIcon.hasUnreadMessage) {
            redTipIcon.setVisibility(View.VISIBLE);
        } else {
            redTipIcon.setVisibility(View.GONE);
        }

        myUploadLayout.setVisibility(View.GONE);

        uploadIcon.setOnClickListener(new UploadClickListener(this));

        myUploadLayout.setOnClickListener(new MyUploadClickListener(this));

        // Second transparent 40dp spacer, 30dp after the card: to its right in landscape, below it
        // in portrait.
        LinearLayout bgLayout2 = new LinearLayout(activity);
        bgLayout2.setId(bgLayout2.hashCode());
        bgLayout2.setOrientation(LinearLayout.VERTICAL);
        bgLayout2.setBackgroundColor(Color.TRANSPARENT);

        LayoutParams layoutParams2 = new LayoutParams(UiUtils.dp(40), UiUtils.dp(40));

        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layoutParams2.leftMargin = spacing * 3;
            layoutParams2.addRule(RIGHT_OF, contentLayout.getId());
        } else {
            layoutParams2.topMargin = spacing * 3;
            layoutParams2.addRule(BELOW, contentLayout.getId());
        }

        rootLayout.addView(bgLayout2, layoutParams2);


        RelativeLayout closeLayout = new RelativeLayout(activity);
        closeLayout.setId(closeLayout.hashCode());

        params = new LayoutParams(-2, -2);

        params.addRule(RIGHT_OF, contentLayout.getId());
        // The negative 15dp margin pulls the close control back over the card's right edge. In
        // portrait it lines up with the card's top and is raised 10dp above it.
        params.leftMargin = -UiUtils.dp(15);

        int orientation6 = activity.getResources().getConfiguration().orientation;
        if (orientation6 == Configuration.ORIENTATION_LANDSCAPE) {
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        } else {
            params.addRule(ALIGN_TOP, contentLayout.getId());
            params.topMargin = -UiUtils.dp(10);
        }

        rootLayout.addView(closeLayout, params);

        ImageView closeIcon = new ImageView(activity);

        closeIcon.setId(closeIcon.hashCode());

        Drawable closeDrawable = UiUtils.loadDrawable("icon_mod_close.png");
        closeIcon.setImageDrawable(closeDrawable);

        LayoutParams params6 = new LayoutParams(UiUtils.dp(16), UiUtils.dp(16));

        int closeMargin = spacing / 2;

        // 16dp icon plus 5dp on each side makes the wrap-content closeLayout about 26dp square,
        // and the listener on the layout makes that whole area tappable.
        params6.setMargins(closeMargin, closeMargin, closeMargin, closeMargin);

        params6.addRule(RelativeLayout.CENTER_IN_PARENT);

        closeLayout.addView(closeIcon, params6);

        closeLayout.setOnClickListener(new CloseClickListener(this));
    }

    public int[] permissions;

    {
        // Instance initialisers run after super() and before the constructor body, so this array
        // is set before the constructor uses the panel. Each entry is an index into
        // PermissionUtils.PERMISSIONS, as the lookup in getUserInfo shows.
        permissions = new int[]{4};
    }

    public boolean hasPermissions = false;

    public boolean permissionsChecked = false;

    public boolean loaded = false;

    /**
     * Returns false while any listed permission is missing, after a request where one can be made,
     * and true after a read. The loop stops at the first missing permission, so hasPermissions
     * ends as the result of the last check. With an empty array it keeps its earlier value, false
     * at first, and the method returns false without asking for anything.
     */
    private boolean getUserInfo() {

        for (int i = 0; i < permissions.length; i++) {

            hasPermissions = PermissionUtils.hasPermission(activity, permissions[i]);

            if (!hasPermissions) {
                break;
            }
        }

        if (!hasPermissions) {
            Activity requestActivity = activity;
            int[] requested = permissions;
            // Below API 23 nothing is requested and the method just returns false. With request
            // code 100, the answer goes to the activity's permission callback, not here, so a
            // caller must call again once access is granted.
            if (Build.VERSION.SDK_INT >= 23 && requested != null && requested.length > 0) {
                String[] permissionNames = new String[requested.length];
                for (int i = 0; i < requested.length; i++) {
                    permissionNames[i] = PermissionUtils.PERMISSIONS[requested[i]];
                }
                List permissionsList = PermissionUtils.findPermissions(requestActivity, requested, false);
                List rationaleList = PermissionUtils.findPermissions(requestActivity, requested, true);
                // The two lists come from findPermissions with the flag false and then true. If
                // either is null no request is made, and a request goes out only when at least one
                // of them is non-empty.
                if (permissionsList != null && rationaleList != null) {
                    Log.d(PermissionUtils.TAG,
                            StrUtils.builder("requestMultiPermissions permissionsList:")
                            .append(permissionsList.size()).append(",shouldRationalePermissionsList:")
                            .append(rationaleList.size()).toString());
                    if (permissionsList.size() != 0 || rationaleList.size() != 0) {
                        ActivityCompat.requestPermissions(requestActivity, permissionNames, 100);
                    }
                }
            }
            return false;
        } else {
            // only the fallback read is guarded
            if(Build.VERSION.SDK_INT >= 28){
                userInfo = UiUtils.readUserInfoScoped(activity);
                if (TextUtils.isEmpty(userInfo)) {
                    try {
                        userInfo = UiUtils.readUserInfoLegacy(activity);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }else {
                userInfo = UiUtils.readUserInfoLegacy(activity);
                if (TextUtils.isEmpty(userInfo)) {
                    try {
                        userInfo = UiUtils.readUserInfoScoped(activity);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // A null or empty result from both reads becomes "", and the method still returns
            // true.
            if (TextUtils.isEmpty(userInfo)) {
                userInfo = "";
            }
        }
        return true;
    }

    /**
     * Static wrapper over the private getUserInfo; panelView must not be null.
     */
    public static boolean requestUserInfo(ModPanelView panelView) {
        return panelView.getUserInfo();
    }
}
