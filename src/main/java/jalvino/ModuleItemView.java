/*
 * Shows one module entry from a GameModuleGmnBean as a row, with the title on the left and an
 * ignore label on the right. The row hides when either the bean's status or its temporary status
 * equals 2. Tapping ignore sets the temporary status to 2 and passes this view to the callback.
 * Tapping the title opens the bean's link in a viewing
 * activity.
 */
package jalvino;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bz.archivedownload.plugin.speedtool.downloadmod.bean.GameModuleGmnBean;

public class ModuleItemView extends RelativeLayout {

    /**
     * Shared with the caller; onIgnoreClick writes tempStatus back into this same object.
     */
    public GameModuleGmnBean bean;
    public ItemCallback callBack;

    public ModuleItemView(Context context, GameModuleGmnBean bean, ItemCallback callBack) {
        super(context);
        this.bean = bean;
        this.callBack = callBack;
        initViews(context);
    }

    public void initViews(Context mActivity) {
        int dp10 = DensityUtil.dp2px(10f);

        RelativeLayout info = new RelativeLayout(mActivity);
        info.setId(info.hashCode());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(info, params);

        TextView ignore = new TextView(mActivity);
        ignore.setId(ignore.hashCode());
        ignore.setText("忽略");
        ignore.setTextColor(ColorRes.TEXT_COLOR);
        ignore.setTextSize(11f);
        ignore.setGravity(Gravity.CENTER_VERTICAL);
        ignore.setPadding(dp10, 0, dp10 * 2, 0);
        RelativeLayout.LayoutParams ignoreParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        ignoreParams.addRule(CENTER_VERTICAL);
        // Ignore is pinned to the right edge so the title can be laid out LEFT_OF it and take the
        // remaining width.
        ignoreParams.addRule(ALIGN_PARENT_RIGHT);
        info.addView(ignore, ignoreParams);

        TextView name = new TextView(mActivity);
        name.setId(name.hashCode());
        name.setTextColor(0xFF65EB75);
        name.setTextSize(11f);
        name.setText(bean.getTitle());
        name.setGravity(Gravity.CENTER_VERTICAL);
        name.setPadding(dp10, 0, dp10, 0);
        RelativeLayout.LayoutParams nameParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        nameParams.addRule(CENTER_VERTICAL);
        nameParams.addRule(LEFT_OF, ignore.getId());
        info.addView(name, nameParams);

        // Either field equal to 2 hides the row. For example, status 1 with tempStatus 2 is
        // hidden, while status 1 with tempStatus 0 is shown.
        if (bean.getStatus() == 2) {
            info.setVisibility(GONE);
        } else {
            if (bean.getTempStatus() == 2) {
                info.setVisibility(GONE);
            } else {
                info.setVisibility(VISIBLE);
            }
        }

        ignore.setOnClickListener(this::onIgnoreClick);
        name.setOnClickListener(view -> openLink(mActivity, view));
    }

    private void onIgnoreClick(View view) {
        bean.setTempStatus(2);
        callBack.onClick(this);
    }

    private void openLink(Context mActivity, View view) {
        // A null or empty link does nothing. Otherwise the link becomes an ACTION_VIEW intent; a
        // link that no app can handle does nothing either.
        if (!TextUtils.isEmpty(bean.getLink())) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri content_url = Uri.parse(bean.getLink());
            intent.setData(content_url);
            try {
                mActivity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // No app can open this URL.
            }
        }
    }

    /**
     * Hears that the row's notice was ignored.
     */
    public interface ItemCallback {
        void onClick(ModuleItemView view);
    }
}
