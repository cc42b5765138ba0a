package com.telritec.mobile.common.helper;

import android.graphics.Color;

/**
 * Colour computations.
 */
public class ColorHelper {

    /**
     * @param color The colour whose RGB is kept
     * @param alpha The alpha factor, from 0 to 1
     * @return The colour with an alpha of factor x 255
     */
    public static int adjustAlphaColor(int color, float alpha) {
        return Color.argb(Math.round(alpha * 255), Color.red(color), Color.green(color), Color.blue(color));
    }
}
