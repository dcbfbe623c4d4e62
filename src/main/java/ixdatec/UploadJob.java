package ixdatec;

import com.bz.archivedownload.plugin.speedtool.oss.OSSUploadZipRunable;

/** Uploads the packed archive zip to OSS with the token's package part; the form's handler hears 8 (address) or 7. */
public class UploadJob implements Runnable {
    public final UploadView view;

    public UploadJob(UploadView view) {
        this.view = view;
    }

    @Override
    public void run() {
        new OSSUploadZipRunable(view.activity, view.accessToken.getPkg_cts(), view.archivePath, view.handler).run();
    }
}
