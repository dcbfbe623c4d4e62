package com.app.plugin_mod;

/**
 * The Java side of the game's native cheat library "mod": every menu change is sent to it as a key and a value.
 */
public class message {
    public static native void a(String key, String value);
}
