package ixdatec;

import com.bz.archivedownload.plugin.speedtool.oss.ALiYunTokenBean;

/**
 * Sets progress to 20, then posts the picture upload with the picture token onto the shared
 * TaskRunner.
 */
public final class PicPackRunnable implements Runnable {

    public final PackTaskHost host;

    @Override
    public final void run() {
        final UploadView upview = host.view;
        upview.delayHandler.setProgress(20);
        upview.delayHandler.setTipStr("打包图片资源");


        ALiYunTokenBean token = upview.uploadModBean.getPic_cts();
        TaskRunner.getInstance().post(new PicUploadRunnable(upview, token));
    }

    public PicPackRunnable(PackTaskHost host) {
        this.host = host;
    }
}
