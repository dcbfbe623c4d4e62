package ixdatec;

import android.app.Dialog;
import android.widget.Toast;

import java.util.Timer;

/**
 * On success, shows the result in the dialog. On failure, closes the dialog and shows a retry toast;
 * the progress timer is not cancelled then, it stops itself once the counter reaches 80.
 */
public class UnzipErrorCallback implements UnzipTask.UnzipListener {

    public final DownloadClickListener listener;
    public final Timer timer;
    public final ArchiveDialog progressView;
    public final Dialog dialog;

    public UnzipErrorCallback(DownloadClickListener listener, Timer timer, ArchiveDialog progressView, Dialog dialog) {

        this.listener = listener;
        this.timer = timer;
        this.progressView = progressView;
        this.dialog = dialog;
    }

    /** The save is in the game: the dialog shows the success text and its exit button. */
    @Override
    public void onUnzipped() {
        timer.cancel();
        progressView.setProgress(100);
        new ArchiveSuccessRunnable(progressView).run();
    }

    @Override
    public void onUnzipFailed() {
        this.dialog.dismiss();
        Toast.makeText(this.listener.adapter.context, "失败，请重试", Toast.LENGTH_SHORT).show();

    }
}
