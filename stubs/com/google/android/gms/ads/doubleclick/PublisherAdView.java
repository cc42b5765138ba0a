/* Stand-in for the Google Mobile Ads SDK (old DFP API), which no registry here serves: a banner
 * view. It shows a solid block the size of its first ad size, and each request is answered
 * as loaded on the main thread. */
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.Correlator;

/**
 * A banner: a plain view of its ad size.
 */
public class PublisherAdView extends View {

    private static final int BLOCK_COLOR = Color.rgb(0xC8, 0xC8, 0xC8);

    private String mAdUnitId;
    private AdListener mAdListener;
    private AdSize[] mAdSizes = new AdSize[0];
    private PublisherAdRequest mLastRequest;
    private boolean mDestroyed;

    public PublisherAdView(Context context) {
        super(context);
        setBackgroundColor(BLOCK_COLOR);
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

    public void setAdSizes(AdSize... adSizes) {
        mAdSizes = adSizes;
        requestLayout();
    }

    /**
     * @return the ad size shown: the first size set, or null when none was set.
     */
    public AdSize getAdSize() {
        return mAdSizes.length > 0 ? mAdSizes[0] : null;
    }

    /**
     * The stand-in counts no impression: nothing to do.
     */
    public void setManualImpressionsEnabled(boolean manualImpressionsEnabled) {
    }

    /**
     * Keeps the request and tells the listener, on the main thread, that the ad is loaded
     * (unless the view was destroyed in between).
     *
     * @param request the request.
     */
    public void loadAd(PublisherAdRequest request) {
        mLastRequest = request;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!mDestroyed && mAdListener != null) {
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

    /**
     * Nothing runs in the stand-in: nothing to pause.
     */
    public void pause() {
    }

    /**
     * Nothing runs in the stand-in: nothing to resume.
     */
    public void resume() {
    }

    /**
     * No later callback reaches the listener.
     */
    public void destroy() {
        mDestroyed = true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        AdSize adSize = getAdSize();
        int width = adSize != null ? dpToPx(adSize.getWidth()) : 0;
        int height = adSize != null ? dpToPx(adSize.getHeight()) : 0;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    private int dpToPx(int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics()));
    }
}
