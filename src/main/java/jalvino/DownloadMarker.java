package jalvino;

/**
 * 标记接口
 */
public interface DownloadMarker {
}
