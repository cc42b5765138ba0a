package com.telritec.mobile.news.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.telritec.mobile.common.async.AbstractAsyncTaskLoader;
import com.telritec.mobile.common.fragment.AbstractVisibleFragment;
import com.telritec.mobile.common.helper.AppHelper;
import com.telritec.mobile.common.manager.LogsManager;
import com.telritec.mobile.news.R;
import com.telritec.mobile.news.activity.NewsActivity;
import com.telritec.mobile.news.app.AppManager;
import com.telritec.mobile.news.entity.dpi.DPIArticle;
import com.telritec.mobile.news.entity.dpi.DPISection;
import com.telritec.mobile.news.helper.GemiusHelper;
import com.telritec.mobile.news.manager.AnalyticsManager;
import com.telritec.mobile.news.manager.CredentialsManager;
import com.telritec.mobile.news.manager.DFPManager;
import com.telritec.mobile.news.manager.NuggAdManager;
import com.telritec.mobile.news.manager.SSOManager;
import com.telritec.mobile.news.manager.ThemeManager;
import com.telritec.mobile.news.manager.dpi.ArticlesManager;
import com.telritec.mobile.news.manager.replica.ReaderManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

/**
 * Represents the fragment of the article list, regardless of which template of view list which
 * it has is displaying.
 */
@SuppressLint("UseSparseArrays")
public abstract class AbstractSectionFragment extends AbstractVisibleFragment {

    /** Tag to use to identify and log the class. */
    public static String TAG = AbstractSectionFragment.class.getSimpleName();

    /** Represents the argument of the current position of the section. */
    protected final static String ARG__POSITION = "arg.position";

    /** Represents the argument of the current section. */
    protected final static String ARG__SECTION = "arg.section";

    /** The current news activity. */
    protected NewsActivity mNewsActivity;

    /** The current section. */
    protected DPISection mMainSection;

    /** The position of the main section in his own list. */
    protected int mMainSectionPosition;

    /** The color of the current section. */
    protected int mMainSectionColor;

    /** The current main view of the fragment. Don't change it for a sub section change. */
    protected View mMainView;

    /** Object representing the current view inside articles container. */
    protected HashMap<Integer, View> mViewsArticlesContainer = new HashMap<>();

    /** Object representing the current view showing an article loading. */
    protected HashMap<Integer, View> mViewsArticlesLoading = new HashMap<>();

    /** Object representing the current view showing absence of article loading. */
    protected HashMap<Integer, View> mViewsArticlesNoContent = new HashMap<>();

    /** Object representing the current view to force refresh the list of articles. */
    protected HashMap<Integer, SwipeRefreshLayout> mSwipeRefreshLayouts = new HashMap<>();

    /**
     * Represents the context of the page to transmit to Wally. For example,
     * "/A la une/Economie-social/Economie-analyse" (depending on which line of list of new the
     * user is currently).
     */
    protected String mWallyTagsContext = "/";

    /** Indicates if we loaded an advertising on this fragment. */
    private boolean mIsAdLoaded = false;

    /** Indicates if we loaded the articles. */
    private boolean mIsArticlesLoaded = true;

    /** Indicates if the display of the advertising need to be done. */
    private boolean mNeedLoadAdvertising = false;

    /** Indicates if the list of articles is the same for all sub sections of the main section. */
    protected boolean mIsTheViewSameForAllArticles = false;

    /**
     * Broadcast receiver on received to refresh daily newspaper when the newspapers are updated.
     */
    private BroadcastReceiver mNewspapersUpdatedBroadcastReceiver = new BroadcastReceiver() {

        /**
         * {@inheritDoc}.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            // Calling specific method for each fragment extending this class.
            refreshDailyNewspaperView();
        }
    };

    /**
     * Broadcast receiver on received to refresh daily newspaper when the user info changes.
     */
    private BroadcastReceiver mAuthenticationBroadcastReceiver = new BroadcastReceiver() {

        /**
         * {@inheritDoc}.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            // Calling specific method for each fragment extending this class.
            refreshDailyNewspaperView();
        }
    };

    /**
     * Launches articles loading.
     * 
     * @param sectionPosition
     *            The position of the section in his own section for the section to load.
     * @param page
     *            The current page. 0 to load the first page.
     * @param isFromCache
     *            If we retrieve articles from the cache first.
     */
    protected void loadArticles(int sectionPosition, int page, boolean isFromCache) {
        int position = sectionPosition;

        // If the view is the same for all subsections, the current child section is the one to load.
        if (mIsTheViewSameForAllArticles) {
            // With a shared view, the requested position is replaced by the child shown. The
            // callback keeps that child position for the result and the status updates.
            position = this.getChildSectionPosition();
        }

        // Swiping is disabled on every layout for the whole load and turned back on in
        // onGetArticles, so a second pull cannot start while a result is pending.
        enableSwipeToRefreshView(false);

        // Each call picks a fresh loader id, so restartLoader never replaces a running loader. A
        // cache load and the network load it triggers, or two pages, run side by side, and each
        // delivers to its own callback with its own position, page and cache flag.
        getLoaderManager().restartLoader(UUID.randomUUID().toString().hashCode(), null,
                new ArticlesLoaderCallback(getActivity(), position, page, isFromCache));
    }

    /**
     * Gets the section to display on the screen.
     * 
     * @param sectionPosition
     *            The position of the section.
     * @return The section to display.
     */
    protected DPISection getSection(int sectionPosition) {

        // If we have children to display
        if ((mMainSection.getChildren() != null) && (mMainSection.getChildren().size() > 0)) {
            // With children, the position indexes the children list and must be within it. Without
            // children, every position gives the main section.
            return mMainSection.getChildren().get(sectionPosition);
        }

        return mMainSection;
    }

    /**
     * Gets the current section to display.
     * 
     * @return The current section to display on the current screen.
     */
    public DPISection getCurrentSection() {

        if (mIsTheViewSameForAllArticles) {
            // With a shared view, the section follows the child selected in the template.
            return getSection(this.getChildSectionPosition());
        }

        // Without a shared view the fragment shows one list, and position 0 gives the first child
        // or the main section.
        return getSection(0);
    }

    /**
     * Displays the loading view.
     * 
     * @param sectionPosition
     *            The position of the section needing the loading view to display.
     */
    public void displayLoadingView(int sectionPosition) {
        int position = sectionPosition;

        // If the view is the same for all subsections, it means than the view
        // of the section positioned at 0 contains the current section.
        if (mIsTheViewSameForAllArticles) {
            // All sub sections share the views stored under key 0.
            position = 0;
        }

        // Some templates leave the container map empty, so it is skipped then. The loading and
        // no-content maps must hold an entry for the position.
        if (!mViewsArticlesContainer.isEmpty()) {
            mViewsArticlesContainer.get(position).setVisibility(View.GONE);
        }

        mViewsArticlesNoContent.get(position).setVisibility(View.GONE);
        mViewsArticlesLoading.get(position).setVisibility(View.VISIBLE);
    }

    /**
     * Displays the no articles view.
     * 
     * @param sectionPosition
     *            The position of the section needing the no articles view to display.
     */
    public void displayNoArticlesView(int sectionPosition) {
        int position = sectionPosition;

        // If the view is the same for all subsections, it means than the view
        // of the section positioned at 0 contains the current section.
        if (mIsTheViewSameForAllArticles) {
            position = 0;
        }

        // As in the loading and articles cases, an empty container map is skipped.
        if (!mViewsArticlesContainer.isEmpty()) {
            mViewsArticlesContainer.get(position).setVisibility(View.GONE);
        }
        mViewsArticlesLoading.get(position).setVisibility(View.GONE);
        mViewsArticlesNoContent.get(position).setVisibility(View.VISIBLE);
    }

    /**
     * Displays the articles view.
     * 
     * @param sectionPosition
     *            The position of the section needing the articles view to display.
     */
    public void displayArticlesView(int sectionPosition) {
        int position = sectionPosition;

        // If the view is the same for all subsections, it means than the view
        // of the section positioned at 0 contains the current section.
        if (mIsTheViewSameForAllArticles) {
            position = 0;
        }

        if (!mViewsArticlesContainer.isEmpty()) {
            mViewsArticlesContainer.get(position).setVisibility(View.VISIBLE);
        }

        mViewsArticlesLoading.get(position).setVisibility(View.GONE);
        mViewsArticlesNoContent.get(position).setVisibility(View.GONE);
    }

    /**
     * Hides the swipe to refresh view.
     * 
     * @param sectionPosition
     *            The position of the section.
     */
    private void hideSwipeToRefreshView(int sectionPosition) {

        // If the view is the same for all subsections, it means than the view
        // of the section positioned at 0 contains the current section.
        if (mIsTheViewSameForAllArticles) {
            // With a shared view, the single layout stored under 0 holds the indicator.
            mSwipeRefreshLayouts.get(0).setRefreshing(false);
        } else {
            mSwipeRefreshLayouts.get(sectionPosition).setRefreshing(false);
        }
    }

    /**
     * Enables swipe to refresh section.
     * 
     * @param enable
     *            Whether the swipe to refresh section needs to be enabled or not.
     */
    private void enableSwipeToRefreshView(boolean enable) {
        // Keys are walked from 0 to size() minus 1, so this assumes positions are stored from 0
        // without gaps. For keys {0, 2}, only 0 and 1 are visited and the layout at 2 keeps its
        // state. Missing keys return null and are skipped.
        for (int i = 0; i < mSwipeRefreshLayouts.size(); i++) {
            if (mSwipeRefreshLayouts.get(i) != null) {
                mSwipeRefreshLayouts.get(i).setEnabled(enable);
            }
        }
    }

    /**
     * Gets the wally tags context.
     * 
     * @return The wally tags context.
     */
    public String getWallyTagsContext() {
        return mWallyTagsContext;
    }

    /**
     * Tracks the current view.
     * 
     * @param context
     *            The context into which to track this view.
     */
    private void trackView(String context) {
        if (mMainSection != null) {
            // Spaces become underscores in the screen name, so "A la une" gives "A_la_une". The
            // label must be non-null here.
            String sectionLabel = mMainSection.getLabel().replace(" ", "_");
            AnalyticsManager.sendGAView(getActivity(), getString(R.string.analytics_screen_newsHome, sectionLabel),
                    CredentialsManager.getLoginId(), CredentialsManager.getStatus(), CredentialsManager.getRole(),
                    mWallyTagsContext);
            // The Gemius page is "/gHP" followed by the context, so "/Economie" gives
            // "/gHP/Economie".
            AnalyticsManager.trackGemiusPage(getActivity(),
                    String.format(AppManager.getLocale(), GemiusHelper.PATH_HOME, context));
        }
    }

    /**
     * Loads advertising.
     */
    private void loadAd() {
        // mIsAdLoaded is only ever set to true, so the template and interstitial ads are requested
        // at most once for each fragment instance. Later visibility or refresh calls only track
        // the view.
        if (AppManager.isFeatureAdvertisingEnabled(getActivity()) && !mIsAdLoaded) {

            String currentSectionLabel = "Unknown";
            if (mMainSection.getLabel() != null) {
                currentSectionLabel = mMainSection.getLabel();
            }

            LogsManager.log(LogsManager.LogType.ADVERTISING,
                    String.format(AppManager.getLocale(), "Load advertising on AbstractSectionFragment for \"%s\".",
                            currentSectionLabel));

            // The flag is set before the requests, so a call made while they run does not load
            // twice.
            mIsAdLoaded = true;
            DFPManager.onPageChanged();

            startLoadingTemplateAds();

            DFPManager.loadAd(getActivity(), getLoaderManager(), DFPManager.AdType.INTERSTITIAL,
                    DFPManager.AdPosition.INTERSTITIAL_INDEX, true, mWallyTagsContext);
        }
    }

    // -----------------------------------------------------------------------------------------
    // ************************************** FRONT OFFICE **************************************
    // -----------------------------------------------------------------------------------------

    /**
     * Callback method on the articles has been got.
     * 
     * @param articles
     *            The articles which have been got, if any.
     * @param sectionPosition
     *            The position of the section for which articles has been got.
     * @param page
     *            The current page. 0 to load the first page.
     * @param isFromCache
     *            If we retrieved articles from the cache first.
     */
    private void onGetArticles(ArrayList<DPIArticle> articles, int sectionPosition, int page, boolean isFromCache) {

        // Only the indicator of the section whose result arrived is stopped. Swiping is then
        // re-enabled on every layout.
        hideSwipeToRefreshView(sectionPosition);

        enableSwipeToRefreshView(true);

        // If the page is 0 we loaded just the first page so we have specific things to do here.
        if (page == 0) {

            // If we have some articles.
            if ((articles != null) && (articles.size() > 0)) {

                // This flag starts true, so a fragment that becomes visible loads its ad at once
                // instead of deferring.
                mIsArticlesLoaded = true;
                // This must come before the Nugg call, loadAd and trackView below, which all read
                // this context. An empty result leaves the previous context in place.
                mWallyTagsContext = getSection(sectionPosition).getWallyTagsContext();

                // Loads Nugg.
                if (AppManager.isFeatureAdvertisingNuggAdEnabled(getActivity())) {
                    NuggAdManager.retrievePrediction(getActivity(), getLoaderManager(), getWallyTagsContext(), "/",
                            "index");
                }

                // Displays articles view.
                displayArticlesView(sectionPosition);

                // Calling specific method for each fragment extending this class.
                onTemplateDisplayed(articles, sectionPosition, page, isFromCache);

                // Loads the advertising and tracks the view if it was requested before the articles were loaded.
                if (mNeedLoadAdvertising) {
                    // The flag is cleared before loading, so one flagged refresh gives at most one
                    // ad request and one tracked view.
                    mNeedLoadAdvertising = false;
                    loadAd();
                    trackView(mWallyTagsContext);
                }

            } else {

                // The advertising flag is left set here, so the ad and the section view are still
                // sent once a later page 0 load returns articles.
                if (mNeedLoadAdvertising) {
                    trackView(getString(R.string.analytics_screen_newsNoData));
                }

                // If the empty result comes from the cache while the network is available, keep
                // loading since a more recent content from the web is expected.
                if (AppHelper.isNetworkConnection(getActivity()) && isFromCache) {
                    // An empty cache read while online keeps the spinner, since a network load may
                    // follow from the check at the end of this method.
                    displayLoadingView(sectionPosition);
                }

                else {
                    // This is reached on an empty cache result while offline, or on an empty
                    // network result. The no-articles screen replaces the list only when the
                    // template holds nothing, so articles already shown stay on screen.
                    if (this.getCountItems(sectionPosition) == 0) {
                        // We have no article even from the web so we can display a
                        // screen to say no articles.
                        displayNoArticlesView(sectionPosition);
                    }
                }

            }
        } else {

            // If we have some articles.
            if ((articles != null) && (articles.size() > 0)) {

                // Calling specific method for each fragment extending this class.
                onTemplateDisplayed(articles, sectionPosition, page, isFromCache);

            } else {

                // Calling specific method for each fragment extending this class.
                onLoadMoreArticlesFailed(sectionPosition);
            }
        }

        // If we have articles to load from server.
        if (AppHelper.isNetworkConnection(getActivity()) && isFromCache && page == 0) {

            // If we have to update the section.
            if (ArticlesManager.needToUpdate(getSection(sectionPosition))) {
                // The follow-up load uses isFromCache false, so its own result fails the check
                // above and the cache-then-network chain stops after one network request. It
                // happens only for page 0, and only when ArticlesManager reports the section as
                // needing an update.
                loadArticles(sectionPosition, 0, false);
            }
        }
    }

    /**
     * Gets the current position of the section which is displayed.
     * 
     * @return The position of the current section to display.
     */
    abstract int getChildSectionPosition();

    /**
     * Prepares everything which is required in order to load the view.
     */
    abstract void onPrepare();

    /**
     * Indicates the class to inflate the main view for the current section fragment, depending on
     * the list template to apply.
     * 
     * @param inflater
     *            The layout inflater used to inflate views.
     * @param container
     *            Represents the container where the view will go.
     */
    abstract void inflateMainView(LayoutInflater inflater, ViewGroup container);

    /**
     * Inits the common required views for each list (no articles, download, etc).
     */
    abstract void initRequiredViews();

    /**
     * Inits the views of the current template, depending on the current template implementing this
     * method.
     * 
     * @param inflater
     *            The layout inflater.
     * @param container
     *            The parent view which contains the current view.
     * @param savedInstanceState
     *            The saved bundle of the current state.
     */
    abstract void initTemplateViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /**
     * Configures the current view depending of the specific things of the current list template
     * implementing this class.
     */
    abstract void configureTemplateView();

    /**
     * Loads the view depending on the current template implementing this method.
     */
    abstract void loadView();

    /**
     * Refresh the daily newspaper view depending on the current template implementing this method.
     */
    abstract void refreshDailyNewspaperView();
    
    /**
     * Starts loading the advertising of the template.
     */
    abstract void startLoadingTemplateAds();
    
    /**
     * Specific method for each fragment extending this class to populate view when it's visible.
     * 
     * @param articles
     *            The articles which have been got.
     * @param isFromCache
     *            If we retrieved articles from the cache first.
     * @param sectionPosition
     *            The position of the section which has the articles to display.
     * @param page
     *            The current page. 0 to load the first page.
     */
    abstract void onTemplateDisplayed(ArrayList<DPIArticle> articles, int sectionPosition, int page,
            boolean isFromCache);

    /**
     * Launches the advertising resume process for the template.
     */
    abstract void onResumeTemplateAds();

    /**
     * Launches the advertising pause process for the template.
     */
    abstract void onPauseTemplateAds();

    /**
     * Launches the advertising destroy process for the template.
     */
    abstract void onDestroyTemplateAds();

    /**
     * Does something when the template fails to load next page.
     * 
     * @param sectionPosition
     *            The position of the section which failed to load more articles.
     */
    abstract void onLoadMoreArticlesFailed(int sectionPosition);

    /**
     * Get the number of the items currently in the template represented by this class.
     * 
     * @param sectionPosition
     *            The position of the section.
     * @return The number of items currently displayed.
     */
    abstract int getCountItems(int sectionPosition);

    // -----------------------------------------------------------------------------------------
    // ************************************** LOADER CALLBACKS **************************************
    // -----------------------------------------------------------------------------------------

    /**
     * Interface on the asynchronous task to get the list of articles.
     */
    private class ArticlesLoaderCallback implements LoaderManager.LoaderCallbacks<ArrayList<DPIArticle>> {

        /** The current activity. */
        private Activity mActivity;

        /** The position of the section relative to his list. */
        private int mSectionPosition;

        /**
         * The current page asked. For example If the current page is 2 and 20 articles by page, it
         * means that we want article number 21 to 40.
         */
        private int mPage;

        /** Indicates if we retrieve articles from the cache first. */
        private boolean mIsFromCache;

        /**
         * Constructor.
         * 
         * @param activity
         *            The activity context.
         * @param position
         *            The position of the section which is currently displayed.
         * @param page
         *            The current page. 0 to load the first page.
         * @param isFromCache
         *            If we retrieve articles from the cache first.
         */
        ArticlesLoaderCallback(Activity activity, int position, int page, boolean isFromCache) {
            this.mActivity = activity;
            this.mSectionPosition = position;
            this.mPage = page;
            this.mIsFromCache = isFromCache;
        }

        /**
         * {@inheritDoc}.
         */
        @Override
        public Loader<ArrayList<DPIArticle>> onCreateLoader(int loaderId, Bundle args) {

            // Only network loads mark the section DOWNLOADING; cache reads leave its status alone.
            if (!mIsFromCache) {
                ArticlesManager.updateStatus(mActivity, getSection(mSectionPosition),
                        ArticlesManager.SectionStatus.DOWNLOADING);
            }

            return new ArticlesLoaderAsync(mActivity, getSection(mSectionPosition), mPage, mIsFromCache);
        }

        /**
         * {@inheritDoc}.
         */
        @Override
        public void onLoadFinished(Loader<ArrayList<DPIArticle>> loader, ArrayList<DPIArticle> articles) {

            onGetArticles(articles, mSectionPosition, mPage, mIsFromCache);

            // IDLE is set only after onGetArticles has handled the network result.
            if (!mIsFromCache) {
                ArticlesManager.updateStatus(mActivity, getSection(mSectionPosition),
                        ArticlesManager.SectionStatus.IDLE);
            }
        }

        /**
         * {@inheritDoc}.
         */
        @Override
        public void onLoaderReset(Loader<ArrayList<DPIArticle>> loader) {}
    }

    /**
     * Loads the list of articles.
     */
    public static class ArticlesLoaderAsync extends AbstractAsyncTaskLoader<ArrayList<DPIArticle>> {

        /** The current activity. */
        private Activity mActivity;

        /** The current main section from which the articles have to be downloaded. */
        private DPISection mSection;

        /**
         * The current page asked. For example If the current page is 2 and 20 articles by page, it
         * means that we want article number 21 to 40.
         */
        private int mPage;

        /** Indicates if we retrieved articles from the cache first or from web. */
        private boolean mIsFromCache;

        /**
         * Constructor.
         * 
         * @param activity
         *            The activity context.
         * @param section
         *            The current main section from which the articles have to be downloaded.
         * @param page
         *            The current page. 0 to load the first page.
         * @param isFromCache
         *            If we retrieve articles from the cache first.
         */
        ArticlesLoaderAsync(Activity activity, DPISection section, int page, boolean isFromCache) {
            super(activity);

            this.mActivity = activity;
            this.mSection = section;
            this.mPage = page;
            this.mIsFromCache = isFromCache;
        }

        /**
         * {@inheritDoc}.
         */
        @Override
        public ArrayList<DPIArticle> loadInBackground() {
            // This runs on the loader's background thread; the page and cache flag are passed
            // through unchanged.
            return ArticlesManager.getArticles(mActivity, mSection, mPage, mIsFromCache);
        }
    }

    /**
     * Represents the event attached to the listener of the swipe to refresh section.
     */
    private class SectionRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

        /** Represents the context. **/
        private Context mContext;

        /** Represents the position of the currently displayed section. */
        private int mSectionPosition;

        /**
         * Constructor.
         * 
         * @param context
         *            represents the context of the current application.
         * @param indexSection
         *            the position of the currently displayed section.
         */
        SectionRefreshListener(Context context, int indexSection) {
            this.mContext = context;
            this.mSectionPosition = indexSection;
        }

        /**
         * {@inheritDoc}.
         */
        @Override
        public void onRefresh() {

            // Offline, no load starts, and the spinner shown by the swipe is stopped here.
            if (!AppHelper.isNetworkConnection(getActivity())) {
                Toast.makeText(mContext, mContext.getString(R.string.toast__network__no_connection), Toast.LENGTH_LONG)
                        .show();
                hideSwipeToRefreshView(mSectionPosition);
            } else {

                // The flag is set before loading so that onGetArticles sees it and sends the ad
                // and the tracked view with the fresh context.
                mNeedLoadAdvertising = true;

                loadArticles(mSectionPosition, 0, false);
            }
        }
    }

    /**
     * Represents the event attached to the listener of the refresh section after the network become available.
     */
    protected class OnRefreshSectionAfterInternetBecomesAvailable implements View.OnClickListener {

        /**
         * {@inheritDoc}.
         */
        @Override
        public void onClick(View v) {
            // This rebuilds the list through the template, as a retry once the network is back.
            loadView();
        }
    }

    // -----------------------------------------------------------------------------------------
    // ************************************** ANDROID LIFE CYCLE **************************************
    // -----------------------------------------------------------------------------------------

    /**
     * {@inheritDoc}.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Register the broadcast.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mAuthenticationBroadcastReceiver,
                new IntentFilter(SSOManager.BROADCAST__USER_INFO));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mNewspapersUpdatedBroadcastReceiver,
                new IntentFilter(ReaderManager.BROADCAST__NEWSPAPERS_UPDATED));

        // With any other host, mNewsActivity stays null, which onFragmentVisibleToUser checks.
        if (context instanceof NewsActivity) {
            mNewsActivity = (NewsActivity) context;
        }
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fragment must be created with an arguments bundle holding the section, because the
        // color below reads it.
        mMainSection = getArguments().getParcelable(ARG__SECTION);
        mMainSectionPosition = getArguments().getInt(ARG__POSITION);
        mMainSectionColor = ThemeManager.getToolbarBackgroundColor(getActivity(), mMainSection.getColor());
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The template hooks run in this order. inflateMainView must set mMainView, and the init
        // steps must fill the view maps before the loop below reads them.
        onPrepare();

        inflateMainView(inflater, container);

        initRequiredViews();

        initTemplateViews(inflater, container, savedInstanceState);

        configureTemplateView();

        loadView();

        // Each layout gets a listener bound to its own key, so a pull on layout i reloads section
        // i from the network.
        for (int i = 0; i < mSwipeRefreshLayouts.size(); i++) {
            if (mSwipeRefreshLayouts.get(i) != null) {

                mSwipeRefreshLayouts.get(i).setOnRefreshListener(new SectionRefreshListener(getActivity(), i));

                // Theme color
                mSwipeRefreshLayouts.get(i).setColorSchemeColors(
                        ThemeManager.getSwipeRefreshLayoutColor(getActivity(), mMainSection.getColor()));
            }
        }

        return mMainView;
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Advertising resume.
        if (AppManager.isFeatureAdvertisingEnabled(getActivity())) {
            // The template ad hooks run only when advertising is enabled. The same check guards
            // resume, pause and destroy, so the calls stay paired.
            onResumeTemplateAds();
        }
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public void onPause() {
        super.onPause();

        // Advertising pause.
        if (AppManager.isFeatureAdvertisingEnabled(getActivity())) {
            onPauseTemplateAds();
        }
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public void onDestroy() {

        // Advertising destroy.
        if (AppManager.isFeatureAdvertisingEnabled(getActivity())) {
            // Template ads are released before the fragment's own teardown in super.onDestroy.
            onDestroyTemplateAds();
        }

        super.onDestroy();
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public void onDetach() {
        super.onDetach();

        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mAuthenticationBroadcastReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mNewspapersUpdatedBroadcastReceiver);
    }

    /**
     * This method is used to know when the fragment is visible.
     */
    @Override
    public void onFragmentVisibleToUser() {

        if (mNewsActivity != null) {
            // This tells the activity which section is on screen each time the fragment becomes
            // visible.
            mNewsActivity.sectionDisplayed(getCurrentSection());
        }

        if (!mIsArticlesLoaded) {
            // Defer the advertising until the articles are loaded.
            mNeedLoadAdvertising = true;
        } else {
            // With the articles flag set, the ad is requested and the view tracked at once. This
            // uses the current context, which is still "/" before the first non-empty page 0
            // result.
            loadAd();
            trackView(mWallyTagsContext);
        }
    }
}
