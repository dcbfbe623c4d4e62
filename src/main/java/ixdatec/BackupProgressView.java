/*
 * Builds a rounded panel in code, holding a bold title, a thin horizontal progress bar and a
 * hidden confirm button. The constructor starts a Timer that runs a ProgressTicker every 300 ms
 * with no initial delay, so ticking begins before the view is attached. setProgress passes
 * percentages to the bar, whose max is 100. setTipStr only changes the stored text, not the title
 * already shown.
 */
package ixdatec;

import jalvino.DrawableUtils;

import jalvino.DensityUtil;

import jalvino.ColorRes;

import android.app.Activity;
import android.view.Gravity;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Timer;

public class BackupProgressView extends RelativeLayout {
    /**
     * Owned by this view; the 300 ms ticks stop only when cancel is called on this timer.
     */
    public Timer timer;
    public TextView titleView;
    public TextView confirmButton;
    public ProgressBar progressBar;
    public int dotCount;
    public Activity activity;
    public String tipStr = "备份存档中，请稍等...";

    public int state = 0;
    public BackupProgressView.ProgressListener listener;


    public BackupProgressView(Activity activity, BackupProgressView.ProgressListener listener) {
        super(activity);
        this.listener = listener;
        this.activity = activity;
        // Ten dp in pixels, used as the corner radius and as the unit for all spacing: three times
        // for side margins, half for the bar height.
        final int padding = DensityUtil.dp2px(10.0F);
        setBackgroundDrawable(DrawableUtils.getRoundRectDrawable(ColorRes.mainBackground, padding));


        // title
        titleView = new TextView(activity);
        // The id comes from the identity hash so that the BELOW rules on the bar and the button
        // can point at the title.
        titleView.setId(titleView.hashCode());
        titleView.setTextSize(14);
        titleView.setTextColor(0xFFFFFFFF);
        titleView.setText(tipStr);
        titleView.getPaint().setFakeBoldText(true);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.topMargin = (int) (padding * 3);
        addView(titleView, layoutParams);

        progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setId(progressBar.hashCode());
        progressBar.setMax(100);

        RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        layoutParams3.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams3.topMargin = padding * 2;
        layoutParams3.leftMargin = (int) (padding * 3);
        layoutParams3.rightMargin = (int) (padding * 3);
        layoutParams3.bottomMargin = (int) (padding * 3);
        layoutParams3.addRule(RelativeLayout.BELOW, titleView.getId());
        // Replaces WRAP_CONTENT, so the bar is half the padding tall, e.g. 5 px when padding is 10
        // px.
        layoutParams3.height = padding/2;

        addView(progressBar, layoutParams3);
        timer = new Timer();
        // The ticker receives this view; the timer calls it at once and then every 300 ms.
        ProgressTicker progressTicker = new ProgressTicker(this);
        timer.schedule(progressTicker, 0, 300);


        confirmButton = new TextView(activity);
        confirmButton.setId(confirmButton.hashCode());
        confirmButton.setText("好的");
        confirmButton.setTextSize(14);
        confirmButton.setTextColor(0xFF044F1E);
        confirmButton.setGravity(Gravity.CENTER);
        confirmButton.setPadding(0, padding, 0, padding);
        confirmButton.setBackground(DrawableUtils.getHorizontalGradientDrawable(0xFF69FF79, 0xFF46E394, padding * 2));
        LayoutParams layoutParams4 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Placed below the title just like the progress bar, so both share one slot; the button
        // starts GONE.
        layoutParams4.addRule(RelativeLayout.BELOW, titleView.getId());
        layoutParams4.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
        layoutParams4.topMargin = padding * 2;
        layoutParams4.leftMargin = (int) (padding * 3);
        layoutParams4.rightMargin = (int) (padding * 3);
        layoutParams4.bottomMargin = (int) (padding * 3);
        confirmButton.setVisibility(GONE);
        addView(confirmButton, layoutParams4);


    }

    public String getTipStr() {
        return tipStr;
    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }

    /**
     * Only stores the text; titleView keeps showing the old text until something sets it again.
     */
    public void setTipStr(String tipStr) {
        this.tipStr = tipStr;
    }

    //region progress listener
    public interface ProgressListener {

    }
    //endregion


}
