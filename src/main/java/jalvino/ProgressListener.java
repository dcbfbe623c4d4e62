/*
 * Callback that reports a transfer's total size and amount done so far.
 */
package jalvino;

public interface ProgressListener {
    void onProgress(long total, long now);
}
