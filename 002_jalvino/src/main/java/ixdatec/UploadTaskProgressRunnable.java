package ixdatec;

/**
 * Only sets progress to 30, between the 20 and 40 steps.
 */
public final class UploadTaskProgressRunnable implements java.lang.Runnable {
    public final UploadView.UploadTaskListener host;

    @Override
    public final void run() {
        host.this$1.this$0.delayHandler.setProgress(30);
    }

    public UploadTaskProgressRunnable(UploadView.UploadTaskListener host) {
        this.host = host;
    }
}
