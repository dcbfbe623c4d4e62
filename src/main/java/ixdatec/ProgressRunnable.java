/*
 * Advances an ArchiveDialog by one step when run. With baseProgress 41 it calls setProgress(42),
 * then onProgress(42).
 */
package ixdatec;

public final class ProgressRunnable implements Runnable {

    public final ArchiveDialog progressView;
    public final int baseProgress;

    public ProgressRunnable(ArchiveDialog owner, int baseProgress) {
        progressView = owner;
        this.baseProgress = baseProgress;
    }

    @Override
    public final void run() {
        progressView.setProgress(baseProgress + 1);
        progressView.onProgress(baseProgress + 1);
    }

}
