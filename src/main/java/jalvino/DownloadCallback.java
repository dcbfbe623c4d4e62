package jalvino;

import net.lingala.zip4j.progress.ProgressMonitor;

/** Hears that a downloaded mod is being unpacked, with the monitor of the unpacking. */
public interface DownloadCallback {
    void onProgress(ProgressMonitor monitor);
}
