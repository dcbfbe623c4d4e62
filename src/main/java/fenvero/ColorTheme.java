/*
 * Holds a fixed palette of opaque ARGB colors, each assigned once in the static block and read as
 * constants.
 */
package fenvero;

public class ColorTheme {
    public static final int COLOR_PRIMARY;
    public static final int COLOR_PRIMARY_DARK;
    public static final int COLOR_ACCENT;
    public static final int COLOR_SURFACE;
    public static final int COLOR_SURFACE_ALT;
    public static final int COLOR_BACKGROUND;
    public static final int COLOR_HIGHLIGHT;
    public static final int COLOR_BORDER;
    public static final int COLOR_SHADOW;
    public static final int COLOR_DIVIDER;
    public static final int COLOR_ACCENT_DARK;
    public static final int COLOR_SELECTED;
    // 白色
    public static final int COLOR_WHITE;

    static {
        // Each value has alpha 0xFF, and the lower six hex digits give the red, green and blue
        // channels.
        COLOR_PRIMARY = 0xFF0F5A28;
        COLOR_PRIMARY_DARK = 0xFF00CB4E;
        COLOR_ACCENT = 0xFF0F4B23;
        COLOR_SURFACE = 0xFF082C15;
        COLOR_SURFACE_ALT = 0xFF0B3A1C;
        COLOR_BACKGROUND = 0xFF072111;
        COLOR_HIGHLIGHT = 0xFF008433;
        COLOR_BORDER = 0xFF053A18;
        COLOR_SHADOW = 0xFF4AA459;
        COLOR_DIVIDER = 0xFF05861B;
        // Same value as COLOR_PRIMARY_DARK.
        COLOR_ACCENT_DARK = 0xFF00CB4E;
        COLOR_SELECTED = 0xFF17732B;
        COLOR_WHITE = 0xFFFFFFFF;
    }
}
