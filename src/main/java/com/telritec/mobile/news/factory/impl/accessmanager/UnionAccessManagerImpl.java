package com.telritec.mobile.news.factory.impl.accessmanager;

/**
 * Shared paywall, with the UNION logo on paid articles.
 */
public class UnionAccessManagerImpl extends DefaultAccessManagerImpl {

    @Override
    public PaidArticleLogo getPaidArticleLogo() {
        return PaidArticleLogo.UNION;
    }
}
