package jalvino;

import android.text.TextUtils;
import android.widget.Toast;

import com.bz.moddownload.plugin.speedtool.downloadmod.bean.ChooseModFileBean;
import com.bz.moddownload.plugin.speedtool.oss.TencentCloudTokenBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Packs the chosen mod files into temp.zip in app storage, then starts CosUploadTask on success or
 * dismisses the loading dialog on failure.
 */
public class ZipModTask implements Runnable{

    public final ModUploadView activity;

    public ZipModTask(ModUploadView activity){
        this.activity = activity;
    }

    // 1 = zip written, anything else = failure
    private interface ZipCallback {
        void onZipResult(int r);
    }

    @Override
    public void run() {
       List<ChooseModFileBean> files = activity.chooseFiles;
        String zip = FileUtils.getStoragePath(activity.activity)+"/temp.zip";

        ZipCallback callback = new ZipCallback() {
            @Override
            public void onZipResult(int r) {
                // Result 1 schedules the upload on the shared executor, or on a new thread when
                // the holder has none.
                if (r == 1) {
                    ModUploadView activity1 = activity;
                    TencentCloudTokenBean token = activity1.accessToken.getPkg_cts();
                    ExecutorHolder holder = ExecutorHolder.getInstance();
                    CosUploadTask uploadTask = new CosUploadTask(activity1, token);
                    ExecutorService executor = holder.executor;
                    if (executor != null) {
                        executor.execute(uploadTask);
                    } else {
                        new Thread(uploadTask).start();
                    }
                } else {
                    activity.loadingDialog.dismiss();
                    Toast.makeText(activity.activity, "异常，请重试", Toast.LENGTH_SHORT).show();
                    Objects.requireNonNull(activity);
                }
            }
        };

        // A null or empty selection returns without calling the callback, so the loading dialog is
        // left as it is.
        if (files == null || files.size() == 0) return;
        if (TextUtils.isEmpty(zip)) return;
        File f = new File(zip);
        // Any temp.zip from an earlier run is removed before the new archive is written.
        if (f.exists()) {
            f.delete();
        }
        f.getParentFile().mkdirs();
        ZipOutputStream out = null;
        try {
            out = new ZipOutputStream(new FileOutputStream(f));
            for (int i = 0; i < files.size(); i++) {

                File temp = new File(files.get(i).getPath());
                // Paths that no longer exist are skipped silently, so the archive can hold fewer
                // entries than were chosen.
                if (temp.exists()) {
                    //zip包添加文件
                    //把父路径带上，路径分隔符替换为#
                    String parentPath = temp.getParentFile().getAbsolutePath() + "/";
                    String name = temp.getName();
                    // The entry name keeps the parent path with "/" turned into "#", then the
                    // "*#@#*" marker, then the file name. For example, /sdcard/mods/a.pak becomes
                    // "#sdcard#mods#*#@#*a.pak".
                    out.putNextEntry(new ZipEntry(parentPath.replace("/", "#") + "*#@#*" + name));
                    byte[] bytes = new byte[1024];
                    //用该文件创建一个文件输入流
                    FileInputStream fis = new FileInputStream(temp);
                    //循环输出
                    int len = -1;
                    while ((len = fis.read(bytes)) > 0) {
                        out.write(bytes, 0, len);
                        out.flush();
                    }
                    out.closeEntry();
                    fis.close();
                }
            }

            // The stream is closed and nulled before success is reported, so finally does not
            // close it again and the upload reads a finished archive.
            out.close();
            out = null;
            callback.onZipResult(1);

        } catch (IOException e) {
            // Any IOException while writing reports failure with 2.
            callback.onZipResult(2);
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    callback.onZipResult(2);
                    e.printStackTrace();
                }
            }
        }
    }
}
