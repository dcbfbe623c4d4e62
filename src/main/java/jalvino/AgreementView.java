/*
 * Builds one horizontal row: a checkbox image, a grey prefix label and two green link labels. The
 * row also tracks whether the user has ticked it. Clicking the row flips the checked flag and
 * swaps the checkbox image between the false and true assets. Clicking a link label instead opens
 * its page through DeviceUtil.openUrl. The constructor computes unit before building the children,
 * and callers read the result through isChecked.
 */
package jalvino;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AgreementView extends LinearLayout {

    /**
     * Pixel size of one dp, set before initViews because every size and margin is a multiple of
     * it; for example, the checkbox is 14 units square, which is 42 px when unit is 3.
     */
    public int unit;

    /**
     * Starts false to match the unticked asset that initViews loads first; the row listener keeps
     * this flag and the image in step.
     */
    public boolean checked = false;

    public AgreementView(Context context) {
        super(context);
        unit = DensityUtil.dp2px(1f);
        initViews(context);
    }

    public void initViews(Context mContext) {
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);


        ImageView imgCb = new ImageView(mContext);
        imgCb.setId(imgCb.hashCode());
        imgCb.setBackgroundDrawable(DrawableUtils.getAssetDrawable(mContext, "icon_cb_one_click_false.png"));
        LinearLayout.LayoutParams imgCbParams = new LinearLayout.LayoutParams(14 * unit, 14 * unit);
        addView(imgCb, imgCbParams);

        TextView tv1 = new TextView(mContext);
        tv1.setId(tv1.hashCode());
        tv1.setTextSize(11f);
        tv1.setTextColor(0xFF666666);
        tv1.setIncludeFontPadding(false);
        tv1.setText("我已阅读并同意");
        LinearLayout.LayoutParams tv1Params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Each label gets half a unit of top margin; integer division makes this 1 px when unit is
        // 3.
        tv1Params.topMargin = unit / 2;
        tv1Params.leftMargin = unit * 2;
        addView(tv1, tv1Params);

        TextView tvUser = new TextView(mContext);
        tvUser.setId(tvUser.hashCode());
        tvUser.setTextSize(11f);
        tvUser.setTextColor(0xFF23BA6F);
        tvUser.setIncludeFontPadding(false);
        tvUser.setText("《用户协议》");
        LinearLayout.LayoutParams tvUserParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tvUserParams.topMargin = unit / 2;
        addView(tvUser, tvUserParams);

        TextView tvPrivate = new TextView(mContext);
        tvPrivate.setId(tvPrivate.hashCode());
        tvPrivate.setTextSize(11f);
        tvPrivate.setTextColor(0xFF23BA6F);
        tvPrivate.setIncludeFontPadding(false);
        tvPrivate.setText("《隐私协议》");
        LinearLayout.LayoutParams tvPrivateParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tvPrivateParams.topMargin = unit / 2;
        tvPrivateParams.leftMargin = unit * 1;
        addView(tvPrivate, tvPrivateParams);

        // The listener sits on the whole row, so tapping the checkbox or the prefix label toggles
        // it. The link labels have their own click listeners, so they consume their taps and never
        // toggle the flag.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                checked = !checked;
                if (checked) {
                    imgCb.setBackgroundDrawable(DrawableUtils.getAssetDrawable(mContext, "icon_cb_one_click_true.png"));
                } else {
                    imgCb.setBackgroundDrawable(DrawableUtils.getAssetDrawable(mContext, "icon_cb_one_click_false.png"));
                }
            }
        });

        tvUser.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceUtil.openUrl(mContext, "http://legal.example/pages/safe/user?hide=2");
            }
        });

        tvPrivate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceUtil.openUrl(mContext, "http://legal.example/pages/safe/privacy?hide=2");
            }
        });

    }

    public boolean isChecked() {
        return checked;
    }

}
