/*
 * Turns Czech place and feature labels into the user's language, unless the device's default
 * locale language is Czech, in which case text comes back unchanged. Translate swaps known Czech
 * words for the app's string resources. TranslatePrenaseni swaps portage phrases for fixed English
 * text.
 */
package com.teltavo.kilometraz.System;

import android.content.Context;

import com.teltavo.kilometraz.R;

import java.util.Locale;

public class TranslateManager {


    /**
     * Each replace works on the result of the one before it. So longer phrases such as "Půjčovna
     * lodí" or "Soutok s" must come before their shorter prefixes "Půjčovna" and "Soutok".
     * Otherwise the prefix would be replaced first and the longer phrase would no longer match.
     */
    public static String Translate(String text, boolean obchod, Context context) {
        Locale current = Locale.getDefault();
        String language = current.getLanguage();
        if (language.equals("cs")) return text;

        return text
                .replace("Tábořiště", context.getString(R.string.trans_Taboriste))
                .replace("Kemp", context.getString(R.string.trans_Kemp))
                .replace("Půjčovna lodí", context.getString(R.string.trans_PujcovnaLodi))
                .replace("Půjčovna plavidel", context.getString(R.string.trans_PujcovnaLodi))
                .replace("Půjčovna", context.getString(R.string.trans_Pujcovna))
                .replace("Hrad", context.getString(R.string.trans_Hrad))
                .replace("Zámek", context.getString(R.string.trans_Zamek))
                .replace("Zřícenina", context.getString(R.string.trans_Zricenina))
                .replace("Hostinec", context.getString(R.string.trans_Hostinec))
                .replace("Restaurace", context.getString(R.string.trans_Restaurace))
                .replace("Soutok s", context.getString(R.string.trans_SoutokS))
                .replace("Rozvodí", context.getString(R.string.trans_Rozvodi))
                .replace("Soutok", context.getString(R.string.trans_Soutok))
                .replace("Kiosek", context.getString(R.string.translate_Kiosek))
                .replace("Občerstvení", context.getString(R.string.translate_Kiosek))
                .replace("Rekreační středisko", context.getString(R.string.trans_Kemp))
                .replace("půjčovna lodí", context.getString(R.string.trans_PujcovnaLodi));
    }

    /**
     * Unlike Translate, the replacements here are fixed English strings rather than resources. Any
     * non-Czech locale therefore gets English.
     */
    public static  String TranslatePrenaseni(String text, Context context){
        Locale current = Locale.getDefault();
        String language = current.getLanguage();
        if (language.equals("cs")) return text;

        return text.replace("Přenášení vlevo", "Take over on the left side")
                .replace("Přenášení vpravo", "Take over on the right side")
                .replace("Přenášení po obou stranách", "Take over on the both sides");
    }
}
