package com.melrevan.window.plugin;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

public class LocaleHelper {
    private static String language;

    public static void setLanguage(Context context, String languageCode) {
        language = languageCode;
    }

    /** Applies the kept language to the context's configuration; without one the configuration stays. */
    public static void applyLanguage(Context context) {
        if (language == null) {
            return;
        }
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
