/*
 * Checks that native-ad slot numbers map to list positions set in the app's resources: slots 1, 2
 * and 3 land at 3, 8 and 14, while slot 0 and any slot past the third give NO_POSITION.
 */
package com.telritec.mobile.news;

import static org.junit.Assert.assertEquals;

import com.telritec.mobile.news.strategy.TemplateSmartphoneStrategy;

import org.junit.Test;

/**
 * Configuration read from the app's resources: native-ad positions.
 */
public class ConfigurationTest extends AppTestCase {

    @Test
    public void nativeAdsTakeTheConfiguredPositions() {
        assertEquals(3, TemplateSmartphoneStrategy.getAdapterNativeAdVisualPosition(mApp, 1));
        assertEquals(8, TemplateSmartphoneStrategy.getAdapterNativeAdVisualPosition(mApp, 2));
        assertEquals(14, TemplateSmartphoneStrategy.getAdapterNativeAdVisualPosition(mApp, 3));
        assertEquals("past the configured ads", TemplateSmartphoneStrategy.NO_POSITION,
                TemplateSmartphoneStrategy.getAdapterNativeAdVisualPosition(mApp, 4));
        assertEquals("positions are 1-based", TemplateSmartphoneStrategy.NO_POSITION,
                TemplateSmartphoneStrategy.getAdapterNativeAdVisualPosition(mApp, 0));
    }
}
