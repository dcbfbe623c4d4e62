package com.melrevan.window.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContextWrapper;
import android.content.Intent;
import android.util.Base64;
import android.widget.SeekBar;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.app.plugin_mod.ModLibraryLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class FloatLayoutTest {
    // FloatLayout's own encoded literals: the config asset's name, and the label and link of each branch.
    private static final String ASSET = "Y2QuanNvbg==";
    private static final String[][] BRANCHES = {
            {"6Zeq546p6I+c5Y2V", "aHR0cHM6Ly9tLnNoYW53YW4uY29tL2hvbWU="},
            {"NzcyM+iPnOWNlQ==", "aHR0cHM6Ly8zZy43NzIzLmNuL3RhZy9mZWF0dXJlLzI0"},
            {"TU9E6I+c5Y2V", "aHR0cHM6Ly9tLnNoYW53YW4uY29t"}};

    private final Application app = RuntimeEnvironment.getApplication();

    private static String decode(String literal) {
        return new String(Base64.decode(literal, Base64.DEFAULT));
    }

    /** A host whose APK (its package code path) holds the config asset with this JSON, or no asset when null. */
    private ContextWrapper host(String json) throws Exception {
        File apk = File.createTempFile("host", ".apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry(json == null ? "assets/other.json" : "assets/" + decode(ASSET)));
            zip.write((json == null ? "{}" : json).getBytes(StandardCharsets.UTF_8));
        }
        return new ContextWrapper(app) {
            @Override
            public String getPackageCodePath() {
                return apk.getAbsolutePath();
            }
        };
    }

    private static void call(FloatLayout layout, String name) throws Exception {
        Method method = FloatLayout.class.getDeclaredMethod(name, android.content.Context.class);
        method.setAccessible(true);
        method.invoke(layout, layout.context);
    }

    @Test
    public void menuButtonFollowsTheConfigValue() throws Exception {
        String[] configs = {"{\"cd\":[{\"p\":\"1\"}]}", "{\"cd\":[{\"p\":\"0\"}]}", "{\"cd\":[{\"p\":\"7\"}]}", null};
        int[] branch = {0, 1, 2, 2};
        for (int i = 0; i < configs.length; i++) {
            FloatLayout layout = new FloatLayout(host(configs[i]));
            call(layout, "load");
            layout.cheatMode = "0";
            call(layout, "clickLoad");
            TextView button = layout.findViewById(R.id.text_back_plugin);
            assertEquals(decode(BRANCHES[branch[i]][0]), button.getText().toString());
            button.performClick();
            Intent intent = shadowOf(app).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(decode(BRANCHES[branch[i]][1]), intent.getDataString());
        }
        assertNotEquals(BRANCHES[0][0], BRANCHES[1][0]);
    }

    @Test
    public void controlsReachTheNativeLibrary() throws Exception {
        FloatLayout layout = new FloatLayout(host("{\"cd\":[{\"p\":\"1\"}]}"));
        call(layout, "load");
        layout.cheatMode = "0";
        call(layout, "clickLoad");
        ModLibraryLog.calls.clear();

        layout.findViewById(R.id.test1).performClick();
        layout.findViewById(R.id.test2).performClick();
        layout.findViewById(R.id.test2).performClick();
        layout.findViewById(R.id.btn_222).performClick();
        ((SeekBar) layout.findViewById(R.id.seekbar1)).setProgress(4);

        assertEquals(java.util.Arrays.asList("switch1=1", "switch2=1", "switch2=0", "btn2=", "sbr1=5"), ModLibraryLog.calls);
    }

    @Test
    public void libraryLoadsOnceAndBackButtonReportsInModeOne() throws Exception {
        ModLibraryLog.calls.clear();
        FloatLayout layout = new FloatLayout(host(null));
        call(layout, "load");
        layout.cheatMode = "1";
        call(layout, "load");
        assertEquals("1", layout.cheatMode);
        assertEquals(2, Collections.frequency(ModLibraryLog.calls, "isload="));
        assertTrue(Collections.frequency(ModLibraryLog.calls, "JNI_OnLoad=") <= 1);

        boolean[] clicked = {false};
        layout.setViewClickListeer(v -> clicked[0] = true);
        ModLibraryLog.calls.clear();
        layout.findViewById(R.id.text_back_plugin).performClick();
        assertEquals(Collections.singletonList("ju="), ModLibraryLog.calls);
        assertTrue(clicked[0]);

        layout.cheatMode = "0";
        clicked[0] = false;
        ModLibraryLog.calls.clear();
        layout.findViewById(R.id.text_back_plugin).performClick();
        assertTrue(ModLibraryLog.calls.isEmpty());
        assertTrue(clicked[0]);
    }
}
