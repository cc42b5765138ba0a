/* Stand-in for the Google Mobile Ads SDK (old DFP API), which no registry here serves: the
 * listener a banner, an interstitial or a native ad loader calls back on the main thread. */
package com.google.android.gms.ads;

/**
 * Ad callbacks; subclasses override the ones they need. The stand-in only ever calls
 * {@link #onAdLoaded()}.
 */
public class AdListener {

    public AdListener() {
    }

    /**
     * Called on the main thread when the ad is loaded.
     */
    public void onAdLoaded() {
    }

    /**
     * Called on the main thread when the ad fails to load (never by the stand-in).
     *
     * @param errorCode the error code.
     */
    public void onAdFailedToLoad(int errorCode) {
    }
}
