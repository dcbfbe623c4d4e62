/*
 * Downloads a mod file on whatever thread runs it. It opens an HTTPS or HTTP GET connection based
 * on the URL prefix. It then streams the body in 1 KB chunks through UiUtils.xor with a constant
 * byte into the file at savePath, reporting percentage progress to the listener. A non-200
 * response or any exception leads to onFailed, and the streams and connection are closed in
 * finally.
 */
package ixdatec;

import android.support.annotation.RequiresApi;
import android.util.Log;

import com.bz.archivedownload.plugin.speedtool.downloadmod.bean.ModInfoBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

public class ModDownloadTask implements Runnable {

    public final ModInfoBean modInfo;
    public final String savePath;
    public final DownloadUtils.ProgressListener listener;

    public ModDownloadTask(ModInfoBean modInfo, String savePath, DownloadUtils.ProgressListener listener) {
        this.modInfo = modInfo;
        this.savePath = savePath;
        this.listener = listener;
    }


    @Override
    @RequiresApi(api = 24)
    public void run() {
        InputStream is = null;
        OutputStream os = null;
        long fileLength = 0;
        HttpURLConnection urlConnection = null;
        try {

            // The scheme is chosen by a plain prefix test, so only URLs starting with "https" get
            // the HTTPS connection.
            if (modInfo.getDownsurl().startsWith("https")) {
                urlConnection = DownloadUtils.createHttpsConnection(modInfo.getDownsurl(),"GET");
            } else {
                urlConnection = DownloadUtils.createHttpConnection(modInfo.getDownsurl(),"GET");
            }

            // This is -1 when the server sends no length; progress then stays negative and
            // onProgress never fires. A length of 0 throws ArithmeticException in the division,
            // and the catch turns that into onFailed.
            fileLength = urlConnection.getContentLength();
            Log.e("archivedown", "file_url =" + savePath);
            Log.e("archivedown", "fileLength =" + fileLength);
            Log.e("archivedown", "ResponseCode() =" + urlConnection.getResponseCode());
            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                is = urlConnection.getInputStream();
                File file = DownloadUtils.createFile(savePath);
                os = new FileOutputStream(file);
                int len;
                int lastProgress = 0;
                long downloadLength = 0;
                byte[] buff = new byte[1024];
                while ((len = is.read(buff)) != -1) {
                    //加密开始
                    byte[] temp = UiUtils.xor(buff, (byte) 0x2f);
                    //加密完成
                    os.write(temp, 0, len);
                    downloadLength += len;
                    // Integer percentage, e.g. 512 of 2048 bytes gives 25; only strictly
                    // increasing values reach the listener, so each percentage is reported at most
                    // once.
                    int progress = (int) (downloadLength * 100 / fileLength);
                    if (progress > lastProgress) {
                        //update ui progress
                        if (listener != null) {
                            listener.onProgress(progress);
                        }
                        lastProgress = progress;
                    }
                }
                os.flush();
                is.close();
                //download complete
                listener.onDownloaded();
            } else {
                listener.onFailed();
            }
        } catch (Exception e) {
            listener.onFailed();
            Log.e("archivedown", "Exception() =" + e.getMessage());
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
