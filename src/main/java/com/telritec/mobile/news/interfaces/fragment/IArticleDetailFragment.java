package com.telritec.mobile.news.interfaces.fragment;

/**
 * Article detail answering the access check (IAccessManagerFactory.canReadArticle).
 */
public interface IArticleDetailFragment {

    /**
     * The article cannot be read: show the authentication view over it.
     */
    void displayAuthenticationView();

    /**
     * The article can be read: hide the authentication view.
     */
    void hideAuthenticationView();
}
