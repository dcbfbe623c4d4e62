/*
 * Moves the upload view's progress to 40 with a new tip string, then constructs an ArchivePackTask
 * for the view's activity and view.
 */
package ixdatec;

public final class ArchiveRunnable implements java.lang.Runnable {
    public final UploadView view;

    @Override
    public final void run() {
        view.progressView.setProgress(40);
        view.progressView.setTipStr("打包存档资源");
        new ArchivePackTask(view.activity, view);
    }

    public ArchiveRunnable(UploadView view) {
        this.view = view;
    }
}
