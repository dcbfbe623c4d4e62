/*
 * Sets a new progress tip and moves progress to 60, then runs an UploadJob for the view. The job
 * goes to the shared TaskExecutor's executor, or to a newly started thread when that executor is
 * null.
 */
package ixdatec;

import java.util.Objects;
import java.util.concurrent.ExecutorService;

public final class UploadRunnable implements Runnable {
    public final UploadView view;

    @Override
    public final void run() {
        view.progressView.setTipStr("上传中");
        view.progressView.setProgress(60);

        Objects.requireNonNull(view);
        TaskExecutor manager = TaskExecutor.getInstance();
        UploadJob job = new UploadJob(view);
        ExecutorService service = manager.executor;
        // fall back to a plain thread when no executor is available
        if (service != null) {
            service.execute(job);
        } else {
            new Thread(job).start();
        }
    }

    public UploadRunnable(UploadView view) {
        this.view = view;
    }
}
