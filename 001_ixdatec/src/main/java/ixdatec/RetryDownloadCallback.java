package ixdatec;

import jalvino.DrawableUtils;

import jalvino.DensityUtil;

import jalvino.ColorRes;

public class RetryDownloadCallback implements DownloadRetryEvents.OnRetryListener {

    public final DownloadClickListener listener;

    public RetryDownloadCallback(DownloadClickListener listener) {

        this.listener = listener;
    }

    @Override
    public void onRetry() {

        // Removes any partial file at the mod path. It then sets the label to "重试", which the
        // click handler accepts as a trigger to download again.
        if(listener.modFile.exists()) listener.modFile.delete();
        listener.actionButton.setText("重试");
        listener.actionButton.setBackground(DrawableUtils.getRoundRectBorderDrawable(ColorRes.primaryColor, listener.adapter.gap, DensityUtil.dp2px(1), ColorRes.accent));
    }
}
