/*
 * Downloads a mod archive off the UI thread, hands it to ZipUtils for unpacking, and updates a
 * TextView row. run resolves the mod directory, checks that the file name stays inside it, fetches
 * the URL, and streams the body to a .zip file in that directory before calling
 * ZipUtils.installFile with the callback. Any failure before the install leaves installed false.
 * The finally block then posts a label reset to the view's thread and closes the streams and the
 * connection.
 */
package fenvero;

import android.support.annotation.RequiresApi;
import android.widget.TextView;

import com.bz.moddownload.plugin.speedtool.downloadmod.bean.ModInfoBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import jalvino.DeviceIdUtils;
import jalvino.DeviceUtil;
import jalvino.DownloadCallback;
import jalvino.ZipUtils;

public final class DownloadTask implements Runnable {
    public final ModInfoBean modInfo;
    public final String dirName;
    public final TextView textView;
    public final DownloadCallback callback;

    public DownloadTask(ModInfoBean modInfo, String dirName, TextView textView, DownloadCallback callback) {
        this.modInfo = modInfo;
        this.dirName = dirName;
        this.textView = textView;
        this.callback = callback;
    }

    @Override
    @RequiresApi(
            api = 24
    )
    public void run() {
        // The view's context is used only to resolve the target directory for this mod.
        String path = DeviceUtil.getModDir(this.textView.getContext(), this.modInfo);
        boolean installed = false;

        OutputStream outputStream = null;
        InputStream inputStream = null;
        HttpURLConnection connection = null;

        try {
            String fileName = this.modInfo.getModID() + this.modInfo.getName();
            // Rejects names that escape the directory, such as one starting with "../". The
            // IOException lands in the catch below, so the label is reset.
            checkInsideDir(path, fileName);
            connection = (HttpURLConnection) new URL(this.modInfo.getDownsurl()).openConnection();

            // Any status other than 200 skips the write and the install, which leaves installed
            // false.
            if (connection.getResponseCode() == 200) {
                inputStream = connection.getInputStream();
                new File(path).mkdirs();
                File file = new File(path, fileName + ".zip");
                outputStream = new FileOutputStream(file);
                byte[] buffer = new byte[1024];

                int read;
                while((read = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, read);
                }

                outputStream.flush();
                inputStream.close();
                ZipUtils.installFile(file, path, this.callback);
                installed = true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // A download that did not reach the unpacking puts the row back to 下载.
            final boolean done = installed;
            // View.post runs the reset on the UI thread. The flag is copied to a final local
            // because the anonymous Runnable cannot capture installed, which is reassigned.
            this.textView.post(new Runnable() {
                public void run() {
                    if (!done) {
                        textView.setText(DeviceIdUtils.showDownloadLabel());
                    }
                }
            });

            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (connection != null) {
                connection.disconnect();
            }

            try {
                if (outputStream != null) {
                    outputStream.close();
                }

                // Printed whenever closing the output stream does not throw, including when the
                // stream was never opened.
                System.out.println("success");
            } catch (IOException e) {
                System.out.println("fail");
                e.printStackTrace();
            }

        }

    }

    /**
     * Compares canonical paths. With dir /a/mods and name ../x, the target becomes /a/x, which
     * does not start with /a/mods/, so it throws. The appended separator also keeps a sibling such
     * as /a/mods2 from passing.
     */
    private static void checkInsideDir(String dir, String name) throws IOException {
        File base = new File(dir).getCanonicalFile();
        File target = new File(base, name).getCanonicalFile();
        String basePath = base.getPath();
        if (!basePath.endsWith(File.separator)) {
            basePath += File.separator;
        }
        if (!target.getPath().startsWith(basePath)) {
            throw new IOException("Invalid file name: " + name);
        }
    }
}
