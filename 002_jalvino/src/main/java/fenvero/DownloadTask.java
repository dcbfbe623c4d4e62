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
        String path;
        if (this.modInfo.getMore_path() == 0) {
            path = PathUtils.joinPath("/storage/emulated/0/", "/", this.dirName);
        } else {
            path = UiUtils.getDownloadDir(this.textView.getContext());
        }

        OutputStream outputStream = null;

        try {
            String fileName = this.modInfo.getModID() + this.modInfo.getName();
            checkInsideDir(path, fileName);
            HttpURLConnection connection;
            if (this.modInfo.getDownsurl().startsWith("https")) {
                connection = HttpUtils.openHttpsConnection(this.modInfo.getDownsurl(), "GET");
            } else {
                connection = HttpUtils.openHttpConnection(this.modInfo.getDownsurl(), "GET");
            }

            if (connection.getResponseCode() == 200) {
                InputStream inputStream = connection.getInputStream();
                File file = HttpUtils.createFile(path, fileName);
                outputStream = new FileOutputStream(file);
                byte[] buffer = new byte[1024];

                int read;
                while((read = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, read);
                }

                outputStream.flush();
                inputStream.close();
                if (this.modInfo.getMore_path() == 0) {
                    UiUtils.installFile(file, path, this.callback, false);
                } else {
                    UiUtils.installFile(file, this.callback, false);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            this.textView.post(new Runnable() {
                public void run() {
                }
            });

            try {
                if (outputStream != null) {
                    outputStream.close();
                }

                System.out.println("success");
            } catch (IOException e) {
                System.out.println("fail");
                e.printStackTrace();
            }

        }

    }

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
