package com.bz.moddownload.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import com.bz.moddownload.plugin.core.PluginManager;
import com.bz.moddownload.plugin.speedtool.downloadmod.DownloadModIcon;
import com.bz.moddownload.plugin.speedtool.downloadmod.Params;
import com.bz.speedup.plugin.JniInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;

import jalvino.DownloadModController;
import jalvino.ModPanelView;
import testutil.Host;

@RunWith(RobolectricTestRunner.class)
public class PluginEntryTest {
    @Before
    public void setUp() throws Exception {
        Host.startServer();
        Host.reset();
    }

    @After
    public void tearDown() {
        Host.server.stop();
    }

    private DownloadModController holder(Activity activity) {
        return PluginManager.getInstance().activityHolders.get(activity);
    }

    @Test
    public void entryKeepsTheStartAndRefusesAMapWithoutIt() {
        assertTrue(PluginEntry.pluginEntry(Host.startMap("1001")));
        assertEquals("1001", Params.getGameId());
        assertEquals(Host.PLUGIN_APK.getAbsolutePath(), PluginManager.getInstance().pluginApkPath);
        assertFalse(PluginEntry.pluginEntry(new HashMap<>()));
    }

    @Test
    public void iconFollowsTheActivityAndTheWindowOpensAndCloses() {
        PluginEntry.pluginEntry(Host.startMap("1001"));
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        DownloadModIcon icon = holder(controller.get()).icon;
        assertTrue(icon.isAttachedToWindow());
        assertTrue(DownloadModIcon.popupDialog.isShowing());

        Host.findText(DownloadModIcon.popupDialog.getWindow().getDecorView(), "关闭").performClick();
        assertNull(DownloadModIcon.popupDialog);

        new PluginEntry().show(controller.get());
        assertSame(icon, holder(controller.get()).icon);
        assertTrue(DownloadModIcon.popupDialog.isShowing());

        controller.pause().stop().destroy();
        Host.settle();
        assertFalse(icon.isAttachedToWindow());
        assertNull(holder(controller.get()));
        // destroyed within 3 s: the icon's snap is cancelled, and the activity's window closed with it
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(DownloadModIcon.popupDialog);

        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        assertSame(next, DownloadModIcon.popupDialog.getOwnerActivity());
        Robolectric.buildActivity(Activity.class).setup().pause().stop().destroy();
        assertTrue(DownloadModIcon.popupDialog.isShowing());
    }

    @Test
    public void packageDialogShowsOnlyWhenNoListedPackageIsInstalled() {
        PluginEntry.pluginEntry(Host.startMap("1001"));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DownloadModIcon icon = holder(activity).icon;
        Host.waitFor(() -> icon.notInstalledDialog.isShowing());
        assertEquals("Install the mod box first", icon.messageView.getText().toString());
        icon.goButton.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://example.org/modbox", intent.getDataString());

        PackageInfo box = new PackageInfo();
        box.packageName = "com.example.modbox";
        shadowOf(activity.getPackageManager()).installPackage(box);
        DownloadModIcon second = holder(Robolectric.buildActivity(Activity.class).setup().get()).icon;
        Host.waitFor(() -> Host.server.requests.stream().filter(r -> r.get("service").equals("game_module/gma")).count() == 2);
        Host.settle();
        assertFalse(second.notInstalledDialog.isShowing());
    }

    @Test
    public void redDotShowsUnreadReviews() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "dev-1");
        Host.addUnreadUpload("mods", "dev-1", "501");

        PluginEntry.pluginEntry(Host.startMap("1001"));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DownloadModIcon icon = holder(activity).icon;
        Host.waitFor(() -> icon.redTipView.getVisibility() == View.VISIBLE);
        assertTrue(DownloadModIcon.hasUnreadMessage);

        // a window built after the reply shows the dot on its my-uploads entry too
        Host.findText(DownloadModIcon.popupDialog.getWindow().getDecorView(), "关闭").performClick();
        new PluginEntry().show(activity);
        assertEquals(View.VISIBLE, ModPanelView.redTipView.getVisibility());
    }

    @Test
    public void hiddenProxySwitchTakesEffectAtTheNextStart() {
        PluginEntry.pluginEntry(Host.startMap("1001"));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals(0, holder(activity).icon.canProxy);
        View title = longClickable(DownloadModIcon.popupDialog.getWindow().getDecorView());
        title.performLongClick();
        for (int i = 0; i < 11; i++) {
            title.performClick();
        }
        assertEquals(1, activity.getSharedPreferences("SpQing", 0).getInt("canProxy", 0));
        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals(1, holder(next).icon.canProxy);
    }

    private static View longClickable(View view) {
        if (view.isLongClickable()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = longClickable(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void changeSpeedReachesTheHostsJniClass() {
        JniInterface.calls.clear();
        PluginEntry.pluginEntry(Host.startMap("1001"));
        PluginManager.getInstance().changeSpeed(3, true);
        assertEquals(Arrays.asList("init", "changeSpeed(3.0, true)"), JniInterface.calls);
        assertNotNull(PluginManager.getInstance());
    }
}
