/*
 * Mutable record of one download's URL, progress counters, chunk list and pause and finish flags.
 * Priority starts at -1.
 */
package jalvino;

import java.util.ArrayList;

public class DownloadTask {
    public String url;
    public TaskInfo info;
    public int priority = -1, blockCount, retries;
    public long startTime = 0, totalBytes, downloaded, lastUpdateTime = 0;
    public ArrayList chunks;
    public boolean paused, finished;
    public char buffer[];
}
