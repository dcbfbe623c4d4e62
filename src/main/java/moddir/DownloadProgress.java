/*
 * Mutable holder for download progress counters and state; each field starts at -1.
 */
package moddir;

public class DownloadProgress {
    public long bytesDone = -1;
    public long bytesTotal = -1;
    public long lastUpdate = -1;
    public int state = -1;
}
