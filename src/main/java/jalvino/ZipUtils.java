package jalvino;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;
import net.lingala.zip4j.progress.ProgressMonitor;

import java.io.File;
import java.util.List;

/** A mod's zip: unpacked into its folder with a progress monitor, or its files taken out of it again. */
public class ZipUtils {
    /**
     * Unpacks zip into dir on zip4j's own thread; the callback gets the monitor to follow. zip4j puts
     * the percentage back to 0 when it is done, so a finished unpacking is set to 100 for the follower.
     */
    public static void installFile(File zip, String dir, DownloadCallback callback) throws ZipException, InterruptedException {
        ZipFile zipFile = new ZipFile(zip);
        zipFile.setRunInThread(true);
        zipFile.extractAll(dir);
        ProgressMonitor monitor = zipFile.getProgressMonitor();
        callback.onProgress(monitor);
        while (monitor.getState() == ProgressMonitor.STATE_BUSY) {
            Thread.sleep(20);
        }
        if (monitor.getResult() == ProgressMonitor.RESULT_SUCCESS) {
            monitor.setPercentDone(100);
        }
    }

    /** Removes from dir what the zip put there (its files, then its folders once empty), then the zip. */
    public static void deleteZipFile(File zip, String dir) throws ZipException {
        List headers = new ZipFile(zip).getFileHeaders();
        for (int i = headers.size() - 1; i >= 0; i--) {
            new File(dir, ((FileHeader) headers.get(i)).getFileName()).delete();
        }
        zip.delete();
    }
}
