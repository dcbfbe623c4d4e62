package ixdatec;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/** Connections and files for downloading a save, and the listener that follows a download. */
public class DownloadUtils {
    public interface ProgressListener {
        void onProgress(int percent);

        void onDownloaded();

        void onFailed();
    }

    public static HttpURLConnection createHttpConnection(String url, String method) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method);
        return connection;
    }

    public static HttpURLConnection createHttpsConnection(String url, String method) throws IOException {
        return createHttpConnection(url, method);
    }

    public static File createFile(String path) {
        File file = new File(path);
        file.getParentFile().mkdirs();
        return file;
    }
}
