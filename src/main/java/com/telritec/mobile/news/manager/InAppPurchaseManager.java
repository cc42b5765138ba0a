package com.telritec.mobile.news.manager;

import android.app.Activity;
import android.widget.Toast;

import com.telritec.mobile.news.R;
import com.telritec.mobile.news.billing.IabHelper;
import com.telritec.mobile.news.interfaces.IInAppPurchase;

/**
 * In-app purchases through the billing helper. A success is recorded and reported to the
 * registered IInAppPurchase; a failure shows a toast.
 */
public class InAppPurchaseManager {

    private static final String TAG = InAppPurchaseManager.class.getSimpleName();

    private static final int REQUEST_CODE__PURCHASE = 10001;

    /**
     * Type of an in-app purchase.
     */
    public enum IAPType {
        NEWSPAPER, PASS
    }

    private static IabHelper mIabHelper;

    private static IInAppPurchase mIInAppPurchase;

    /**
     * Registers the listener told of the successful purchases.
     */
    public static void registerListener(IInAppPurchase iInAppPurchase) {
        mIInAppPurchase = iInAppPurchase;
    }

    /**
     * @return the billing helper, null before the first purchase.
     */
    public static IabHelper getIabHelper() {
        return mIabHelper;
    }

    /**
     * Runs the billing flow for the product.
     *
     * @param activity the activity receiving the billing result.
     * @param sku      the product id.
     * @param type     the type of purchase.
     */
    public static void purchase(final Activity activity, String sku, IAPType type) {
        if (mIabHelper == null) {
            mIabHelper = new IabHelper(activity.getApplicationContext());
        }
        mIabHelper.launchPurchaseFlow(activity, sku, REQUEST_CODE__PURCHASE,
                new IabHelper.OnIabPurchaseFinishedListener() {
                    @Override
                    public void onIabPurchaseFinished(boolean success, String purchasedSku) {
                        if (success) {
                            SSOManager.setInAppPurchaseActive(activity, true);
                            if (mIInAppPurchase != null) {
                                mIInAppPurchase.onInAppPurchaseSuccess();
                            }
                        } else {
                            Toast.makeText(activity, R.string.toast__iap__unavailable, Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }
}
