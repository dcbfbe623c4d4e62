package example;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.plugin_mod.ModLibraryLog;
import com.bz.moddownload.plugin.PluginEntry;
import com.bz.moddownload.plugin.speedtool.downloadmod.DownloadModIcon;
import com.melrevan.window.plugin.FloatLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import stubs.server.PlatformServer;
import testutil.Host;

/**
 * The host's part, played under Robolectric: starts each plug-in the way its host does, prints what it shows
 * and saves a picture of it under target/example/. Run: see README.md.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HostExample {
    private static final File OUT = new File("target/example");

    @Test
    public void modPlugin() throws Exception {
        PlatformServer server = Host.startServer();
        Host.reset();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        System.out.println("pluginEntry: " + PluginEntry.pluginEntry(Host.startMap("1001")));
        Robolectric.buildActivity(Activity.class).setup();
        new PluginEntry().show(activity);
        Host.settle();
        Host.settle();
        View window = DownloadModIcon.popupDialog.getWindow().getDecorView();
        System.out.println("mod window shows: " + texts(window));
        System.out.println("server received: " + server.requests);
        save(window, "mod_window.png");
        server.stop();
    }

    @Test
    public void archivePlugin() throws Exception {
        PlatformServer server = Host.startServer();
        Host.reset();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        System.out.println("archive pluginEntry: " + com.bz.archivedownload.plugin.PluginEntry.pluginEntry(Host.startMap("1001")));
        new com.bz.archivedownload.plugin.PluginEntry().show(activity);
        Host.settle();
        Host.settle();
        View window = com.bz.archivedownload.plugin.speedtool.downloadmod.DownloadModIcon.popupDialog.getWindow().getDecorView();
        System.out.println("archive panel shows: " + texts(window));
        System.out.println("server received: " + server.requests);
        save(window, "archive_panel.png");
        server.stop();
    }

    @Test
    public void cheatMenu() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The modded game's APK, holding the menu's config asset (its name is the code's own encoded literal).
        File apk = new File(OUT, "host.apk");
        OUT.mkdirs();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("assets/" + new String(Base64.decode("Y2QuanNvbg==", Base64.DEFAULT))));
            zip.write("{\"cd\":[{\"p\":\"0\"}]}".getBytes(StandardCharsets.UTF_8));
        }
        Context host = new ContextWrapper(activity) {
            @Override
            public String getPackageCodePath() {
                return apk.getAbsolutePath();
            }
        };
        FloatLayout menu = new FloatLayout(host);
        activity.setContentView(menu);
        for (String name : new String[]{"load", "clickLoad"}) {
            Method method = FloatLayout.class.getDeclaredMethod(name, Context.class);
            method.setAccessible(true);
            if (name.equals("clickLoad")) {
                menu.cheatMode = "0";
            }
            method.invoke(menu, host);
        }
        menu.findViewById(com.melrevan.window.plugin.R.id.test1).performClick();
        menu.findViewById(com.melrevan.window.plugin.R.id.btn_111).performClick();
        System.out.println("cheat menu shows: " + texts(menu));
        System.out.println("native library received: " + ModLibraryLog.calls);
        save(menu, "cheat_menu.png");
    }

    static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).getText().length() > 0) {
            sb.append('[').append(((TextView) view).getText()).append("] ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    static void save(View view, String name) throws Exception {
        View root = view.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        OUT.mkdirs();
        File file = new File(OUT, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file.getAbsolutePath());
    }
}
