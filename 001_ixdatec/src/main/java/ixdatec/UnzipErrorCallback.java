package ixdatec;

import android.app.Dialog;
import android.widget.Toast;

import java.util.Timer;

/**
 * On failure, closes the dialog and shows a retry toast. The progress timer is not cancelled here;
 * it stops itself once the counter reaches 80.
 */
public class UnzipErrorCallback implements UnzipTask.UnzipListener {

    public final DownloadClickListener listener;
    public final Timer timer;
    public final UnzipProgressView progressView;
    public final Dialog dialog;

    public UnzipErrorCallback(DownloadClickListener listener, Timer timer, UnzipProgressView progressView, Dialog dialog) {

        this.listener = listener;
        this.timer = timer;
        this.progressView = progressView;
        this.dialog = dialog;
    }

    @Override
    public void onUnzipFailed() {
        this.dialog.dismiss();
        Toast.makeText(this.listener.adapter.context, "失败，请重试", Toast.LENGTH_SHORT).show();

    }
}
