package ixdatec;

import android.app.Activity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipOutputStream;

/**
 * Packs the game's saves for an upload, the inverse of ArchiveUnzipTask: the save folders of the module's
 * config (whole_path, relative to the app's data folder; all of it when the config names none) into
 * <pkg>_data.zip and the app's external folder into <pkg>_external_data.zip, both inside one archive zip. Then
 * the upload of that zip starts (UploadRunnable).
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
                pack(activity.getFilesDir().getParentFile(), ModIconLayout.moduleInfo.getWhole_path(), data);
                File external = new File(dir, pkg + "_external_data.zip");
                pack(activity.getExternalFilesDir(null).getParentFile(), java.util.Collections.<String>emptyList(), external);
                view.archivePath = new File(activity.getCacheDir(), pkg + "_archive.zip").getPath();
                ZipUtils.zipFiles(java.util.Arrays.asList(data.getPath(), external.getPath()), view.archivePath);
                view.handler.post(new UploadRunnable(view));
            } catch (IOException e) {
                view.handler.sendEmptyMessage(7);
            }
        });
    }

    /** The named folders of folder (all of its parts but the cache when none is named), with entry paths relative to folder. */
    private static void pack(File folder, java.util.List<String> saveFolders, File zip) throws IOException {
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            File[] parts = folder.listFiles();
            for (int i = 0; saveFolders.isEmpty() && parts != null && i < parts.length; i++) {
                if (!parts[i].getName().equals("cache")) {
                    ZipUtils.addToZip(parts[i], "", out, null);
                }
            }
            for (String saveFolder : saveFolders) {
                File part = new File(folder, saveFolder);
                if (part.exists()) {
                    ZipUtils.addToZip(part, part.getParentFile().equals(folder) ? "" : new File(saveFolder).getParent(), out, null);
                }
            }
        }
    }
}
