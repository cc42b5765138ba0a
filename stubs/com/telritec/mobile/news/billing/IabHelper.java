/* Stand-in for the in-app billing helper (Google Play billing), which no registry here serves:
 * billing is unavailable, so every purchase ends unpaid. Only tests may subclass it to answer
 * paid. */
package com.telritec.mobile.news.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * In-app billing helper.
 */
public class IabHelper {

    private static final String TAG = IabHelper.class.getSimpleName();

    /**
     * Told how a purchase ended.
     */
    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(boolean success, String sku);
    }

    public IabHelper(Context context) {
    }

    /**
     * Stand-in: billing is unavailable, every purchase ends unpaid (listener gets false).
     *
     * @param activity    the activity.
     * @param sku         the product.
     * @param requestCode the request code of the result.
     * @param listener    told the purchase failed.
     */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode, OnIabPurchaseFinishedListener listener) {
        Log.d(TAG, "billing unavailable, purchase of " + sku + " not made");
        listener.onIabPurchaseFinished(false, sku);
    }

    /**
     * Consumes no result: false.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
