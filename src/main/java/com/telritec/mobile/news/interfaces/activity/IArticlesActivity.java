package com.telritec.mobile.news.interfaces.activity;

/**
 * Activity showing articles beside their list (tablet side list).
 */
public interface IArticlesActivity {

    /**
     * @return the index of the article displayed.
     */
    int getCurrentPosition();

    /**
     * Called when an article of the list is clicked.
     *
     * @param articleIndex the index of the article.
     */
    void onItemClicked(int articleIndex);
}
