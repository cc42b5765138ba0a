/*
 * Opens the numeric edition in the inherited WebView screen, using the URL from the factory, the
 * title from the menu string and the NUMERIC_EDITION drawer entry.
 */
package com.telritec.mobile.news.activity;

import com.telritec.mobile.news.R;
import com.telritec.mobile.news.factory.builder.UrlBuilderFactory;
import com.telritec.mobile.news.manager.dpi.MenuManager;

/**
 * The numeric edition page of the title, in a WebView.
 */
public class NumericEditionActivity extends WebViewActivity {

    private static final String TAG = NumericEditionActivity.class.getSimpleName();

    @Override
    protected String getUrl() {
        return UrlBuilderFactory.getInstance().getNumericEditionUrl();
    }

    @Override
    protected String getActivityTitle() {
        return getString(R.string.menu_numericEdition);
    }

    @Override
    protected MenuManager.MenuContext getMenuContext() {
        return MenuManager.MenuContext.NUMERIC_EDITION;
    }
}
