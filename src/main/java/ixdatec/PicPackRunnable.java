/*
 * Moves the upload progress to 20 with a new tip string. It then takes the picture upload token
 * from the view's access token and hands a PicUploadRunnable to the shared TaskExecutor.
 */
package ixdatec;

import com.bz.archivedownload.plugin.speedtool.oss.ALiYunTokenBean;

public final class PicPackRunnable implements Runnable {

    public final UploadView view;

    @Override
    public final void run() {
        final UploadView upview = view;
        upview.progressView.setProgress(20);
        upview.progressView.setTipStr("打包图片资源");


        ALiYunTokenBean token = upview.accessToken.getPic_cts();
        TaskExecutor.getInstance().execute(new PicUploadRunnable(upview, token));
    }

    public PicPackRunnable(UploadView view) {
        this.view = view;
    }
}
