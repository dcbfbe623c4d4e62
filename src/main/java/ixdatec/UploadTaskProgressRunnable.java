/*
 * Sets the upload view's progress to 30 and does nothing else.
 */
package ixdatec;

public final class UploadTaskProgressRunnable implements java.lang.Runnable {
    public final UploadView view;

    @Override
    public final void run() {
        view.progressView.setProgress(30);
    }

    public UploadTaskProgressRunnable(UploadView view) {
        this.view = view;
    }
}
