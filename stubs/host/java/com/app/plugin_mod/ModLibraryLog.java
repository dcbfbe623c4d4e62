// Part of the stand-in for the native cheat library "mod" (stubs/native/mod.c): the calls it received.
package com.app.plugin_mod;

import java.util.ArrayList;
import java.util.List;

public class ModLibraryLog {
    public static final List<String> calls = new ArrayList<>();

    public static synchronized void record(String key, String value) {
        calls.add(key + "=" + value);
    }
}
