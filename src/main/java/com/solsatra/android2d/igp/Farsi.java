/*
 * Joins Arabic and Farsi letters into their presentation forms, for text renderers that do not
 * shape them (IGP.getIGPString uses it only where IGP.IsSupportAR is false).
 */
package com.solsatra.android2d.igp;

import android.icu.text.ArabicShaping;

public class Farsi {
    public static String Convert(String text) {
        try {
            return new ArabicShaping(ArabicShaping.LETTERS_SHAPE | ArabicShaping.TEXT_DIRECTION_LOGICAL).shape(text);
        } catch (Exception e) {
            return text;
        }
    }
}
