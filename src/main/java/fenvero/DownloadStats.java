/*
 * Plain mutable holder for two timestamps, a byte total and a retry count.
 */
package fenvero;

public class DownloadStats {
    public long startTime;
    public long endTime;
    public long totalBytes;
    public int retryCount;
}
