package ixdatec;

import com.bz.archivedownload.plugin.speedtool.oss.ALiYunTokenBean;
import com.bz.archivedownload.plugin.speedtool.oss.OSSUploadRunable;

import java.util.concurrent.CountDownLatch;

/** Uploads every chosen photo of the form to OSS, one runnable per photo, then tells the form's handler (message 5). */
public class PicUploadRunnable implements Runnable {
    public final UploadView view;
    public final ALiYunTokenBean token;

    public PicUploadRunnable(UploadView view, ALiYunTokenBean token) {
        this.view = view;
        this.token = token;
    }

    @Override
    public void run() {
        try {
            CountDownLatch latch = new CountDownLatch(view.photoFiles.size());
            for (int i = 0; i < view.photoFiles.size(); i++) {
                TaskExecutor.getInstance().execute(new OSSUploadRunable(view.activity, latch, i, token, view.photoFiles, view.handler));
            }
            latch.await();
            view.handler.sendEmptyMessage(5);
        } catch (InterruptedException e) {
            view.handler.sendEmptyMessage(7);
        }
    }
}
