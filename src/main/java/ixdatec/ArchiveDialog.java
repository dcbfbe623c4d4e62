package ixdatec;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Timer;

import jalvino.ColorRes;
import jalvino.DensityUtil;
import jalvino.DrawableUtils;

/**
 * The dialog content while a save is put into the game: the tip with running dots and the percentage, then the
 * success text with its buttons.
 */
public class ArchiveDialog extends LinearLayout {
    public final Activity activity;
    public final DialogHolder listener;
    public final TextView titleView;
    public final TextView progressView;
    public final TextView doneButton;
    public final TextView exitButton;
    public String tipStr = "";
    public int dotIndex;
    public final Timer dotsTimer = new Timer(true);

    public ArchiveDialog(Context context, DialogHolder listener) {
        super(context);
        this.activity = (Activity) context;
        this.listener = listener;
        int spacing = DensityUtil.dp2px(10);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setPadding(spacing * 2, spacing * 2, spacing * 2, spacing * 2);
        setBackground(DrawableUtils.getRoundRectDrawable(ColorRes.dialogBackground, spacing));
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(15);
        addView(titleView);
        progressView = new TextView(context);
        progressView.setTextColor(ColorRes.accent);
        addView(progressView);
        doneButton = new TextView(context);
        doneButton.setText("重启游戏后生效");
        doneButton.setTextColor(0xCCFFFFFF);
        addView(doneButton);
        exitButton = new TextView(context);
        exitButton.setText("退出游戏");
        exitButton.setGravity(Gravity.CENTER);
        exitButton.setTextColor(Color.WHITE);
        exitButton.setBackground(DrawableUtils.getRoundRectDrawable(ColorRes.BUTTON_BACKGROUND, spacing * 2));
        addView(exitButton, new LayoutParams(DensityUtil.dp2px(120), spacing * 4));
        doneButton.setVisibility(GONE);
        exitButton.setVisibility(GONE);
        dotsTimer.schedule(new DotsAnimationTask(this), 0, 500);
    }

    public void setTipStr(String tipStr) {
        this.tipStr = tipStr;
        titleView.setText(tipStr);
    }

    /** Shows the percentage; the dots stop at 100. */
    public void setProgress(final int progress) {
        activity.runOnUiThread(() -> progressView.setText(progress + "%"));
        if (progress >= 100) {
            dotsTimer.cancel();
        }
    }

    public void onProgress(int progress) {
        setProgress(progress);
    }
}
