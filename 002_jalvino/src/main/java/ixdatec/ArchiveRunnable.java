package ixdatec;

public final class ArchiveRunnable implements java.lang.Runnable {
    public final UploadView.UploadTaskListener host;

    @Override
    public final void run() {
        // Progress 40 follows the 30 step; the new ArchivePackTask is not kept, only constructed.
        host.this$1.this$0.delayHandler.setProgress(40);
        host.this$1.this$0.delayHandler.setTipStr("打包存档资源");
        new ArchivePackTask(host.this$1.this$0.activity, new UploadStepHost(host));
    }

    public ArchiveRunnable(UploadView.UploadTaskListener host) {
        this.host = host;
    }
}
