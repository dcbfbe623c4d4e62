// Stand-in for the host game's JNI class com.bz.speedup.plugin.JniInterface, which the mod plug-in's loader calls
// by reflection: it records the calls it gets.
package com.bz.speedup.plugin;

import java.util.ArrayList;
import java.util.List;

public class JniInterface {
    public static final List<String> calls = new ArrayList<>();

    public static boolean init() {
        calls.add("init");
        return true;
    }

    public static void changeSpeed(float speed, boolean enabled) {
        calls.add("changeSpeed(" + speed + ", " + enabled + ")");
    }
}
