/*
 * ModMarker handed to DownloadTask, holding the listener whose tap started the download.
 */
package jalvino;

public class ProgressCallback implements ModMarker {
    public final DownloadClickListener clickListener;

    public ProgressCallback(DownloadClickListener clickListener) {
        this.clickListener = clickListener;
    }

}
