/*
 * Changes the language for the whole process: sets the default Locale, updates both the given
 * context's resources and the application's, then optionally relaunches a screen.
 */
package com.obnotro.freecall.common.util;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

public class LanguageUtil {
    /** Switches the app's resources to the language and starts intent to rebuild the screens. */
    public static void setLocale(Context context, String language, Intent intent) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        for (Resources res : new Resources[]{context.getResources(), context.getApplicationContext().getResources()}) {
            // Copies the current configuration so that only the locale and layout direction
            // change; the direction makes a language such as "ar" lay out right to left.
            Configuration config = new Configuration(res.getConfiguration());
            config.setLocale(locale);
            config.setLayoutDirection(locale);
            res.updateConfiguration(config, res.getDisplayMetrics());
        }
        if (intent != null) context.startActivity(intent);
    }
}
