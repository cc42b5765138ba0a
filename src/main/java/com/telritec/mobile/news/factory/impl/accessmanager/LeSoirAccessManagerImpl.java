package com.telritec.mobile.news.factory.impl.accessmanager;

/**
 * Shared paywall, with the LE_SOIR logo on paid articles.
 */
public class LeSoirAccessManagerImpl extends DefaultAccessManagerImpl {

    @Override
    public PaidArticleLogo getPaidArticleLogo() {
        return PaidArticleLogo.LE_SOIR;
    }
}
