package com.telritec.mobile.news.manager;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.telritec.mobile.common.helper.APIUpgradeHelper;
import com.telritec.mobile.common.helper.AppHelper;
import com.telritec.mobile.common.helper.WindowHelper;
import com.telritec.mobile.common.manager.LogsManager;
import com.telritec.mobile.news.R;
import com.telritec.mobile.news.app.AppManager;
import com.telritec.mobile.news.entity.WallyTagsInfo;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.Correlator;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The application DFP manager class: it handles the DFP ad requests.
 */
public class DFPManager {

    /**
     * Google's sample DFP unit ids, used only in the STAGE advertising environment.
     */
    private static final String TESTING__UNIT_ID__INTERSTITIAL = "/6499/example/interstitial";
    private static final String TESTING__UNIT_ID__BANNER = "/6499/example/banner";
    private static final String TESTING__UNIT_ID__NATIVE_ADS = "/6499/example/native";

    static final String WALLY_TAGS__POSITION__DFP__READER_INTERSTITIAL = "pdf_interstitiel";
    static final String WALLY_TAGS__POSITION__DFP__HOME_PAGE_INTERSTITIAL = "hp_interstitiel";
    static final String WALLY_TAGS__POSITION__DFP__HOME_PAGE_BANNER = "hp_banniere";
    static final String WALLY_TAGS__POSITION__DFP__HOME_PAGE_PAVE = "hp_pave";
    static final String WALLY_TAGS__POSITION__DFP__ARTICLE_BANNER = "article_banniere";
    static final String WALLY_TAGS__POSITION__DFP__ARTICLE_PAVE = "article_pave";
    static final String WALLY_TAGS__POSITION__DFP__HOME_PAGE_NATIVE_AD_1 = "hp_publi_info_1";
    static final String WALLY_TAGS__POSITION__DFP__HOME_PAGE_NATIVE_AD_2 = "hp_publi_info_2";
    static final String WALLY_TAGS__POSITION__DFP__HOME_PAGE_NATIVE_AD_3 = "hp_publi_info_3";

    private static PublisherInterstitialAd mViewAdInterstitial;
    private static Correlator sCorrelator;     // The correlator is a dynamic variable that connects multiple page views together to link URLs, ads, and impressions. By setting a correlator on your ad requests, you are indicating to Google that any URLs, ad requests, and impressions that use that correlator should be considered part of a group belonging to the same page view.
    private static String sDefaultUnitId;

    /**
     * The enum for Ad types.
     */
    public enum AdType {
        INTERSTITIAL,
        BANNER,
        IMU,
        NATIVE_AD;
    }

    /**
     * The enum for Ad position in app.
     */
    public enum AdPosition {
        INTERSTITIAL_SPLASH,
        INTERSTITIAL_INDEX,
        INTERSTITIAL_READER,
        BANNER_INDEX,
        BANNER_ARTICLE,
        IMU_INDEX,
        IMU_ARTICLE,
        NATIVE_AD_1,
        NATIVE_AD_2,
        NATIVE_AD_3
    }

    /**
     * Defaults to false until init runs.
     */
    private static boolean sUseWallyTags;

    /**
     * Initializes DFP manager.
     *
     * @param context the context.
     */
    public static void init(Context context) {
        // Must run before loadAd. Until then sUseWallyTags is false, sDefaultUnitId is null and
        // sCorrelator is null, so onPageChanged does nothing.
        sDefaultUnitId = AppManager.getAdvertisingDfpUnitId(context);
        // Wally Tags are used only when the feature is on and the advertising environment is not
        // STAGE. In STAGE, loadAd always falls back to getDefaultUnitId and its test unit ids.
        sUseWallyTags = AppManager.isFeatureAdvertisingWallyTagsEnabled(context) && AppManager.Environment.STAGE != AppManager.getEnvironmentAdvertising(context);
        sCorrelator = new Correlator();
    }

    /**
     * Adds Ad to container. Typically used for banner and interstitial ads.
     *
     * @param context              the context.
     * @param loaderManager        the context loaderManager.
     * @param adType               the Ad type.
     * @param adPosition           the Ad position displayed.
     * @param isManualImpressionEnabled true if you want to track impressions manually.
     * @param wallyTagContext          the Wally Tags context. Provide null value for default context.
     * @return the Ad view object.
     */
    public static Object loadAd(Context context, LoaderManager loaderManager, AdType adType, AdPosition adPosition, boolean isManualImpressionEnabled, @Nullable String wallyTagContext) {
        return loadAd(context, loaderManager, adType, adPosition, isManualImpressionEnabled, null, wallyTagContext);
    }

    /**
     * Adds Ad to container. Typically used for banner and interstitial ads.
     *
     * @param context              the context.
     * @param loaderManager        the context loaderManager.
     * @param adType               the Ad type.
     * @param adPosition           the Ad position displayed.
     * @param isManualImpressionEnabled true if you want to track impressions manually.
     * @param containerAd          the Ad view holder.
     * @param wallyTagContext          the Wally Tags context. Provide null value for default context.
     * @return the Ad view object.
     */
    public static Object loadAd(Context context, LoaderManager loaderManager, AdType adType, AdPosition adPosition, boolean isManualImpressionEnabled, @Nullable ViewGroup containerAd, @Nullable String wallyTagContext) {
        // A null context is replaced by "/" before it reaches WallyTagsManager. The default-unit
        // path ignores it.
        wallyTagContext = wallyTagContext == null ? WallyTagsManager.WALLY_TAGS__DEFAULT__CONTEXT : wallyTagContext;
        Object adView = null;

        // This branch always returns null. Callers then pass the container to resumeAd, pauseAd
        // or destroyAd, which find the banner inside it.
        if (sUseWallyTags) {
            // Get Wally Tags in production mode
            WallyTagsManager.loadWallyTagsDFP(context, loaderManager, adType, adPosition, isManualImpressionEnabled, containerAd, wallyTagContext);

        } else {
            // Use the default unit id without Wally Tags
            String unitId = getDefaultUnitId(context, adType);
            adView = prepareAd(context, adType, adPosition, containerAd, unitId, isManualImpressionEnabled, null);
        }

        return adView;
    }


    /**
     * Resumes an Ad.
     *
     * @param adView the Ad view object.
     */
    public static void resumeAd(Object adView) {
        // Only PublisherAdView objects, given or found in a container, get lifecycle calls.
        // Interstitial objects and null pass through untouched.
        adView = findPublisherAdView(adView);
        if (adView instanceof PublisherAdView) {
            ((PublisherAdView) adView).resume();
        }
    }

    /**
     * Pauses an Ad.
     *
     * @param adView the Ad view object.
     */
    public static void pauseAd(Object adView) {
        adView = findPublisherAdView(adView);
        if (adView instanceof PublisherAdView) {
            ((PublisherAdView) adView).pause();
        }
    }

    /**
     * Destroys an Ad.
     *
     * @param adView the Ad view object.
     */
    public static void destroyAd(Object adView) {
        adView = findPublisherAdView(adView);
        if (adView instanceof PublisherAdView) {
            ((PublisherAdView) adView).destroy();
        }
    }

    /**
     * @return the first PublisherAdView child of a container, else the object given.
     */
    private static Object findPublisherAdView(Object adView) {
        if (adView instanceof ViewGroup) {
            ViewGroup container = (ViewGroup) adView;
            for (int i = 0; i < container.getChildCount(); i++) {
                if (container.getChildAt(i) instanceof PublisherAdView) {
                    return container.getChildAt(i);
                }
            }
        }
        return adView;
    }

    /**
     * Callback which must be called on page change.
     */
    public static void onPageChanged() {
        if (sCorrelator != null) {
            // All ad types share sCorrelator. Resetting it makes requests sent after this call
            // count as a new page view.
            sCorrelator.reset();
        }
    }

    /**
     * On Wally Tags info retreived method.
     */
    static void onGetWallyTagsInfo(Context context, WallyTagsInfo wallyTagsInfo, AdType adType, AdPosition adPosition, ViewGroup adContainer, boolean isManualImpressionEnabled) {
        LogsManager.log(LogsManager.LogType.ADVERTISING, String.format(AppManager.getLocale(), "onGetWallyTagsInfo():  [Type: %s]   [Position: %s]  wallyTagsInfo is %s  ", adType.name(), adPosition.name(), wallyTagsInfo != null ? "not null" : "null"));
        // Without info or a unit id the request is dropped after the log line above, and no ad is
        // loaded.
        if (wallyTagsInfo == null || wallyTagsInfo.getUnitId() == null) return;
        // Unlike prepareAd, this path does not collapse the container before loading.
        if (AdType.INTERSTITIAL == adType) {
            loadAdInterstitial(context, adPosition, wallyTagsInfo.getUnitId(), wallyTagsInfo.getExtras());
        } else {
            if (AdType.BANNER == adType || AdType.IMU == adType) {
                loadAdView(context, adType, adPosition, adContainer, wallyTagsInfo.getUnitId(), isManualImpressionEnabled, wallyTagsInfo.getExtras());
            } else if (AdType.NATIVE_AD == adType) {
                loadAdNative(context, adPosition, adContainer, wallyTagsInfo.getUnitId(), wallyTagsInfo.getExtras());
            }
        }
    }


    /**
     * Prepares Ad based ad type.
     *
     * @param context              the context.
     * @param adType               the Ad type.
     * @param position             the Ad position displayed.
     * @param adContainer          the Ad view holder.
     * @param unitId               the unit id targeted.
     * @param isManualImpressionEnabled true if impressions are tracked manually.
     * @param customTargetings     the custom targeting extras.
     * @return the Ad view object.
     */
    private static Object prepareAd(Context context, AdType adType, AdPosition position, ViewGroup adContainer, String unitId, boolean isManualImpressionEnabled, @Nullable Bundle customTargetings) {
        Object adView = null;
        switch (adType) {
            case INTERSTITIAL:
                // The container is not used for interstitials.
                adView = loadAdInterstitial(context, position, unitId, customTargetings);
                break;

            case BANNER:
            case IMU:
                // The container is collapsed to height 0 and made transparent before the request.
                // An empty slot takes no space until a load callback sets its height.
                hideBanner(context, adContainer);
                adView = loadAdView(context, adType, position, adContainer, unitId, isManualImpressionEnabled, customTargetings);
                break;

            case NATIVE_AD:
                hideBanner(context, adContainer);
                adView = loadAdNative(context, position, adContainer, unitId, customTargetings);
                break;
        }
        return adView;
    }

    /**
     * Gets default unit id, or a testing unit id in the stage advertising environment.
     */
    private static String getDefaultUnitId(Context context, AdType adType) {
        String adUnitId;
        switch (adType) {
            case INTERSTITIAL:
                // STAGE always uses the test unit ids. Any other environment uses the single
                // configured unit id for every type.
                adUnitId = AppManager.Environment.STAGE == AppManager.getEnvironmentAdvertising(context) ? TESTING__UNIT_ID__INTERSTITIAL : sDefaultUnitId;
                break;
            case BANNER:
            case IMU:
                adUnitId = AppManager.Environment.STAGE == AppManager.getEnvironmentAdvertising(context) ? TESTING__UNIT_ID__BANNER : sDefaultUnitId;
                break;
            case NATIVE_AD:
                adUnitId = AppManager.Environment.STAGE == AppManager.getEnvironmentAdvertising(context) ? TESTING__UNIT_ID__NATIVE_ADS : sDefaultUnitId;
                break;
            // Unreachable with the current AdType values. It keeps new types on the configured
            // unit id.
            default:
                adUnitId = sDefaultUnitId;
                break;
        }
        return adUnitId;
    }


    // DFP INTERSTITIAL  ------------------------------------------------------------------------------------------------------------------------------------------------

    private static class DFPInterstitialListener extends AdListener {
        private String mUnitId;
        private AdPosition mPosition;
        private PublisherInterstitialAd mInterstitial;

        DFPInterstitialListener(AdPosition position, String unitId, PublisherInterstitialAd interstitial) {
            super();

            this.mUnitId = unitId;
            this.mPosition = position;
            this.mInterstitial = interstitial;
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            logAdSuccess(mUnitId, AdType.INTERSTITIAL, mPosition, null);
            // The interstitial this listener was attached to, loaded, is shown at once.
            if (mInterstitial.isLoaded()) {
                mInterstitial.show();
            }
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            super.onAdFailedToLoad(errorCode);
            logAdFailed(mUnitId, AdType.INTERSTITIAL, mPosition, null, errorCode);
        }
    }

    /**
     * Loads Ad interstitial.
     *
     * @param context              the context.
     * @param adPosition           the Ad position displayed.
     * @param unitId               the unit id targeted.
     * @param customTargetings     the custom targeting extras.
     * @return the Ad view object.
     */
    private static Object loadAdInterstitial(Context context, AdPosition adPosition, String unitId, @Nullable Bundle customTargetings) {
        logAdStart(unitId, AdType.INTERSTITIAL, adPosition, null);

        // Each call replaces the previous interstitial reference.
        mViewAdInterstitial = getInterstitialView(context);
        mViewAdInterstitial.setCorrelator(sCorrelator);
        mViewAdInterstitial.setAdUnitId(unitId);
        mViewAdInterstitial.setAdListener(new DFPInterstitialListener(adPosition, unitId, mViewAdInterstitial));
        mViewAdInterstitial.loadAd(getPublisherAdRequestBuilder(context, customTargetings));

        return mViewAdInterstitial;
    }

    // DFP BANNER  ------------------------------------------------------------------------------------------------------------------------------------------------

    private static class DFPBannerListener extends AdListener {
        private Context mContext;
        private AdType mAdType;
        private PublisherAdView mAdView;
        private AdPosition mAdPosition;
        private ViewGroup mAdContainer;

        DFPBannerListener(Context context, AdType adType, AdPosition adPosition, ViewGroup adContainer, PublisherAdView adView) {
            super();

            this.mContext = context;
            this.mAdType = adType;
            this.mAdPosition = adPosition;
            this.mAdContainer = adContainer;
            this.mAdView = adView;
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();

            logAdSuccess(mAdView.getAdUnitId(), mAdType, mAdPosition, getAdSize());

            // With a null container the ad still loads and logs but is never attached.
            if (mAdContainer != null) {
                // AdSize heights are in dp and setBannerHeight converts them. For example, a
                // served LARGE_BANNER (320x100) gives a 100 dp container.
                showBanner(mContext, mAdContainer, mAdView.getAdSize().getHeight());
                addBannerToContainer(mContext, mAdContainer, mAdView);
            }
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            super.onAdFailedToLoad(errorCode);

            logAdFailed(mAdView.getAdUnitId(), mAdType, mAdPosition, getAdSize(), errorCode);
        }

        private String getAdSize() {
            return String.format(AppManager.getLocale(), "%dx%d", mAdView.getAdSize().getWidth(), mAdView.getAdSize().getHeight());
        }

    }

    /**
     * Loads Ad view.
     *
     * @param context              the context.
     * @param adType               the Ad type.
     * @param adPosition           the Ad position displayed.
     * @param adContainer          the Ad view holder.
     * @param unitId               the unit id targeted.
     * @param isManualImpressionEnabled true if impressions are tracked manually.
     * @param customTargetings     the custom targeting extras.
     * @return the Ad view object.
     */
    private static PublisherAdView loadAdView(Context context, AdType adType, AdPosition adPosition, ViewGroup adContainer, String unitId, boolean isManualImpressionEnabled, @Nullable Bundle customTargetings) {
        List<AdSize> adSizes = new ArrayList<>();
        if (AdType.BANNER == adType) {
            // is_LargeScreen is checked first, so if both flags are true, FULL_BANNER (468x60)
            // wins over LEADERBOARD (728x90).
            if (context.getResources().getBoolean(R.bool.is_LargeScreen)) {
                adSizes.add(AdSize.FULL_BANNER);
            } else if (context.getResources().getBoolean(R.bool.is_xLargeScreen)) {
                adSizes.add(AdSize.LEADERBOARD);
            } else {
                // Small screens offer both 320x50 and 320x100. The served size is read back in
                // onAdLoaded to size the container.
                adSizes.add(AdSize.BANNER);
                adSizes.add(AdSize.LARGE_BANNER);
            }
        } else if (AdType.IMU == adType) {
            // Any type other than BANNER or IMU leaves the size list empty.
            adSizes.add(AdSize.MEDIUM_RECTANGLE);
        }

        PublisherAdView adView = new PublisherAdView(context);
        adView.setCorrelator(sCorrelator);
        adView.setAdUnitId(unitId);
        adView.setAdListener(new DFPBannerListener(context, adType, adPosition, adContainer, adView));
        adView.setAdSizes(adSizes.toArray(new AdSize[adSizes.size()]));          // The DFP SDK creates a banner matching the ad size specified.
        // With manual impressions on, an impression is counted only when recordManualImpression is
        // called on this view.
        adView.setManualImpressionsEnabled(isManualImpressionEnabled);                     // Set tracking Manually Only if needed. If and ad has to be refresh.
        adView.loadAd(getPublisherAdRequestBuilder(context, customTargetings));

        // Log builder.
        StringBuilder strBuilder = new StringBuilder();
        for (AdSize adSize : adSizes) {
            strBuilder.append(String.format(AppHelper.getLocale(context), "%dx%d ", adSize.getWidth(), adSize.getHeight()));
        }
        logAdStart(unitId, adType, adPosition, strBuilder.toString());
        return adView;
    }

    // DFP NATIVE CONTENT ADS

    /**
     * Loads Ad Native content.
     *
     * @param context              the context.
     * @param adPosition           the Ad position displayed.
     * @param adContainer          the Ad view holder.
     * @param unitId               the unit id targeted.
     * @param customTargetings     the custom targeting extras.
     * @return the Ad view object.
     */
    private static Object loadAdNative(Context context, AdPosition adPosition, ViewGroup adContainer, String unitId, @Nullable Bundle customTargetings) {
        logAdStart(unitId, AdType.NATIVE_AD, adPosition, null);
        AdLoader.Builder builder = new AdLoader.Builder(context, unitId)
                .withCorrelator(sCorrelator)
                .forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                    @Override
                    public void onContentAdLoaded(NativeContentAd nativeContentAd) {
                        //Populating Native Ads
                        NativeContentAdView adView = (NativeContentAdView) adContainer;
                        adView.setNativeAd(nativeContentAd);
                        adView.setBackgroundColor(APIUpgradeHelper.getColor(context, R.color.itemSectionTemplateSmartNativead_bg));

                        int padding = (int) context.getResources().getDimension(R.dimen.main_dim_padding);
                        adView.findViewById(R.id.container_main).setPadding(padding, padding, padding, padding);

                        // Set the headline view.
                        TextView tvHeadline = (TextView) adView.findViewById(R.id.textView_headline);
                        tvHeadline.setText(nativeContentAd.getHeadline());
                        adView.setHeadlineView(tvHeadline);

                        // Set the body view.
                        TextView tvBody = (TextView) adView.findViewById(R.id.textView_body);
                        tvBody.setText(nativeContentAd.getBody());
                        adView.setBodyView(tvBody);

                        // Set the advertiser view.
                        TextView tvAdvertiser = (TextView) adView.findViewById(R.id.textView_advertiser);
                        try {
                            // getAdvertiser returns a CharSequence. If the cast or the formatting
                            // throws, the text is shown without the advertiser name, and no
                            // advertiser view is registered with the ad.
                            String advertiserText = String.format(context.getString(R.string.itemSectionTemplateSmartNativeAd_sponsored), (String) nativeContentAd.getAdvertiser()).toUpperCase();
                            tvAdvertiser.setText(advertiserText);
                            adView.setAdvertiserView(tvAdvertiser);
                        } catch (Exception exception) {
                            tvAdvertiser.setText(String.format(context.getString(R.string.itemSectionTemplateSmartNativeAd_sponsored), ""));
                        }

                        // Set default image.
                        if (nativeContentAd.getImages().size() > 0) {
                            ImageView imageView = (ImageView) adView.findViewById(R.id.imageView_picture);
                            imageView.setImageDrawable(nativeContentAd.getImages().get(0).getDrawable());
                            adView.setImageView(imageView);
                        } else {
                            adContainer.findViewById(R.id.imageView_picture).setVisibility(View.GONE);
                        }

                        // The native height comes from an integer resource in dp, not from the ad.
                        showBanner(context, adContainer, context.getResources().getInteger(R.integer.ad_nativeAd_int_h));
                        logAdSuccess(unitId, AdType.NATIVE_AD, adPosition, null);
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // A failed native load collapses the container so the slot takes no space.
                        hideBanner(context, adContainer);
                        logAdFailed(unitId, AdType.NATIVE_AD, adPosition, null, errorCode);
                    }
                });

        AdLoader adLoader = builder.build();
        adLoader.loadAd(getPublisherAdRequestBuilder(context, customTargetings));

        // Always null. The native ad is placed into adContainer by the load callback, so there is
        // no returned view for the lifecycle methods.
        return null;
    }

    // EXTRAS

    private static PublisherAdRequest getPublisherAdRequestBuilder(Context context, @Nullable Bundle customTargetings) {
        PublisherAdRequest.Builder publisherAdRequestBuilder = new PublisherAdRequest.Builder();

        // Adds Lang.
        publisherAdRequestBuilder.addCustomTargeting("lang", AppManager.getAdvertisingDfpLang(context));

        // Adds custom targeting
        if (customTargetings != null) {
            for (String key : customTargetings.keySet()) {
                // Bundle.getString returns null for non-string values, so only string extras carry
                // a value.
                publisherAdRequestBuilder.addCustomTargeting(key, customTargetings.getString(key));
            }
        }

        // Adds NuugAd extras
        if (AppManager.isFeatureAdvertisingNuggAdEnabled(context)) {
            Map<String, String> extras = NuggAdManager.getExtras();
            // NuggAd extras are optional. A null map adds no targeting.
            if (extras != null) {
                for (Map.Entry<String, String> entry : extras.entrySet()) {
                    publisherAdRequestBuilder.addCustomTargeting(entry.getKey(), entry.getValue());
                }
            }
        }

        return publisherAdRequestBuilder.build();
    }

    // VIEWS

    private static void hideBanner(Context context, ViewGroup adContainer) {
        if (adContainer != null) {
            setBannerHeight(context, adContainer, 0);
            adContainer.setBackgroundColor(APIUpgradeHelper.getColor(context, android.R.color.transparent));
        }
    }

    private static void showBanner(Context context, ViewGroup adContainer, int height) {
        if (adContainer != null) {
            setBannerHeight(context, adContainer, height);
            adContainer.setVisibility(View.VISIBLE);
        }
    }

    private static void setBannerHeight(Context context, ViewGroup adContainer, int height) {
        if (adContainer != null) {
            ViewGroup.LayoutParams layoutParams = adContainer.getLayoutParams();
            if (layoutParams == null) {
                // Without existing params, a MATCH_PARENT width is used, and the height is always
                // overwritten below.
                layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
            }
            layoutParams.height = WindowHelper.convertDpToPixel(context, height);
            adContainer.setLayoutParams(layoutParams);
        }
    }

    private static void addBannerToContainer(Context context, ViewGroup adContainer, View ad) {
        // Any previous ad view is removed first, so the container holds only the latest banner.
        adContainer.removeAllViews();
        adContainer.addView(ad);
        adContainer.setBackgroundColor(APIUpgradeHelper.getColor(context, android.R.color.transparent));
    }

    // INTERSTITIAL

    private static PublisherInterstitialAd getInterstitialView(Context context) {
        // Creates a new interstitial each time.
        return new PublisherInterstitialAd(context);
    }

    // LOGS

    private static void logAdStart(String unitId, AdType adType, AdPosition adPosition, String adSize) {
        LogsManager.log(LogsManager.LogType.ADVERTISING, String.format(AppManager.getLocale(), "loadAd(): [UnitID: %s]   [Type: %s]   [Position: %s]   [AdSizes: %s]  ", unitId, adType.name(), adPosition.name(), adSize != null ? adSize : "/"));
    }

    private static void logAdSuccess(String unitId, AdType adType, AdPosition adPosition, String adSize) {
        LogsManager.log(LogsManager.LogType.ADVERTISING, String.format(AppManager.getLocale(), "onAdSuccess(): [UnitID: %s]   [Type: %s]   [Position: %s]   [AdSizes: %s]  ", unitId, adType.name(), adPosition.name(), adSize != null ? adSize : "/"));
    }

    private static void logAdFailed(String unitId, AdType adType, AdPosition adPosition, String adSize, int errorCode) {
        LogsManager.log(LogsManager.LogType.ADVERTISING, String.format(AppManager.getLocale(), "onAdFailed(): [UnitID: %s]   [Type: %s]   [Position: %s]   [AdSizes: %s]   [Error Code: %d]", unitId, adType.name(), adPosition.name(), adSize != null ? adSize : "/", errorCode));
    }


}
