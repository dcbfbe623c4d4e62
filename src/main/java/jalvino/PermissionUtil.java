package jalvino;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

/** Permissions by code: the code is the index into PERMISSIONS (4 = phone state, which gates the device id). */
public class PermissionUtil {
    public static final String TAG = "PermissionUtil";

    public static final String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_PHONE_STATE};

    public interface PermissionCallback {
        void onPermissionResult(int requestCode);
    }

    public static boolean hasPermission(Activity activity, int code) {
        return activity.checkSelfPermission(PERMISSIONS[code]) == PackageManager.PERMISSION_GRANTED;
    }

    /** The permissions of the codes that are not granted, or (rationale) for which a reason should be shown. */
    public static java.util.List<String> collectPermissions(Activity activity, int[] codes, boolean rationale) {
        java.util.List<String> names = new java.util.ArrayList<>();
        for (int code : codes) {
            if (rationale ? activity.shouldShowRequestPermissionRationale(PERMISSIONS[code]) : !hasPermission(activity, code)) {
                names.add(PERMISSIONS[code]);
            }
        }
        return names;
    }

    /** Asks for the permissions not granted yet; the callback hears at once when all are granted already. */
    public static void requestPermissions(Activity activity, int[] codes, PermissionCallback callback, boolean force) {
        java.util.List<String> missing = new java.util.ArrayList<>();
        for (int code : codes) {
            if (!hasPermission(activity, code)) {
                missing.add(PERMISSIONS[code]);
            }
        }
        if (missing.isEmpty()) {
            callback.onPermissionResult(100);
        } else {
            activity.requestPermissions(missing.toArray(new String[0]), 100);
        }
    }
}
