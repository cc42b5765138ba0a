package com.telritec.mobile.news.factory.impl.accessmanager;

/**
 * Shared paywall, with the EST_ECLAIR logo on paid articles.
 */
public class EstEclairAccessManagerImpl extends DefaultAccessManagerImpl {

    @Override
    public PaidArticleLogo getPaidArticleLogo() {
        return PaidArticleLogo.EST_ECLAIR;
    }
}
