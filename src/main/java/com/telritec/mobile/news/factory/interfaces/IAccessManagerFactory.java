package com.telritec.mobile.news.factory.interfaces;

import android.content.Context;
import android.support.v4.app.LoaderManager;

import com.telritec.mobile.news.entity.dpi.DPIArticle;
import com.telritec.mobile.news.interfaces.fragment.IArticleDetailFragment;

/**
 * Access rules of a title: which logo marks a paid article, whether passes are sold and who may
 * read an article.
 */
public interface IAccessManagerFactory {

    public enum PaidArticleLogo {
        NONE, LE_SOIR, UNION, EST_ECLAIR
    }

    public PaidArticleLogo getPaidArticleLogo();

    public boolean usePass();

    /**
     * Answers through the fragment: hideAuthenticationView() when the article may be read,
     * displayAuthenticationView() otherwise.
     */
    public void canReadArticle(Context context, LoaderManager loaderManager, DPIArticle article,
            IArticleDetailFragment fragment);

}
