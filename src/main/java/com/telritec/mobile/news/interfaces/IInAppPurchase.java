package com.telritec.mobile.news.interfaces;

/**
 * Listener of the in-app purchases (InAppPurchaseManager).
 */
public interface IInAppPurchase {

    /**
     * Called when a purchase has succeeded.
     */
    void onInAppPurchaseSuccess();

    /**
     * Asks to display the newspaper choice (billing) view.
     */
    void displayChooseNewspaperView();
}
