/* Stand-in for the Google Mobile Ads SDK (old DFP API), which no registry here serves: a native
 * content ad with its texts and (always empty) images. */
package com.google.android.gms.ads.formats;

import java.util.ArrayList;
import java.util.List;

/**
 * A native content ad: headline, body, advertiser, no image.
 */
public class NativeContentAd extends NativeAd {

    private final CharSequence mHeadline;
    private final CharSequence mBody;
    private final CharSequence mAdvertiser;
    private final List<NativeAd.Image> mImages = new ArrayList<>();

    public NativeContentAd(CharSequence headline, CharSequence body, CharSequence advertiser) {
        mHeadline = headline;
        mBody = body;
        mAdvertiser = advertiser;
    }

    public CharSequence getHeadline() {
        return mHeadline;
    }

    public CharSequence getBody() {
        return mBody;
    }

    public CharSequence getAdvertiser() {
        return mAdvertiser;
    }

    /**
     * @return the images: always empty in the stand-in.
     */
    public List<NativeAd.Image> getImages() {
        return mImages;
    }

    /**
     * Called when a content ad is loaded.
     */
    public interface OnContentAdLoadedListener {

        void onContentAdLoaded(NativeContentAd nativeContentAd);
    }
}
