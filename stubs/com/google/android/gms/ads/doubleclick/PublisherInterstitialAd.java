/* Stand-in for the Google Mobile Ads SDK (old DFP API), which no registry here serves: a full
 * screen ad. Each request is answered as loaded on the main thread; show() shows nothing. */
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.Correlator;

/**
 * An interstitial ad.
 */
public class PublisherInterstitialAd {

    private AdListener mAdListener;
    private boolean mLoaded;

    public PublisherInterstitialAd(Context context) {
    }

    /**
     * The stand-in keeps no page view: the correlator is not used.
     */
    public void setCorrelator(Correlator correlator) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    /**
     * On the main thread the ad becomes loaded, then the listener hears it.
     *
     * @param request the request.
     */
    public void loadAd(PublisherAdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mLoaded = true;
                if (mAdListener != null) {
                    mAdListener.onAdLoaded();
                }
            }
        });
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    /**
     * Shows nothing.
     */
    public void show() {
    }
}
