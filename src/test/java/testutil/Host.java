package testutil;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.provider.Settings;

import com.bz.moddownload.plugin.speedtool.http.Constant;
import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import stubs.server.PlatformServer;

import static org.robolectric.Shadows.shadowOf;

/** Plays the host for tests: the server stand-in, the plug-in APK, a fresh start, and waiting for replies. */
public final class Host {
    /** The plug-in APK: the build's resource apk, which holds the assets. */
    public static final File PLUGIN_APK = new File("target/resources.ap_");
    public static PlatformServer server;

    /** A fresh server stand-in with the seed, and the code's base-URL settings pointed at it. */
    public static PlatformServer startServer() throws Exception {
        if (server != null) {
            server.stop();
        }
        server = PlatformServer.start(0, new File("stubs/server/seed.json"));
        Constant.BASE_URL = server.apiBase();
        ixdatec.ApiConfig.baseUrl = server.apiBase();
        System.setProperty("cos.endpoint", server.base);
        return server;
    }

    /** Clears the plug-ins' singletons, which outlive Robolectric's Application of one test. */
    public static void reset() throws Exception {
        clear("com.bz.moddownload.plugin.core.PluginManager", "sInstance");
        clear("com.bz.moddownload.plugin.speedtool.http.HttpCache", "instance");
        clear("com.bz.moddownload.plugin.speedtool.downloadmod.DownloadModIcon", "popupDialog");
        clear("jalvino.UserManager", "instance");
        clear("jalvino.ModInfoDbHelper", "instance");
        clear("ixdatec.ModApplication", "instance");
        clear("ixdatec.ArchiveDbHelper", "instance");
        clear("com.bz.archivedownload.plugin.speedtool.downloadmod.DownloadModIcon", "popupDialog");
        ixdatec.ModIconLayout.userId = "";
    }

    private static void clear(String className, String field) throws Exception {
        Field f = Class.forName(className).getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** The host's start map. */
    public static HashMap<String, Object> startMap(String gameId) {
        Application app = RuntimeEnvironment.getApplication();
        HashMap<String, Object> map = new HashMap<>();
        map.put("hostApplication", app);
        map.put("filePluginApk", PLUGIN_APK);
        map.put("gameid", gameId);
        return map;
    }

    /** The storage and phone permissions granted, and the device id (ANDROID_ID) set. */
    public static void grantDevice(String androidId) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
    }

    /** An unread review on the server of an upload of this kind ("mods" or "archives"), shaped as game 1001's first. */
    public static void addUnreadUpload(String kind, String did, String uid) {
        JsonObject upload = server.data.getAsJsonArray("games").get(0).getAsJsonObject().getAsJsonArray(kind).get(0).getAsJsonObject().deepCopy();
        upload.addProperty("kind", kind);
        upload.addProperty("did", did);
        upload.addProperty("uid", uid);
        upload.addProperty("seen", false);
        server.data.getAsJsonArray("uploads").add(upload);
    }

    /** Runs the main looper until the condition holds (replies arrive on other threads), at most 10 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Starts the mod plug-in for game 1001 and opens its window on a new activity; returns the activity. */
    public static android.app.Activity openModWindow() {
        com.bz.moddownload.plugin.PluginEntry.pluginEntry(startMap("1001"));
        android.app.Activity activity = org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get();
        waitFor(() -> jalvino.ModPanelView.sInstance.modListView.modList.size() > 0);
        return activity;
    }

    /** Starts the archive plug-in for game 1001 and opens its panel on a new activity; returns the activity. */
    public static android.app.Activity openArchivePanel() {
        com.bz.archivedownload.plugin.PluginEntry.pluginEntry(startMap("1001"));
        android.app.Activity activity = org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get();
        waitFor(() -> ixdatec.ModApplication.getInstance().activityIcons.get(activity).icon.panel.modListView.modList.size() > 0);
        return activity;
    }

    /** Lays a window's views out on a 1080x1920 screen, so that lists make their rows. */
    public static void layout(android.view.View view) {
        android.view.View root = view.getRootView();
        root.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /** The first view under root that shows this text, or null. */
    public static android.widget.TextView findText(android.view.View root, String text) {
        if (root instanceof android.widget.TextView && text.equals(((android.widget.TextView) root).getText().toString())) {
            return (android.widget.TextView) root;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                android.widget.TextView found = findText(((android.view.ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Runs the main looper for a while, for replies that should change nothing. */
    public static void settle() {
        long end = System.currentTimeMillis() + 700;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
