/*
 * Holds the application, its key and a per-activity map of DownloadModController objects for
 * global access. getInstance throws IllegalStateException until the static instance has been set.
 */
package jalvino;

import android.app.Activity;
import android.app.Application;

import java.util.WeakHashMap;

public class SpeedToolHolder {

    public static SpeedToolHolder instance;

    public Application app = null;
    public String appKey = null;
    /**
     * The map's weak keys let an activity's entry drop once that activity is no longer strongly
     * referenced.
     */
    public WeakHashMap<Activity, DownloadModController> dialogs = null;

    public SpeedToolHolder(Application $app, String $appKey) {

        app = $app;
        appKey = $appKey;

        dialogs = new WeakHashMap<>();
    }

    public static SpeedToolHolder getInstance() {

        synchronized (SpeedToolHolder.class) {

            SpeedToolHolder $instance = instance;

            if ($instance == null) {
                throw new IllegalStateException("is not initialized, call initializeInstance(...) method first");
            }

            return $instance;
        }
    }

}
