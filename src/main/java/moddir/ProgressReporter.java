/*
 * Exposes a running byte count and a way to register a progress listener.
 */
package moddir;

public interface ProgressReporter {
    public long getBytesTransferred();

    public void setProgressListener(ProgressListener listener);
}
