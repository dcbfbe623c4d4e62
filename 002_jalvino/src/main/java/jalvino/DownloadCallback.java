package jalvino;

public interface DownloadCallback extends BaseCallback {
}
