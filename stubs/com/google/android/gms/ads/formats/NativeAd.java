/* Stand-in for the Google Mobile Ads SDK (old DFP API), which no registry here serves: the base
 * of native ads and their images. */
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

/**
 * A native ad.
 */
public abstract class NativeAd {

    /**
     * An image of a native ad.
     */
    public abstract static class Image {

        public abstract Drawable getDrawable();
    }
}
