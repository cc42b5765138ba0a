/*
 * Gives the list positions used by the smartphone template for the daily newspaper, the banner and
 * native ads. The newspaper position comes from AppManager configuration, the banner is fixed, and
 * native ad positions come from the configured DFP list.
 */
package com.telritec.mobile.news.strategy;

import android.content.Context;

import com.telritec.mobile.news.app.AppManager;

import java.util.Arrays;

import org.apache.commons.lang3.ArrayUtils;

public class TemplateSmartphoneStrategy {

    public static final int NO_POSITION = -1;

    public static int getAdapterDailyNewspaperVisualPosition(Context context) {
        return AppManager.getTemplatePhoneNewspaperPosition(context);
    }

    public static int getAdapterBannerVisualPosition() {
        // The banner is always at position 1.
        return 1;
    }

    /**
     * adapterPosition is a 1-based native ad index. The configured positions are sorted, e.g. {8,
     * 3, 5} becomes {3, 5, 8}, and index 2 returns 5. An index of 0 or below, or above the number
     * of configured positions, returns NO_POSITION.
     */
    public static int getAdapterNativeAdVisualPosition(Context context, int adapterPosition) {
        // Position des native ads configurées
        Integer[] nativeAdsPositions = ArrayUtils.toObject(AppManager.getAdvertisingDfpNativeAdsPositions(context));
        Arrays.sort(nativeAdsPositions);

        int pos = adapterPosition - 1;
        int position = NO_POSITION;
        if (pos > -1 && nativeAdsPositions.length > pos) {
            position= nativeAdsPositions[pos];
        }

        return position;
    }
}
