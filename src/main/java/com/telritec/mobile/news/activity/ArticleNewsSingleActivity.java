/*
 * Resolves an article link to a node id and hands the loaded article on to ArticlesNewsActivity.
 * The link comes either from the intent data or from the EXTRA__ARTICLE_URL extra, and the node id
 * is the first run of three or more digits between slashes. A missing id shows a no-content
 * message for data links but opens WebViewActivity for extra links, and a regex failure on an
 * extra link sends the user to NewsActivity. Otherwise a loader fetches the article through
 * DataProviderFactory and, on success, starts ArticlesNewsActivity with a one-item list and closes
 * this screen.
 */
package com.telritec.mobile.news.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.telritec.mobile.common.async.AbstractAsyncTaskLoader;
import com.telritec.mobile.common.helper.APIUpgradeHelper;
import com.telritec.mobile.news.R;
import com.telritec.mobile.news.adapter.ArticlesListAdapter;
import com.telritec.mobile.news.entity.dpi.DPIArticle;
import com.telritec.mobile.news.factory.builder.DataProviderFactory;
import com.telritec.mobile.news.helper.ExceptionHelper;
import com.telritec.mobile.news.helper.ToolbarHelper;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The Articles news single activity displays the news depending on its nid.
 * <p/>
 * This class extend the AbstractBaseActivity
 * <p/>
 * To start this class, use:
 * <p/>
 * Intent intent = new Intent(Context, ArticleNewsSingleActivity.class);
 * intent.putExtra(EXTRA__ARTICLE_URL, <the_article_url);
 * startActivity(intent);
 */
public class ArticleNewsSingleActivity extends AbstractBaseActivity {

    // ------------------------------------
    // Constants
    // ------------------------------------

    public static String TAG = ArticleNewsSingleActivity.class.getSimpleName();

    /* EXTRA KEYS */
    public static final String EXTRA__ARTICLE_URL = "extra.article_url";
    /**
     * Read only on the extras path; makes up and back open NewsActivity instead of finishing, and
     * is passed on inverted as EXTRA__IS_LINK.
     */
    public static final String EXTRA__COME_FROM_NOTIFICATION = "extra.come_from_notification";

    /* LOADER */
    private static final int LOADER__ARTICLE = 21;

    /* NID */
    private static final String NODE_ID__NOT_FOUND = "0";
    /**
     * Sentinels returned by extractNewsIdFromWebUrl next to NODE_ID__NOT_FOUND; matched ids have
     * at least three digits, so neither "0" nor "-1" can be mistaken for one.
     */
    private static final String NODE_ID__ERROR = "-1";

    /* URL PATTERN */
    private static final String NODE_ID_PATTERN = "/(\\d{3,})/";

    // ------------------------------------
    // Attributes
    // ------------------------------------
    private String mNodeId;

    /**
     * Stays false for data links, since only the extras path reads EXTRA__COME_FROM_NOTIFICATION.
     */
    private boolean mIsNotification;

    private View mViewLoadingActivity;
    private TextView mTextViewNoContent;

    // ------------------------------------
    // Activity lifecycle
    // ------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View mainView = APIUpgradeHelper.inflate(getLayoutInflater(), R.layout.activity_article_news_single, false);
        mDrawerLayout.addView(mainView, 0);

        mViewLoadingActivity = findViewById(R.id.progress_view);
        mTextViewNoContent = (TextView) findViewById(R.id.textView);

        //Get intent data
        Bundle extras = getIntent().getExtras();
        // Intent data takes priority: when it is present, the extras are not read at all.
        String url = getIntent().getDataString();

        ToolbarHelper.setUniversalToolbarTheme(this, getSupportActionBar(), mToolbar, false, true);

        if (url != null) { // The user want to access to an article by a data link
            mNodeId = extractNewsIdFromWebUrl(url);
            // For a data link with no id, the no-content message is shown rather than a web view.
            if (mNodeId.equals(NODE_ID__NOT_FOUND)) {
                cannotLoadArticle();
                return;
            }
        } else { // The user want to access to an article by the internal way
            // If we have an extra bundle
            if (extras != null) {
                mIsNotification = extras.getBoolean(EXTRA__COME_FROM_NOTIFICATION);
                url = extras.getString(EXTRA__ARTICLE_URL);
            }

            // A null or empty URL, including the case of no extras at all, ends with the
            // no-content message.
            if (TextUtils.isEmpty(url)) {
                cannotLoadArticle();
                return;
            }

            // Extract article id from url with a regex
            mNodeId = extractNewsIdFromWebUrl(url);
            // If we have an error it means we have to take the user to the NewsActivity
            if (mNodeId.equals(NODE_ID__ERROR)) {
                startActivity(new Intent(this, NewsActivity.class));
                finish();
                return;
            }
            // If we don't find the nid, we have to redirect to a WebviewActivity
            if (mNodeId.equals(NODE_ID__NOT_FOUND)) {
                Intent intent = new Intent(this, WebViewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString(WebViewActivity.EXTRA__URL, url);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
                return;
            }
        }

        // restartLoader discards any earlier loader with this id, so the article is fetched again;
        // args are null because the callback reads mNodeId directly.
        getSupportLoaderManager().restartLoader(LOADER__ARTICLE, null, new ArticleLoaderCallback(this));
    }

    // ------------------------------------
    // Menu
    // ------------------------------------

    @Override
    public boolean menuHome() {
        // Closing an open drawer takes precedence over leaving the screen.
        if (mDrawerLayout.isDrawerOpen(mViewNavigationDrawer)) {
            mDrawerLayout.closeDrawer(mViewNavigationDrawer);
        } else {
            if (mIsNotification) { // If the user comes from a notification
                this.startActivity(new Intent(this, NewsActivity.class));
            } else {
                this.finish();
            }
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back follows the same path as the up button, including the jump to NewsActivity for
        // notification launches.
        menuHome();
    }

    // ------------------------------------
    // Extension methods
    // ------------------------------------

    private static String extractNewsIdFromWebUrl(String url) {
        // Example: "/section/12345/title" matches "/12345/" and returns "12345", while "/42/" is
        // too short and gives NODE_ID__NOT_FOUND; only the first match is used.
        try {
            Pattern pattern = Pattern.compile(NODE_ID_PATTERN);
            Matcher matcher = pattern.matcher(url);
            if (matcher.find()) {
                return matcher.group(1);
            } else {
                return NODE_ID__NOT_FOUND;
            }
        } catch (Exception e) {
            // Any exception, for instance from a null url, becomes NODE_ID__ERROR.
            ExceptionHelper.handleException(TAG, e, true);
            return NODE_ID__ERROR;
        }
    }

    /**
     * Hides the progress view and shows the no-content text; no retry is started.
     */
    private void cannotLoadArticle() {
        mViewLoadingActivity.setVisibility(View.GONE);
        mTextViewNoContent.setVisibility(View.VISIBLE);
    }

    // ------------------------------------
    // Inner classes
    // ------------------------------------

    private static class ArticleLoaderAsync extends AbstractAsyncTaskLoader<DPIArticle> {

        private Context mContext;
        private String mNodeId;

        ArticleLoaderAsync(Context context, String nodeId) {
            super(context);
            mContext = context;
            mNodeId = nodeId;
        }

        @Override
        public DPIArticle loadInBackground() {
            // Runs on the loader's background thread; onLoadFinished treats a null return as a
            // failed load.
            return DataProviderFactory.getInstance().getArticle(mContext, mNodeId);
        }
    }

    private class ArticleLoaderCallback implements LoaderManager.LoaderCallbacks<DPIArticle> {

        private Context mContext;

        ArticleLoaderCallback(Context context) {
            mContext = context;
        }

        @Override
        public Loader<DPIArticle> onCreateLoader(int id, Bundle args) {
            // mNodeId is read from the activity when the loader is created, after onCreate has set
            // it.
            return new ArticleLoaderAsync(ArticleNewsSingleActivity.this, mNodeId);
        }

        @Override
        public void onLoadFinished(Loader<DPIArticle> loader, DPIArticle article) {
            if (article == null) {
                cannotLoadArticle();
            } else {
                Intent intent = new Intent(ArticleNewsSingleActivity.this, ArticlesNewsActivity.class);
                ArrayList<DPIArticle> articleList = new ArrayList<>();
                articleList.add(article);
                // The article travels as a one-element list, so position 0 selects it.
                intent.putExtra(ArticlesNewsActivity.EXTRA__ARTICLE_POSITION, 0);
                intent.putExtra(ArticlesNewsActivity.EXTRA__ARTICLES, articleList);
                // EXTRA__IS_LINK is true unless the launch came from a notification.
                intent.putExtra(ArticlesListAdapter.EXTRA__IS_LINK, !mIsNotification);
                startActivity(intent);
                // finish removes this routing screen from the back stack, so back from the article
                // does not return here.
                finish();
            }
        }

        @Override
        public void onLoaderReset(Loader<DPIArticle> loader) {
        }
    }
}
