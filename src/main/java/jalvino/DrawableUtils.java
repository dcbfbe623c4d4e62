package jalvino;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bz.moddownload.plugin.speedtool.utils.DrawableUtil;

import java.io.File;

/** DrawableUtil's shapes, and images read from the assets of the plug-in APK (not the host's). */
public class DrawableUtils extends DrawableUtil {
    /** The plug-in APK, kept by the loader that started the plug-in (the mod or the archive one). */
    public static String pluginApkPath;

    public static Drawable getAssetDrawable(Context context, String name) {
        return createDrawableFromZip(new File(pluginApkPath), "assets/" + name);
    }
}
