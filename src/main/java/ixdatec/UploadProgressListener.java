/*
 * Progress listener that stores only the UploadView it belongs to.
 */
package ixdatec;

public final class UploadProgressListener implements BackupProgressView.ProgressListener {
    public final UploadView task;

    public UploadProgressListener(UploadView task) {
        this.task = task;
    }
}
