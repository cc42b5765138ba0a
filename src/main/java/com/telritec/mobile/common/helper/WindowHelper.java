package com.telritec.mobile.common.helper;

import android.content.Context;
import android.util.TypedValue;

/**
 * Screen unit conversions.
 */
public class WindowHelper {

    /**
     * @return dp converted to pixels for the context's screen density
     */
    public static int convertDpToPixel(Context context, int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }
}
