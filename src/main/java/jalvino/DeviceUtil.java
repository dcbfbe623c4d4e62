package jalvino;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.bz.archivedownload.plugin.speedtool.downloadmod.bean.ModPhotoBean;
import com.bz.moddownload.plugin.speedtool.downloadmod.bean.ModInfoBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DeviceUtil {
    /** How many images of the current query the picker has read. */
    public static int loadOffset;

    public interface PhotoQueryCallback {
        void onPhotosLoaded(List<ModPhotoBean> photoList);

        void onCursor(Cursor cursor);

        void onNoMore();
    }

    /** Opens a query of the device's images, newest first, and hands over the first page of 30 and the cursor for the rest. */
    public static void queryPhotos(Activity activity, PhotoQueryCallback callback) {
        loadOffset = 0;
        Cursor cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE, MediaStore.Images.Media.DISPLAY_NAME},
                null, null, MediaStore.Images.Media.DATE_ADDED + " desc");
        List<ModPhotoBean> list = new ArrayList<>();
        while (cursor != null && list.size() < 30 && cursor.moveToNext()) {
            String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            ModPhotoBean bean = new ModPhotoBean();
            bean.setImagePath(path);
            bean.setDisplayName(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME)));
            bean.setDirPath(new File(path).getParent());
            bean.setUri(getImageUri(activity, path));
            list.add(bean);
        }
        loadOffset = list.size();
        callback.onCursor(cursor);
        if (list.size() < 30) {
            callback.onNoMore();
        }
        callback.onPhotosLoaded(list);
    }

    public static Uri getImageUri(Context context, String path) {
        return Uri.fromFile(new File(path));
    }

    /** The device id sent as did: the platform's ANDROID_ID. */
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei(Context context) {
        return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getImei();
    }

    public static String getSdcardPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /** The folder that mods with more_path 1 go to: the game's data folder on external storage. */
    public static String getGameDataDir(Context context) {
        return getSdcardPath() + "/Android/data/" + context.getPackageName();
    }

    /** The folder a mod's zip goes to and unpacks in: its file_url under external storage, or the game's data folder (more_path 1). */
    public static String getModDir(Context context, ModInfoBean mod) {
        return mod.getMore_path() == 1 ? getGameDataDir(context) : getSdcardPath() + "/" + mod.getFile_url();
    }

    public static String getCacheDirPath(Context context) {
        return context.getCacheDir().getAbsolutePath();
    }

    /** The md5 of the host package's first signature, in lower-case hex. */
    public static String getPackageSign(Context context) {
        try {
            Signature[] signatures = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            return UiUtils.md5(signatures[0].toByteArray());
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean hasStoragePermission(Activity activity) {
        return activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public static void showSoftInput(Activity activity) {
        View focus = activity.getCurrentFocus();
        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(focus, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideSoftInput(View view, Context context) {
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No app can open this URL.
        }
    }

    public static void deleteDir(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                deleteDir(file);
            }
        }
        dir.delete();
    }
}
