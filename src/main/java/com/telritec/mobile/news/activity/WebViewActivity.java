package com.telritec.mobile.news.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.telritec.mobile.common.helper.APIUpgradeHelper;
import com.telritec.mobile.news.R;
import com.telritec.mobile.news.helper.ToolbarHelper;
import com.telritec.mobile.news.manager.dpi.MenuManager;

/**
 * Shows a web page in a WebView: the URL "extra.url", titled by "extra.activity_title" when given;
 * "extra.menu_context" (ordinal of {@link MenuManager.MenuContext}) selects its drawer entry.
 * <p/>
 * Subclasses showing a fixed page override {@link #getUrl()}, {@link #getActivityTitle()} and
 * {@link #getMenuContext()}.
 */
public class WebViewActivity extends AbstractBaseActivity {

    private static final String TAG = WebViewActivity.class.getSimpleName();

    public static final String EXTRA__URL = "extra.url";
    public static final String EXTRA__ACTIVITY_TITLE = "extra.activity_title";

    // ------------------------------------
    // Attributes
    // ------------------------------------

    private WebView mWebView;
    private View mViewLoading;

    // ------------------------------------
    // Activity life
    // ------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View mainView = APIUpgradeHelper.inflate(getLayoutInflater(), R.layout.activity_web_view, false);
        mDrawerLayout.addView(mainView, 0);

        mWebView = (WebView) findViewById(R.id.webView);
        mViewLoading = findViewById(R.id.progress_view);
        TextView textViewEmpty = (TextView) findViewById(R.id.textView_empty);

        ToolbarHelper.setUniversalToolbarTheme(this, getSupportActionBar(), mToolbar, false, true, getActivityTitle());
        // Drawer screens open the drawer from home; a page opened from another screen goes back.
        if (MenuManager.MenuContext.NONE != getMenuContext()) {
            displayActionBarDrawerToggleIcon();
        }

        String url = getUrl();
        if (TextUtils.isEmpty(url)) {
            mViewLoading.setVisibility(View.GONE);
            mWebView.setVisibility(View.GONE);
            textViewEmpty.setVisibility(View.VISIBLE);
        } else {
            mWebView.getSettings().setJavaScriptEnabled(true);
            mWebView.setWebViewClient(new PageWebViewClient());
            mWebView.loadUrl(url);
        }
    }

    @Override
    protected void onDestroy() {
        mWebView.destroy();
        super.onDestroy();
    }

    // ------------------------------------
    // Page
    // ------------------------------------

    /**
     * The page to show, null or empty when there is none.
     */
    protected String getUrl() {
        Bundle extras = getIntent().getExtras();
        return extras != null ? extras.getString(EXTRA__URL) : null;
    }

    /**
     * The toolbar title, null to keep the default one.
     */
    protected String getActivityTitle() {
        Bundle extras = getIntent().getExtras();
        return extras != null ? extras.getString(EXTRA__ACTIVITY_TITLE) : null;
    }

    @Override
    protected MenuManager.MenuContext getMenuContext() {
        return getMenuContextExtra(MenuManager.MenuContext.NONE);
    }

    // ------------------------------------
    // Inner classes
    // ------------------------------------

    /**
     * Keeps the links in the WebView and shows the progress view while a page loads.
     */
    private class PageWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            mViewLoading.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            mViewLoading.setVisibility(View.GONE);
        }
    }
}
