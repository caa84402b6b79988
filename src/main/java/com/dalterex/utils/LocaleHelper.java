package com.dalterex.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Keeps the chosen language in the "Preferences" file and applies it to a context's
 * configuration. The language is "en" until one has been set.
 */
public class LocaleHelper {
    private static final String KEY_LANGUAGE = "language";
    private static final String DEFAULT_LANGUAGE = "en";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("Preferences", Context.MODE_PRIVATE);
    }

    public static String getCurrentLanguage(Context context) {
        return getPreferences(context).getString(KEY_LANGUAGE, DEFAULT_LANGUAGE);
    }

    /**
     * Only stores the language. It takes effect in contexts wrapped afterwards, such as an
     * activity's base context in attachBaseContext.
     */
    public static void setLanguage(Context context, String language) {
        getPreferences(context).edit().putString(KEY_LANGUAGE, language).apply();
    }

    /**
     * Returns a context whose resources use the stored language. The given context itself is
     * not changed.
     */
    public static Context wrapContext(Context context) {
        Locale locale = new Locale(getCurrentLanguage(context));
        Locale.setDefault(locale);

        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        configuration.setLayoutDirection(locale);
        return context.createConfigurationContext(configuration);
    }
}
