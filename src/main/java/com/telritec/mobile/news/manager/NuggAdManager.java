package com.telritec.mobile.news.manager;

import android.content.Context;
import android.support.v4.app.LoaderManager;
import android.text.TextUtils;

import com.telritec.mobile.news.entity.WallyTagsInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * NuggAd prediction: fetched through WallyTags (NuggAd script), kept here and added as targeting to
 * every DFP request.
 */
public class NuggAdManager {

    private static final String TAG = NuggAdManager.class.getSimpleName();

    private static final String EXTRA_KEY__CONTENT = "nugg_content";
    private static final String EXTRA_KEY__STYLE = "nugg_style";

    private static String sNuggAdContent = null;
    private static String sNuggAdStyle = null;

    /**
     * Requests the NuggAd WallyTags info; the result comes back to onGetWallyTagsInfo.
     */
    public static void retrievePrediction(Context context, LoaderManager loaderManager, String wtContext, String wtPosition, String wtPageType) {
        WallyTagsManager.loadWallyTagsNuggAd(context, loaderManager, wtContext, wtPageType, wtPosition);
    }

    /**
     * Keeps the NuggAd content and style of a valid result; a null or invalid one changes nothing.
     */
    public static void onGetWallyTagsInfo(Context context, WallyTagsInfo wallyTagsInfo) {
        if (wallyTagsInfo != null && wallyTagsInfo.isValid()) {
            sNuggAdContent = wallyTagsInfo.getNuggAdContent();
            sNuggAdStyle = wallyTagsInfo.getNuggAdStyle();
        }
    }

    /**
     * The kept NuggAd values as DFP targeting, null when there are none.
     */
    public static Map<String, String> getExtras() {
        Map<String, String> extras = new HashMap<>();
        if (!TextUtils.isEmpty(sNuggAdContent)) {
            extras.put(EXTRA_KEY__CONTENT, sNuggAdContent);
        }
        if (!TextUtils.isEmpty(sNuggAdStyle)) {
            extras.put(EXTRA_KEY__STYLE, sNuggAdStyle);
        }
        return extras.isEmpty() ? null : extras;
    }
}
