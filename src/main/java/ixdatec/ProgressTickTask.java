/*
 * Advances the adapter's shared unzipProgress counter by one on each Timer tick and shows it in
 * the ArchiveDialog; once the counter reaches 80 it cancels its own timer, and
 * UnzipErrorCallback.onUnzipped sets 100.
 */
package ixdatec;

import java.util.Timer;
import java.util.TimerTask;

public class ProgressTickTask extends TimerTask {

    public final DownloadClickListener listener;
    public final ArchiveDialog progressView;
    public final Timer timer;

    public ProgressTickTask(DownloadClickListener listener, ArchiveDialog progressView, Timer timer) {

        this.listener = listener;
        this.progressView = progressView;
        this.timer = timer;
    }

    @Override
    public void run() {
        this.listener.adapter.unzipProgress++;
        progressView.setProgress(this.listener.adapter.unzipProgress);
        if(this.listener.adapter.unzipProgress >= 80){
            try {
                timer.cancel();
            } catch (Exception e) {

            }
        }
    }
}
