/*
 * Supplies the three values the web view screen asks for: the configured timeline URL, the Twitter
 * menu title and the TWITTER drawer context. Because that context is not NONE, the parent shows
 * the drawer toggle icon.
 */
package com.telritec.mobile.news.activity;

import com.telritec.mobile.news.R;
import com.telritec.mobile.news.app.AppManager;
import com.telritec.mobile.news.manager.dpi.MenuManager;

/**
 * The Twitter timeline page of the title, in a WebView.
 */
public class TwitterTimelineActivity extends WebViewActivity {

    private static final String TAG = TwitterTimelineActivity.class.getSimpleName();

    @Override
    protected String getUrl() {
        // An empty configured URL makes the parent show its empty text instead of loading a page.
        return AppManager.getSocialTwitterTimelineUrl(this);
    }

    @Override
    protected String getActivityTitle() {
        return getString(R.string.menu_twitter);
    }

    @Override
    protected MenuManager.MenuContext getMenuContext() {
        return MenuManager.MenuContext.TWITTER;
    }
}
