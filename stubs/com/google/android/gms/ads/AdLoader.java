/* Stand-in for the Google Mobile Ads SDK (old DFP API), which no registry here serves: the
 * native ad loader. Each request is answered on the main thread with a native content ad
 * whose headline is the unit id, with an empty body, an empty advertiser and no image. */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.formats.NativeContentAd;

/**
 * Loads native content ads for one unit id.
 */
public class AdLoader {

    private final String mAdUnitId;
    private final NativeContentAd.OnContentAdLoadedListener mContentAdListener;
    private final AdListener mAdListener;

    private AdLoader(Builder builder) {
        mAdUnitId = builder.mAdUnitId;
        mContentAdListener = builder.mContentAdListener;
        mAdListener = builder.mAdListener;
    }

    /**
     * Answers the request on the main thread: the content ad listener gets the ad, then the ad
     * listener hears it is loaded.
     *
     * @param request the request.
     */
    public void loadAd(PublisherAdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mContentAdListener != null) {
                    mContentAdListener.onContentAdLoaded(new NativeContentAd(mAdUnitId, "", ""));
                }
                if (mAdListener != null) {
                    mAdListener.onAdLoaded();
                }
            }
        });
    }

    /**
     * Builds an {@link AdLoader}.
     */
    public static class Builder {

        private final String mAdUnitId;
        private NativeContentAd.OnContentAdLoadedListener mContentAdListener;
        private AdListener mAdListener;

        public Builder(Context context, String adUnitId) {
            mAdUnitId = adUnitId;
        }

        /**
         * The stand-in keeps no page view: the correlator is not used.
         */
        public Builder withCorrelator(Correlator correlator) {
            return this;
        }

        public Builder forContentAd(NativeContentAd.OnContentAdLoadedListener listener) {
            mContentAdListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            mAdListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
