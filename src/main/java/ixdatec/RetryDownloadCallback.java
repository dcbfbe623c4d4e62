/*
 * Each callback posts its work to the row's action button, so the changes run on the UI thread
 * whatever thread the download reports from.
 */
package ixdatec;

import jalvino.DrawableUtils;

import jalvino.DensityUtil;

import jalvino.ColorRes;

/** Follows a row's download on the UI thread: the percentage, then the record of the download, or "重试". */
public class RetryDownloadCallback implements DownloadUtils.ProgressListener {

    public final DownloadClickListener listener;

    public RetryDownloadCallback(DownloadClickListener listener) {

        this.listener = listener;
    }

    @Override
    public void onProgress(int percent) {
        listener.actionButton.post(new PercentTextUpdater(listener.actionButton, percent));
    }

    @Override
    public void onDownloaded() {
        listener.actionButton.post(new DownloadRecordTask(listener));
    }

    @Override
    public void onFailed() {
        listener.actionButton.post(this::onRetry);
    }

    public void onRetry() {

        // The partial file at the row's path is removed before the button shows "重试", a text
        // DownloadClickListener accepts for a new attempt.
        if(listener.modFile.exists()) listener.modFile.delete();
        listener.actionButton.setText("重试");
        listener.actionButton.setBackground(DrawableUtils.getRoundRectBorderDrawable(ColorRes.primaryColor, listener.adapter.gap, DensityUtil.dp2px(1), ColorRes.accent));
    }
}
