/*
 * Missing files are left out of the archive rather than failing the run. Each existing file is
 * streamed through a 1024-byte buffer into one entry of a freshly created archive. Result 1 is
 * sent only after the stream has closed. An IOException while writing sends 2, and a failed close
 * in the finally block can send 2 as well.
 */
package jalvino;

import android.text.TextUtils;

import com.bz.moddownload.plugin.speedtool.downloadmod.bean.ChooseModFileBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Packs the chosen mod files into the zip at the given path, each entry named from its folder and
 * file name, and reports 1 (written) or 2 (failed) to the callback.
 */
public class ZipModTask implements Runnable{

    public final List<ChooseModFileBean> files;
    public final String zip;
    public final ModUploadView.ZipCallback callback;

    public ZipModTask(List<ChooseModFileBean> files, String zip, ModUploadView.ZipCallback callback){
        this.files = files;
        this.zip = zip;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Empty input or an empty path returns without calling the callback, so the caller
        // receives neither 1 nor 2.
        if (files == null || files.size() == 0) return;
        if (TextUtils.isEmpty(zip)) return;
        File f = new File(zip);
        if (f.exists()) {
            f.delete();
        }
        // The path must have a parent folder: for a bare name such as "a.zip", getParentFile()
        // returns null.
        f.getParentFile().mkdirs();
        ZipOutputStream out = null;
        try {
            out = new ZipOutputStream(new FileOutputStream(f));
            for (int i = 0; i < files.size(); i++) {

                File temp = new File(files.get(i).getPath());
                if (temp.exists()) {
                    //zip包添加文件
                    //把父路径带上，路径分隔符替换为#
                    String parentPath = temp.getParentFile().getAbsolutePath() + "/";
                    String name = temp.getName();
                    // For "/sdcard/mods/a.txt" the parent path "/sdcard/mods/" becomes
                    // "#sdcard#mods#", and the entry is named "#sdcard#mods#*#@#*a.txt", so the
                    // separator marks where the folder ends and the file name begins.
                    out.putNextEntry(new ZipEntry(parentPath.replace("/", "#") + "*#@#*" + name));
                    byte[] bytes = new byte[1024];
                    //用该文件创建一个文件输入流
                    FileInputStream fis = new FileInputStream(temp);
                    try {
                    //循环输出
                    int len = -1;
                    while ((len = fis.read(bytes)) > 0) {
                        out.write(bytes, 0, len);
                        out.flush();
                    }
                    // The input stream is closed in the finally block even when a read throws;
                    // that exception then reaches the outer catch and reports 2.
                    out.closeEntry();
                    } finally {
                        fis.close();
                    }
                }
            }

            out.close();
            // Clearing out after a successful close keeps the finally block from closing it again,
            // so a good run reports only 1.
            out = null;
            callback.onZipped(1);

        } catch (IOException e) {
            callback.onZipped(2);
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    callback.onZipped(2);
                    e.printStackTrace();
                }
            }
        }
    }
}
