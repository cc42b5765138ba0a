/* Stand-in for the Google Mobile Ads SDK (old DFP API), which no registry here serves: the
 * layout root that holds a native content ad and the views showing its parts. */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A frame holding a native content ad; the app's views show its parts and are registered here.
 */
public class NativeContentAdView extends FrameLayout {

    private NativeAd mNativeAd;
    private View mHeadlineView;
    private View mBodyView;
    private View mAdvertiserView;
    private View mImageView;

    public NativeContentAdView(Context context) {
        super(context);
    }

    public NativeContentAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNativeAd(NativeAd nativeAd) {
        mNativeAd = nativeAd;
    }

    /**
     * @return the ad set last, or null.
     */
    public NativeAd getNativeAd() {
        return mNativeAd;
    }

    public void setHeadlineView(View view) {
        mHeadlineView = view;
    }

    public void setBodyView(View view) {
        mBodyView = view;
    }

    public void setAdvertiserView(View view) {
        mAdvertiserView = view;
    }

    public void setImageView(View view) {
        mImageView = view;
    }
}
