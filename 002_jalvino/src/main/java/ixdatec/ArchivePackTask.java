package ixdatec;

import android.app.Activity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipOutputStream;

/**
 * Packs the game's saves for an upload, the inverse of ArchiveUnzipTask: the app's data folder into
 * <pkg>_data.zip and its external folder into <pkg>_external_data.zip, both inside one archive zip. Then the
 * upload of that zip starts (UploadRunnable).
 */
public class ArchivePackTask {
    public ArchivePackTask(Activity activity, UploadView view) {
        TaskExecutor.getInstance().execute(() -> {
            try {
                File dir = new File(activity.getCacheDir(), "archive_upload");
                UiUtils.deleteDir(dir.getPath());
                dir.mkdirs();
                String pkg = activity.getPackageName();
                File data = new File(dir, pkg + "_data.zip");
                pack(activity.getFilesDir().getParentFile(), data);
                File external = new File(dir, pkg + "_external_data.zip");
                pack(activity.getExternalFilesDir(null).getParentFile(), external);
                view.archivePath = new File(activity.getCacheDir(), pkg + "_archive.zip").getPath();
                ZipUtils.zipFiles(java.util.Arrays.asList(data.getPath(), external.getPath()), view.archivePath);
                view.handler.post(new UploadRunnable(view));
            } catch (IOException e) {
                view.handler.sendEmptyMessage(7);
            }
        });
    }

    /** The folder's save files, with entry paths relative to the folder. */
    private static void pack(File folder, File zip) throws IOException {
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            File[] parts = folder.listFiles();
            for (int i = 0; parts != null && i < parts.length; i++) {
                if (!parts[i].getName().equals("cache")) {
                    ZipUtils.addToZip(parts[i], "", out, null);
                }
            }
        }
    }
}
