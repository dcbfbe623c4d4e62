package jalvino;

import android.app.Activity;
import android.content.Context;

import com.bz.moddownload.plugin.speedtool.http.utils.ServiceInterface;
import com.bz.moddownload.plugin.speedtool.utils.PermissionsUtil;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

/** The labels of a mod row's button, the storage check before a download, and the count of a finished one. */
public class DeviceIdUtils {
    public static String showDownloadLabel() {
        return "\u4e0b\u8f7d";
    }

    public static String showDownloadingLabel() {
        return "\u4e0b\u8f7d\u4e2d";
    }

    public static String showUnzippingLabel() {
        return "\u89e3\u538b\u4e2d";
    }

    public static String showDeleteLabel() {
        return "\u5220\u9664";
    }

    /** True when storage may be written; otherwise the permission is asked for and false returned. */
    public static boolean checkPermission(Activity activity) {
        return new PermissionsUtil(activity).verifyPermissions();
    }

    /** Tells the server that the mod was downloaded (game_module_cd), which counts it. */
    public static void saveDownloadFlag(Context context, int modId) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", modId);
        HttpHelper.post(context, ServiceInterface.game_module_cd, params, new JsonResponseCallback(context, new TypeToken<String>() {
        }.getType()) {
        });
    }
}
