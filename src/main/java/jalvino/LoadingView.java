/*
 * Hosts a three-tab login panel: a row of TabItemView headers sits above three content views, and
 * only one content view is visible at a time. The constructor derives unit and spacing, then
 * initTabs builds headers and contents in order, checks the required permissions, and requests
 * them if any is missing. selectType is the one place that switches tabs: it clears every header
 * and hides every content before showing the chosen pair. Only the quick-login header is visible
 * at start; the other two are GONE. release tells the phone content to stop showing before it
 * detaches all children.
 */
package jalvino;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class LoadingView extends LinearLayout {

    /**
     * Codes handed to PermissionUtil, checked in order until the first missing one.
     */
    public int[] requiredPermissions = new int[]{
            4,
    };
    /**
     * Holds the result for the last code checked. With an empty array the loop never runs, the
     * flag stays false, and a request is still made.
     */
    public boolean permissionsGranted = false;

    public int unit;
    public int spacing;

    public TabItemView quickLoginTab;
    public TabItemView accountTab;
    public TabItemView phoneTab;

    /**
     * Type codes: 1 quick login, 2 account, 3 phone. The value starts at 1 to match the initial
     * state, where the quick-login header is selected and its content is the only one visible.
     */
    public int selectedType = 1;

    public AuthLoginView quickLoginContent;
    public LoginFormView accountContent;
    public PhoneLoginView phoneContent;

    public LoadingView(Context context) {
        super(context);
        unit = DensityUtil.dp2px(1f);
        spacing = DensityUtil.dp2px(10f);
        initTabs(context);
    }

    public void initTabs(Context mContext) {
        // White rounded background whose corner radius is spacing, which is 10 dp.
        setBackgroundDrawable(DrawableUtils.getRoundRectDrawable(0xFFFFFFFF, spacing));
        setOrientation(LinearLayout.VERTICAL);

        LinearLayout tabLine = new LinearLayout(mContext);
        tabLine.setId(tabLine.hashCode());

        tabLine.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams tabLineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, unit * 40);
        tabLineParams.topMargin = spacing;
        addView(tabLine, tabLineParams);

        // Tab1
        quickLoginTab = new TabItemView(mContext, "快捷登录");
        quickLoginTab.setSelect(true);
        quickLoginTab.setId(quickLoginTab.hashCode());
        // 确保权重为1
        LinearLayout.LayoutParams clientParams = new LinearLayout.LayoutParams(0, spacing * 4);
        clientParams.weight = 1;
        tabLine.addView(quickLoginTab, clientParams);

        // Tab2
        accountTab = new TabItemView(mContext, "账号登录");
        accountTab.setId(accountTab.hashCode());
        LinearLayout.LayoutParams accountParams = new LinearLayout.LayoutParams(0, spacing * 4);
        accountParams.weight = 1;
        tabLine.addView(accountTab, accountParams);
        accountTab.setVisibility(GONE);


        // Tab3
        phoneTab = new TabItemView(mContext, "手机号登录");
        phoneTab.setId(phoneTab.hashCode());
        LinearLayout.LayoutParams phoneParams = new LinearLayout.LayoutParams(0, spacing * 4);
        phoneParams.weight = 1;
        tabLine.addView(phoneTab, phoneParams);
        phoneTab.setVisibility(GONE);

        // 设置点击事件
        quickLoginTab.setOnClickListener(this::onQuickLoginClick);
        accountTab.setOnClickListener(this::onAccountClick);
        phoneTab.setOnClickListener(this::onPhoneClick);

        TextView line1 = new TextView(mContext);
        line1.setBackgroundColor(0xFFEFEFF4);
        LinearLayout.LayoutParams lineParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, unit / 2);
        addView(line1, lineParams1);
        line1.setVisibility(GONE);

        // 添加 ContentView
        initQuickLoginContent(mContext);
        initAccountContent(mContext);
        initPhoneContent(mContext);

        // 判断权限
        for (Integer permissionsCode : requiredPermissions) {
            // The cast requires the context to be an Activity; any other context throws
            // ClassCastException here.
            permissionsGranted = PermissionUtil.hasPermission((Activity) mContext, permissionsCode);
            if (!permissionsGranted) {
                break;
            }
        }
        if (!permissionsGranted) {
            // The callback ignores its result, so the panel stays the same whether or not
            // permission is granted.
            PermissionUtil.requestPermissions((Activity) mContext, requiredPermissions, new PermissionUtil.PermissionCallback() {
                @Override
                public void onPermissionResult(int requestCode) {
                }
            }, false);
        }

    }


    private void onQuickLoginClick(View v) {
        selectType(1);
    }

    private void onAccountClick(View v) {
        selectType(2);
    }

    private void onPhoneClick(View v) {
        selectType(3);
    }

    public void selectType(int type) {
        // Re-selecting the current tab returns early and skips the clear-and-show pass. A type
        // outside 1 to 3 still updates selectedType but falls to default, which leaves every
        // header unselected and every content hidden.
        if (selectedType == type) {
            return;
        }
        selectedType = type;
        quickLoginTab.setSelect(false);
        accountTab.setSelect(false);
        phoneTab.setSelect(false);

        quickLoginContent.setVisibility(View.GONE);
        accountContent.setVisibility(View.GONE);
        phoneContent.setVisibility(View.GONE);

        switch (type) {
            case 1:
                quickLoginTab.setSelect(true);
                quickLoginContent.setVisibility(View.VISIBLE);
                break;
            case 2:
                accountTab.setSelect(true);
                accountContent.setVisibility(View.VISIBLE);
                break;
            case 3:
                phoneTab.setSelect(true);
                phoneContent.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    public void initQuickLoginContent(Context mContext) {
        quickLoginContent = new AuthLoginView(mContext);
        quickLoginContent.setId(quickLoginContent.hashCode());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        addView(quickLoginContent, params);
    }

    public void initAccountContent(Context mContext) {
        accountContent = new LoginFormView(mContext);
        accountContent.setId(accountContent.hashCode());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        addView(accountContent, params);
        accountContent.setVisibility(GONE);
    }

    public void initPhoneContent(Context mContext) {
        phoneContent = new PhoneLoginView(mContext);
        phoneContent.setId(phoneContent.hashCode());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        addView(phoneContent, params);
        phoneContent.setVisibility(GONE);
    }

    public void release() {
        phoneContent.setShow(false);
        removeAllViews();
    }
}
