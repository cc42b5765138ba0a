package com.telritec.mobile.common.util;

import java.util.Locale;

/**
 * String helpers.
 */
public class StringUtils {

    private static final String VOWELS = "aeiouyàâäéèêëîïôöùûüœæ";

    /**
     * @return text with its first letter upper-cased ("lundi 3" gives "Lundi 3"); null or "" as is
     */
    public static String capitalize(String text) {
        if (text == null || text.isEmpty()) {
            return text;
        }
        return text.substring(0, 1).toUpperCase(Locale.getDefault()) + text.substring(1);
    }

    /**
     * @return true when text starts with a vowel, e.g. "Est" true, "Nord" false
     */
    public static boolean startsWithVowel(String text) {
        if (text == null || text.isEmpty()) {
            return false;
        }
        return VOWELS.indexOf(Character.toLowerCase(text.charAt(0))) >= 0;
    }
}
