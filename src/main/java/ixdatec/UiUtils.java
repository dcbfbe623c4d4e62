package ixdatec;

import jalvino.DeviceUtil;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.util.Arrays;

/**
 * The archive plug-in's helpers: the request layer's JSON and signing (jalvino.UiUtils), images of the archive
 * APK's assets, and the files of a save being put into the game.
 */
public class UiUtils extends jalvino.UiUtils {
    /** Where a save is unpacked before its parts go to the game's folders. */
    public static String extractDir;

    public static Drawable getAssetDrawable(Context context, String name) {
        return jalvino.DrawableUtils.getAssetDrawable(context, name);
    }

    /** Each byte XOR the key: the obfuscation of downloaded saves, undone by applying it again. */
    public static byte[] xor(byte[] data, byte key) {
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            out[i] = (byte) (data[i] ^ key);
        }
        return out;
    }

    /**
     * Puts a decrypted save into the game on a worker thread: its *_data.zip into the app's data folder and its
     * *_external_data.zip into the app's external folder. The callback hears the result on the main thread.
     */
    public static void sendFile(final Activity activity, String path, final StatusCallback callback) {
        extractDir = new File(activity.getCacheDir(), "archive_extract").getAbsolutePath();
        File external = activity.getExternalFilesDir(null).getParentFile();
        TaskExecutor.getInstance().execute(new ArchiveUnzipTask(path, activity,
                (status, action) -> activity.runOnUiThread(() -> callback.onResult(status, action)), external, activity.getFilesDir()));
    }

    public static void deleteDir(String path) {
        jalvino.DeviceUtil.deleteDir(new File(path));
    }

    public static boolean makeDir(File dir) {
        return dir.isDirectory() || dir.mkdirs();
    }

    public static File fileOf(String path) {
        return path == null ? null : new File(path);
    }

    public static boolean dirExists(String path) {
        return new File(path).isDirectory();
    }

    /** Copies the customarchivepath_ entries: the rest of each name, '#' for '/', is a folder under external storage. */
    public static void copyCustomArchives(Context context, File[] files, int from, StatusCallback listener) {
        for (File file : Arrays.copyOfRange(files, from, files.length)) {
            if (file.getName().startsWith("customarchivepath_")) {
                File target = new File(jalvino.DeviceUtil.getSdcardPath(), file.getName().substring("customarchivepath_".length()).replace('#', '/'));
                if (!makeDir(target.getParentFile()) || !file.renameTo(target)) {
                    listener.onResult("复制存档失败", 500);
                }
            }
        }
    }

    public static boolean isConnected(Context context) {
        android.net.NetworkInfo info = ((android.net.ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Entries of a save that are not put into the game. */
    public static Iterable<String> archiveSuffixes() {
        return Arrays.asList(".log", ".tmp");
    }
}
