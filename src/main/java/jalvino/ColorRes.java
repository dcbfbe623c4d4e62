package jalvino;

import fenvero.ColorTheme;

/** The panels' colours under the names the views use; the values are ColorTheme's green palette. */
public class ColorRes {
    public static final int PANEL_BG_COLOR = ColorTheme.COLOR_BACKGROUND;
    public static final int mainBackground = ColorTheme.COLOR_BACKGROUND;
    public static final int mainBg = ColorTheme.COLOR_BACKGROUND;
    public static final int pageBackground = ColorTheme.COLOR_BACKGROUND;
    public static final int pageBg = ColorTheme.COLOR_BACKGROUND;
    public static final int colorBackground = ColorTheme.COLOR_BACKGROUND;
    public static final int panelBackground = ColorTheme.COLOR_SURFACE;
    public static final int panelColor = ColorTheme.COLOR_SURFACE;
    public static final int bgColor = ColorTheme.COLOR_SURFACE;
    public static final int colorCard = ColorTheme.COLOR_BORDER;
    public static final int dialogBackground = ColorTheme.COLOR_SURFACE;
    public static final int listBackgroundColor = ColorTheme.COLOR_BACKGROUND;
    public static final int inputBg = ColorTheme.COLOR_ACCENT;
    public static final int themeColor = ColorTheme.COLOR_PRIMARY;
    public static final int primaryColor = ColorTheme.COLOR_PRIMARY;
    public static final int accent = ColorTheme.COLOR_PRIMARY_DARK;
    public static final int secondaryColor = ColorTheme.COLOR_PRIMARY_DARK;
    public static final int colorTabSelected = ColorTheme.COLOR_PRIMARY_DARK;
    public static final int BUTTON_BACKGROUND = ColorTheme.COLOR_HIGHLIGHT;
    public static final int BUTTON_TEXT = ColorTheme.COLOR_WHITE;
    public static final int TEXT_COLOR = 0x99FFFFFF;
    public static final int colorDelete = 0xFFE04A3A;
    public static final int deleteBgColor = 0xFFE04A3A;
    public static final int deleteTextColor = ColorTheme.COLOR_WHITE;
}
