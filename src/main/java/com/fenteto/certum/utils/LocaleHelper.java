/*
 * Chooses the app language, stores it in default SharedPreferences and applies it to a Context.
 * setLocale always saves the language first, then either builds a new configuration Context (API
 * 24 and up) or updates the existing resources in place. Both paths also change the JVM default
 * Locale, which getCurrentLanguage and the fallbacks read.
 */
package com.fenteto.certum.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.preference.PreferenceManager;

import com.fenteto.certum.simplysign.R;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Obsluga jezyka aplikacji
 */
public class LocaleHelper {

    /**
     * Preference key under which saveLanguage stores and readSavedLanguage reads the language
     * code.
     */
    private static final String SELECTED_LANGUAGE = "Locale.Helper.Selected.Language";

    public static String getCurrentLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * The language chosen in the settings, or the current default language when none was chosen.
     */
    public static String getSavedLanguage(Context ctx) {
        return readSavedLanguage(ctx, Locale.getDefault().getLanguage());
    }

    /**
     * Reverse lookup from a displayed name to its code, e.g. the Polish label returns "pl"; an
     * unknown name returns the current default language.
     */
    public static String getLanguageKey(Context ctx, String value) {

        Map<String, String> languages = getSupportedLanguages(ctx);
        for (Map.Entry<String, String> entry : languages.entrySet()) {
            if (entry.getValue().equals(value)) {
                return entry.getKey();
            }
        }

        return getCurrentLanguage();
    }

    /**
     * A new map is built on each call from localized strings, so the labels follow the context's
     * current language.
     */
    public static Map<String, String> getSupportedLanguages(Context context) {

        Map<String, String> languages = new HashMap<String, String>();
        languages.put("en", context.getString(R.string.settings_change_language_english));
        languages.put("pl", context.getString(R.string.settings_change_language_polish));
        return languages;

    }

    private static String readSavedLanguage(Context ctx, String def) {

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ctx);
        return preferences.getString(SELECTED_LANGUAGE, def);

    }

    /**
     * Also re-saves the language, since setLocale always writes it.
     */
    public static Context applySavedLocale(Context ctx) {
        String language = readSavedLanguage(ctx, Locale.getDefault().getLanguage());
        return setLocale(ctx, language);
    }


    private static void saveLanguage(Context ctx, String language) {

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ctx);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(SELECTED_LANGUAGE, language);
        editor.apply();

    }

    public static Context setLocale(Context context, String language) {

        // Saved before the version branch, so the choice persists on either path.
        saveLanguage(context, language);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return updateLocaleApi24(context, language);
        } else {
            return updateLocaleLegacy(context, language);
        }

    }

    @TargetApi(Build.VERSION_CODES.N)
    private static Context updateLocaleApi24(Context ctx, String language) {

        Locale locale = new Locale(language);
        // Changing the JVM default makes getCurrentLanguage and later fallbacks return this
        // language.
        Locale.setDefault(locale);

        Configuration conf = ctx.getResources().getConfiguration();
        conf.setLocale(locale);
        conf.setLayoutDirection(locale);

        // The caller must use the returned Context; the original ctx keeps its resources.
        return ctx.createConfigurationContext(conf);

    }

    @SuppressWarnings("deprecation")
    private static Context updateLocaleLegacy(Context ctx, String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);

        Resources res = ctx.getResources();
        Configuration conf = res.getConfiguration();
        conf.locale = locale;
        conf.setLayoutDirection(locale);

        res.updateConfiguration(conf, res.getDisplayMetrics());
        // Returns the same ctx, whose resources were updated in place.
        return ctx;
    }

}
