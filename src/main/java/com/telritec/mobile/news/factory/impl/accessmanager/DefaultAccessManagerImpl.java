package com.telritec.mobile.news.factory.impl.accessmanager;

import android.content.Context;
import android.support.v4.app.LoaderManager;

import com.telritec.mobile.news.entity.dpi.DPIArticle;
import com.telritec.mobile.news.factory.interfaces.IAccessManagerFactory;
import com.telritec.mobile.news.interfaces.fragment.IArticleDetailFragment;
import com.telritec.mobile.news.manager.SSOManager;

/**
 * Paywall shared by every title: a free article, or a user with access rights, reads the article;
 * anyone else gets the authentication view. No logo marks paid articles and no pass is sold.
 */
public class DefaultAccessManagerImpl implements IAccessManagerFactory {

    @Override
    public PaidArticleLogo getPaidArticleLogo() {
        return PaidArticleLogo.NONE;
    }

    @Override
    public boolean usePass() {
        return false;
    }

    @Override
    public void canReadArticle(Context context, LoaderManager loaderManager, DPIArticle article,
            IArticleDetailFragment fragment) {
        if (article.isFreeAccess() || SSOManager.hasAccessRights()) {
            fragment.hideAuthenticationView();
        } else {
            fragment.displayAuthenticationView();
        }
    }
}
