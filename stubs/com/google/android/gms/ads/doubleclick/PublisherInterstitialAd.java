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

    private String mAdUnitId;
    private AdListener mAdListener;
    private PublisherAdRequest mLastRequest;
    private boolean mLoaded;
    private int mShowCount;

    public PublisherInterstitialAd(Context context) {
    }

    /**
     * The stand-in keeps no page view: the correlator is not used.
     */
    public void setCorrelator(Correlator correlator) {
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return mAdUnitId;
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    /**
     * Keeps the request; on the main thread the ad becomes loaded, then the listener hears it.
     *
     * @param request the request.
     */
    public void loadAd(PublisherAdRequest request) {
        mLastRequest = request;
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

    /**
     * @return the last request given to {@link #loadAd(PublisherAdRequest)}, or null.
     */
    public PublisherAdRequest getLastRequest() {
        return mLastRequest;
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    /**
     * Shows nothing; only counts the calls.
     */
    public void show() {
        mShowCount++;
    }

    /**
     * @return how many times {@link #show()} was called.
     */
    public int getShowCount() {
        return mShowCount;
    }
}
