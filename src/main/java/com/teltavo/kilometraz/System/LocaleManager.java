/*
 * Maps the stored language code to a resource locale. Init picks a default code from the device
 * language, and setLocale applies the chosen locale to the application's resources. Codes 1 and 2
 * select Czech and English, and setLocale leaves the configuration unchanged for any other code.
 */
package com.teltavo.kilometraz.System;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import java.util.Locale;

public class LocaleManager
{
    public static final String Lan_nolan = "0";
    public static final String Lan_CS = "1";
    public static final String Lan_EN = "2";

    public static void setLocale(Context context) {
        if(KilometrazApplication.getInstance().getPreferences().GetLanguage().equals(Lan_CS)) {
            setLocaleInternal(context, "cs");
        } else if(KilometrazApplication.getInstance().getPreferences().GetLanguage().equals(Lan_EN)) {
            setLocaleInternal(context, "en");
        }
    }

    private static void setLocaleInternal(Context context, String locale) {
        Locale myLocale = new Locale(locale);
        Resources res = context.getApplicationContext().getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();

        // From API 17 the locale is set through setLocale; older versions assign the public locale
        // field.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1)
            conf.setLocale(myLocale);
        else
            conf.locale = myLocale;

        res.updateConfiguration(conf, dm);
    }

    public static void Init() {
        if(KilometrazApplication.getInstance().getPreferences().GetLanguage() == Lan_nolan) {
            // Only a device whose default language is cs gets Czech; every other language defaults
            // to English.
            if (Locale.getDefault().getLanguage().equals("cs")) {
                KilometrazApplication.getInstance().getPreferences().SetLanguage(Lan_CS);
            } else {
                KilometrazApplication.getInstance().getPreferences().SetLanguage(Lan_EN);
            }
        }
    }
}
