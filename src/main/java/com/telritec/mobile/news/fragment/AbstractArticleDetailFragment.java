/*
 * Base fragment that shows one article received as a parcelable argument and can hide it behind
 * authentication or newspaper-choice overlays. Subclasses supply layout, menu, ads and the replica
 * flag through the abstract hooks, while this class fills title, lead, authors, date and an HTML
 * body in a WebView. onCreate reads arguments and calls onPrepare, and onCreateView runs the
 * subclass inflation hooks before rendering texts. On each visibility it asks the access manager
 * whether the article can be read, sends analytics and starts ads at most once. Local broadcasts
 * re-check access after login changes and re-render the body when the font size changes.
 */
package com.telritec.mobile.news.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.telritec.mobile.common.fragment.AbstractVisibleFragment;
import com.telritec.mobile.common.helper.APIUpgradeHelper;
import com.telritec.mobile.common.helper.AppHelper;
import com.telritec.mobile.common.manager.LogsManager;
import com.telritec.mobile.common.util.AndroidAssetsUtils;
import com.telritec.mobile.common.widget.StateScrollView;
import com.telritec.mobile.news.R;
import com.telritec.mobile.news.activity.AuthenticationActivity;
import com.telritec.mobile.news.app.AppManager;
import com.telritec.mobile.news.entity.dpi.DPIArticle;
import com.telritec.mobile.news.entity.dpi.DPISection;
import com.telritec.mobile.news.factory.builder.AccessManagerFactory;
import com.telritec.mobile.news.helper.ExceptionHelper;
import com.telritec.mobile.news.helper.GemiusHelper;
import com.telritec.mobile.news.helper.UrlHelper;
import com.telritec.mobile.news.interfaces.fragment.IArticleDetailFragment;
import com.telritec.mobile.news.manager.AnalyticsManager;
import com.telritec.mobile.news.manager.CredentialsManager;
import com.telritec.mobile.news.manager.DFPManager;
import com.telritec.mobile.news.manager.NuggAdManager;
import com.telritec.mobile.news.manager.SSOManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.jsoup.Jsoup;
import org.jsoup.safety.Whitelist;

/**
 * DefaultLocale covers String.format calls without a locale, such as the font-size style and the
 * Gemius path.
 */
@SuppressLint({ "DefaultLocale", "NewApi" })
public abstract class AbstractArticleDetailFragment extends AbstractVisibleFragment implements IArticleDetailFragment {

    // Tag passed to ExceptionHelper when encoding the article body fails.
    public static String TAG = AbstractArticleDetailFragment.class.getSimpleName();

    // The article is read whenever arguments exist; the section is read only when its key is
    // present and otherwise stays null.
    protected static final String ARG__ARTICLE = "arg.article";
    protected static final String ARG__SECTION = "arg.section";

    // Action of the local broadcast that makes the body re-render with the stored font size.
    public static final String BROADCAST__FONT_SIZE = "broadcast.font_size";

    public static final String EXTRA__SELECTED_PICTURE = "extra.selected_picture";

    // Saved with mSelectedPicturePosition and read back in onCreateView only when the key is
    // present.
    private static final String STATE__SELECTED_PICTURE_POSITION = "state.is_selected_picture";
    // Holds whether the newspaper-choice overlay was visible at save time, so onCreateView can
    // show it again.
    private static final String STATE__IS_NEWSPAPER_BILLING_SELECT_DISPLAYED = "state.is_newspaper_billing_select_displayed";

    // Child fragment tags; lookups by tag keep a second overlay of the same kind from being added.
    private static final String FRAGMENT__AUTHENTICATION = "fragment.authentication";

    private static final String FRAGMENT__CHOOSE_NEWSPAPER = "fragment.newspaper_billing_select";

    // TYPO_SIZE_MIN is also the body font size in px used when the user has stored none.
    public static final int TYPO_SIZE_MIN = 16;
    public static final int TYPO_SIZE_MAX = 25;

    protected View mMainView;

    protected DPISection mSection;

    protected DPIArticle mArticle;

    // Set in onCreateView before displayBody runs, because displayBody reads the font size from
    // it.
    protected SharedPreferences mUserPreferences;

    protected LayoutInflater mLayoutInflater;

    // May stay null; setScrollEnabled checks it before each use.
    protected StateScrollView mStateScrollView;

    // Set by the subclass init hooks; any of these views may be null, and each display method then
    // does nothing.
    protected TextView mTextViewTitle;
    protected TextView mTextViewChapo;
    protected TextView mTextViewAuthors;
    protected TextView mTextViewDate;
    protected WebView mWebViewBody;

    protected Button mButtonExternalUrl;

    protected Menu mMenu;

    // Set on the first visibility, so ads start at most once per fragment instance.
    private boolean mIsAdLoaded = false;

    protected int mSelectedPicturePosition;

    // Computed after initTemplateViews, so it is only valid from configureTemplateView onward.
    protected boolean mIsLargeOrXLargeScreen = false;

    // Set when displayAuthenticationView is called before mMainView exists.
    protected boolean mNeedToDisplayAuthenticationView = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Registered at attach and unregistered in onDetach, so the receivers can fire while no
        // view exists; each receiver checks for this.
        LocalBroadcastManager.getInstance(context).registerReceiver(mAuthenticationBroadcastReceiver, new IntentFilter(SSOManager.BROADCAST__USER_INFO));
        LocalBroadcastManager.getInstance(context).registerReceiver(mTypographySizeBroadcastReceiver, new IntentFilter(BROADCAST__FONT_SIZE));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mArticle = getArguments().getParcelable(ARG__ARTICLE);
        }
        if (getArguments() != null && getArguments().containsKey(ARG__SECTION)) {
            mSection = getArguments().getParcelable(ARG__SECTION);
        }

        // Runs after the arguments are parsed, so the subclass already sees mArticle and mSection.
        onPrepare();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // inflateMainView must set mMainView before initRequiredViews and the display methods look
        // up views in it.
        inflateMainView(inflater, container);

        initRequiredViews();

        initTemplateViews(inflater, container, savedInstanceState);

        // Done after initTemplateViews but before configureTemplateView, which can therefore rely
        // on it.
        mIsLargeOrXLargeScreen = AppHelper.isLargeOrXLargeScreen(getActivity());

        // Check if a picture was open
        if (savedInstanceState != null && savedInstanceState.containsKey(STATE__SELECTED_PICTURE_POSITION)) {
            mSelectedPicturePosition = savedInstanceState.getInt(STATE__SELECTED_PICTURE_POSITION);
        }

        if (savedInstanceState != null && savedInstanceState.containsKey(STATE__IS_NEWSPAPER_BILLING_SELECT_DISPLAYED)
                && savedInstanceState.getBoolean(STATE__IS_NEWSPAPER_BILLING_SELECT_DISPLAYED)) {
            // displayNewspaperBillingSelectView removes any copy restored by the fragment manager
            // before adding a fresh one.
            displayNewspaperBillingSelectView();
        }

        // Loaded before displayBody, which reads the font size preference from it.
        mUserPreferences = getActivity().getSharedPreferences(getActivity().getString(R.string.prefs_user), Context.MODE_PRIVATE);

        mLayoutInflater = inflater;

        // Makes the host call onCreateOptionsMenu, which passes the menu on to inflateMenu and
        // configureMenu.
        setHasOptionsMenu(true);

        configureTemplateView();

        // Replays an authentication request made before the view existed, when mMainView was still
        // null, once.
        if (mNeedToDisplayAuthenticationView) {
            mNeedToDisplayAuthenticationView = false;
            displayAuthenticationView();
        }

        displayBody();
        displayTitle();
        displayDate();
        displayAuthors();
        displayChapo();

        // Runs last, after all article texts are set in the views.
        loadTemplateView();

        return mMainView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();

        // The ad lifecycle hooks in onResume, onPause and onDestroy only run while advertising is
        // enabled.
        if (AppManager.isFeatureAdvertisingEnabled(getActivity())) {
            onResumeTemplateAds();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (AppManager.isFeatureAdvertisingEnabled(getActivity())) {
            onPauseTemplateAds();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Ad cleanup runs before super.onDestroy, while the fragment is still fully alive.
        if (AppManager.isFeatureAdvertisingEnabled(getActivity())) {
            onDestroyTemplateAds();
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();

        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mAuthenticationBroadcastReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mTypographySizeBroadcastReceiver);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved unconditionally; the restore side only reads keys that are present.
        outState.putInt(STATE__SELECTED_PICTURE_POSITION, mSelectedPicturePosition);
        outState.putBoolean(STATE__IS_NEWSPAPER_BILLING_SELECT_DISPLAYED, isViewChooseNewspaperFragmentDisplayed());
    }

    @Override
    public void displayAuthenticationView() {
        // Scrolling is blocked at once even when the overlay itself is deferred; a null scroll
        // view is ignored.
        setScrollEnabled(false);
        // mMainView can be null if the view is not created
        if(mMainView == null) {
            // onCreateView checks this flag and replays the call once the view exists.
            mNeedToDisplayAuthenticationView = true;
        } else {
            // The overlay container is shown before the child fragment is added into it.
            mMainView.findViewById(R.id.frameLayout_fragment).setVisibility(View.VISIBLE);
            // New Fragment is displayed only if ChooseNewspaperFragment and AuthenticationFragment aren't already displayed.
            // A stopped screen can be asked too (a login broadcast): the access is checked again
            // when the page shows, so the overlay may be lost with the saved state.
            if (!isViewChooseNewspaperFragmentDisplayed()
                    && getChildFragmentManager().findFragmentByTag(FRAGMENT__AUTHENTICATION) == null) {
                // Added to the back stack, so a back press pops the authentication overlay.
                getChildFragmentManager().beginTransaction().replace(R.id.frameLayout_fragment, AuthenticationFragment.newInstance(AuthenticationActivity.AuthenticationContext.ARTICLE), FRAGMENT__AUTHENTICATION).addToBackStack(null).commitAllowingStateLoss();
            }
        }

        // Authentication screen analytics are sent only when the user holds no valid credentials.
        if(!SSOManager.hasValidCredentials()) {
            // Analytics
            AnalyticsManager.sendGAView(getActivity(), getString(R.string.analytics_screen_authentication_standard), CredentialsManager.getLoginId(), CredentialsManager.getStatus(), CredentialsManager.getRole(), null);
            AnalyticsManager.trackXitiPage(getActivity(), getString(R.string.analytics_screen_authentication_standard));
        }
    }

    @Override
    public void hideAuthenticationView() {
        // Removes both overlays and re-enables scrolling.
        hideFragmentsViews();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Kept so subclasses can change menu items later, outside configureMenu.
        mMenu = menu;

        inflateMenu(inflater, menu);

        configureMenu();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return onMenuItemSelected(item);
    }

    @Override
    public void onFragmentVisibleToUser() {
        if (!isReplica()) {

            // Skipped for replica pages; this fragment is passed as the target that receives the
            // access result.
            AccessManagerFactory.getInstance().canReadArticle(getActivity(), getLoaderManager(), mArticle, this);
        }

        if (AppManager.isFeatureAdvertisingNuggAdEnabled(getActivity())) {
            NuggAdManager.retrievePrediction(getActivity(), getLoaderManager(), mArticle.getArticleContext(), "/", "index");
        }

        // A blank or whitespace-only URL falls back to a screen name built from the article id.
        if (mArticle.getUrl() != null && !"".equals(mArticle.getUrl().trim())) {
            String url;
            // The tracked path always starts with a slash: "news/a.html" becomes "/news/a.html",
            // while "/news/a.html" is kept as is.
            if (mArticle.getUrl().startsWith("/")) {
                url = mArticle.getUrl();
            } else {
                url = String.format(AppManager.getLocale(), "/%s", mArticle.getUrl());
            }
            AnalyticsManager.sendGAView(getActivity(), url, CredentialsManager.getLoginId(), CredentialsManager.getStatus(), CredentialsManager.getRole(), mArticle.getArticleContext());
            AnalyticsManager.trackXitiPage(getActivity(), url);
        } else {
            AnalyticsManager.sendGAView(getActivity(), getString(R.string.analytics_screen_newsDetail, mArticle.getId()), CredentialsManager.getLoginId(), CredentialsManager.getStatus(), CredentialsManager.getRole(), mArticle.getArticleContext());
            AnalyticsManager.trackXitiPage(getActivity(), getString(R.string.analytics_screen_newsDetail, mArticle.getId()));
        }

        // Gemius
        AnalyticsManager.trackGemiusPage(getActivity(), String.format(GemiusHelper.PATH_ARTICLE, mArticle.getId()));

        // Greentic
        AnalyticsManager.trackGreenticArticle(getActivity(), mArticle.getSectionContext(), mArticle.getId());

        // Ads start at most once per instance, even if the page becomes visible again, and never
        // when advertising is off. The flag is set before that check, so such a page never
        // retries. Note that the early return there also skips onTemplateDisplayed.
        if (!mIsAdLoaded) {
            mIsAdLoaded = true;
            if (!AppManager.isFeatureAdvertisingEnabled(getActivity()) || isReplica()) {
                // Preventing display advert when advertising is off or on replica mode
                String sectionName = (mSection == null || mSection.getLabel() == null ? "Unknown" : mSection.getLabel());
                LogsManager.log(LogsManager.LogType.ADVERTISING, String.format(AppManager.getLocale(), "Load advertising on AbstractArticleDetailFragment for %s.", sectionName));
                return;
            }

            // DFPManager is told about the new page before the subclass starts its ads.
            DFPManager.onPageChanged();
            startLoadingTemplateAds();
        }
        // When the first visibility returned early, later visibilities find mIsAdLoaded true and
        // reach this call, so only that first one skips it.
        onTemplateDisplayed();
    }

    public DPIArticle getArticle() {
        return mArticle;
    }

    // Newspaper billing : displays the fragment with Newspaper selections & payments
    public void displayNewspaperBillingSelectView() {
        // Scrolling is blocked while the newspaper choice covers the article.
        setScrollEnabled(false);
        Fragment fragmentNewspaperBillingSelect = getChildFragmentManager().findFragmentByTag(FRAGMENT__CHOOSE_NEWSPAPER);
        if (fragmentNewspaperBillingSelect != null) {
            // An existing copy is removed first, so only one newspaper-choice fragment is kept.
            getChildFragmentManager().beginTransaction().remove(fragmentNewspaperBillingSelect).commit();
        }
        // Not added to the back stack, unlike the authentication overlay, so back does not pop it.
        getChildFragmentManager().beginTransaction().replace(R.id.frameLayout_fragment, ChooseNewspaperFragment.newInstance(ChooseNewspaperFragment.ChooseNewspaperFragmentContext.ARTICLE), FRAGMENT__CHOOSE_NEWSPAPER).commit();
    }

    public void hideViewNewspaperBillingSelectView() {
        Fragment fragmentNewspaperBillingSelect = getChildFragmentManager().findFragmentByTag(FRAGMENT__CHOOSE_NEWSPAPER);
        if (fragmentNewspaperBillingSelect != null) {
            // Runs only when the newspaper choice exists; it is swapped for the authentication
            // overlay, which is pushed on the back stack.
            getChildFragmentManager().beginTransaction().replace(R.id.frameLayout_fragment, AuthenticationFragment.newInstance(AuthenticationActivity.AuthenticationContext.ARTICLE), FRAGMENT__AUTHENTICATION).addToBackStack(null).commit();
        }
    }

    public void onInAppPurchaseSuccess() {
        // A completed purchase clears both overlays and restores scrolling.
        hideFragmentsViews();
    }

    // Each overlay is removed in its own transaction, and only if it is found by tag.
    private void hideFragmentsViews() {
        // Scroll enabling
        setScrollEnabled(true);
        // AuthenticationFragment removing
        Fragment fragmentAuthentication = getChildFragmentManager().findFragmentByTag(FRAGMENT__AUTHENTICATION);
        if (fragmentAuthentication != null) {
            getChildFragmentManager().beginTransaction().remove(fragmentAuthentication).commit();
        }
        // ChooseNewspaperFragment removing
        Fragment fragmentNewspaperBillingSelect = getChildFragmentManager().findFragmentByTag(FRAGMENT__CHOOSE_NEWSPAPER);
        if (fragmentNewspaperBillingSelect != null) {
            getChildFragmentManager().beginTransaction().remove(fragmentNewspaperBillingSelect).commit();
        }
    }

    public boolean isViewChooseNewspaperFragmentDisplayed() {
        Fragment chooseNewspaperFragment = getChildFragmentManager().findFragmentByTag(FRAGMENT__CHOOSE_NEWSPAPER);
        // A fragment that is found but not visible counts as not displayed, so it is not saved as
        // shown.
        return chooseNewspaperFragment != null && chooseNewspaperFragment.isVisible();
    }

    private void setScrollEnabled(boolean enabled) {
        if (mStateScrollView != null) {
            mStateScrollView.setScrollingEnabled(enabled);
        }
    }
    
    protected BroadcastReceiver mAuthenticationBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Re-runs the access check after a user-info change; skipped when there is no article
            // or the page is a replica.
            if (mArticle != null && !isReplica()) {

                AccessManagerFactory.getInstance().canReadArticle(context, getLoaderManager(), mArticle, AbstractArticleDetailFragment.this);
            }
        }
    };

    protected BroadcastReceiver mTypographySizeBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null mMainView means onCreateView has not built the views yet, so the body is not
            // re-rendered.
            if (mMainView != null && mWebViewBody != null) {
                displayBody();
            }
        }
    };

    private void displayDate() {
        if(mTextViewDate != null) {
            // Without a publication date the date view is hidden instead of left empty.
            if (mArticle.getPublicationDate() != null) {
                mTextViewDate.setText(mArticle.getPublicationDateFormated());
            } else {
                mTextViewDate.setVisibility(View.GONE);
            }
        }
    }

    private void displayTitle() {
        if(mTextViewTitle != null) {
            if (!TextUtils.isEmpty(mArticle.getTitle())) {
                String title = mArticle.getTitle();
                // On replica pages all tags are stripped with an empty Jsoup whitelist before the
                // text is turned into styled text.
                if (isReplica()) {
                    title = Jsoup.clean(title, Whitelist.none());
                }
                mTextViewTitle.setText(APIUpgradeHelper.fromHtml(title));
            } else {
                mTextViewTitle.setVisibility(View.GONE);
            }
        }
    }

    private void displayChapo() {
        if (mTextViewChapo != null) {
            if (!TextUtils.isEmpty(mArticle.getChapo())) {
                String chapo = mArticle.getChapo();
                if (isReplica()) {
                    chapo = Jsoup.clean(chapo, Whitelist.none());
                }
                mTextViewChapo.setText(APIUpgradeHelper.fromHtml(chapo));
            } else {
                mTextViewChapo.setVisibility(View.GONE);
            }
        }
    }

    private void displayAuthors() {
        if (mTextViewAuthors != null) {
            // Authors are shown only when the feature flag is on and the field is non-empty;
            // otherwise the view is hidden.
            if (AppManager.isFeatureArticleDetailAuthorsDisplayed(getActivity()) && !TextUtils.isEmpty(mArticle.getAuthors())) {
                String authors = mArticle.getAuthors();
                if (isReplica()) {
                    authors = Jsoup.clean(authors, Whitelist.none());
                }
                mTextViewAuthors.setText(APIUpgradeHelper.fromHtml(authors));
            } else {
                mTextViewAuthors.setVisibility(View.GONE);
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void displayBody() {
        if (mWebViewBody != null) {
            // An external URL wins over the body: the WebView is hidden and the button shown
            // instead.
            if (!TextUtils.isEmpty(mArticle.getExternalUrl())) {
                mWebViewBody.setVisibility(View.GONE);
                if (mButtonExternalUrl != null) {
                    mButtonExternalUrl.setVisibility(View.VISIBLE);
                }
            } else if (mArticle.getBody() != null && ! mArticle.getBody().equals("null")) {

                int typoSize = TYPO_SIZE_MIN;
                String keyPrefsTypo = getString(R.string.prefs_user_typoSize);
                if (mUserPreferences.contains(keyPrefsTypo)) {
                    // A stored size replaces the default; for example, a stored 20 yields the rule
                    // "body {font-size: 20px}".
                    typoSize = mUserPreferences.getInt(keyPrefsTypo, TYPO_SIZE_MIN);
                }

                // Styles go in the order default.css, custom.css, font size; by CSS cascade, a
                // later rule of equal specificity wins, so the size rule overrides both files.
                StringBuilder htmlDoc = new StringBuilder();
                htmlDoc.append("<html><head><meta http-equiv='Content-Type' content='text/html' charset='UTF-8' />");

                // Add default.css file
                htmlDoc.append("<style type=\"text/css\">");
                htmlDoc.append(AndroidAssetsUtils.getStringFromAsset(getResources().getAssets(), "article/default.css"));
                htmlDoc.append("</style>");

                // Add custom.css file
                htmlDoc.append("<style type=\"text/css\">");
                htmlDoc.append(AndroidAssetsUtils.getStringFromAsset(getResources().getAssets(), "article/custom.css"));
                htmlDoc.append("</style>");

                // Add user preferences typographic
                htmlDoc.append(String.format("<style type=\"text/css\">body {font-size: %dpx}</style>", typoSize));

                // Twitter JS
                htmlDoc.append("<script type=\"text/javascript\" src=\"https://platform.twitter.com/widgets.js\"></script>");

                htmlDoc.append("</head>");
                htmlDoc.append("<body><div class='web_wrapper'>");
                htmlDoc.append(mArticle.getBody());
                htmlDoc.append("</div></body></html>");

                // JavaScript is enabled so the Twitter widgets script can run inside the body.
                mWebViewBody.getSettings().setJavaScriptEnabled(true);
                mWebViewBody.setFocusable(false);
                // Links clicked in the body are handled by UrlHelper
                mWebViewBody.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        UrlHelper.redirect(getActivity(), url, true);
                        return true;
                    }
                });

                try {
                    // URLEncoder turns spaces into "+", which loadData would not turn back, so
                    // they are restored as spaces; a real "+" is encoded as %2B and is unaffected.
                    String htmlEncoded = URLEncoder.encode(htmlDoc.toString(), "UTF-8").replaceAll("\\+", " ");
                    mWebViewBody.loadData(htmlEncoded, "text/html; charset=UTF-8", null);
                } catch (UnsupportedEncodingException e) {
                    // On failure the WebView keeps whatever it showed before and the error is
                    // reported.
                    ExceptionHelper.handleException(TAG, e, true);
                }
            } else {
                mWebViewBody.setVisibility(View.GONE);
            }
        }
    }

    // Called at the end of onCreate, after the arguments are parsed.
    abstract void onPrepare();

    // When true, access checks and ads are skipped and title, lead and authors lose their HTML
    // tags.
    abstract boolean isReplica();

    // Must set mMainView, which onCreateView returns.
    abstract void inflateMainView(LayoutInflater inflater, ViewGroup container);

    // Expected to find the shared views; any it leaves null are skipped.
    abstract void initRequiredViews();

    abstract void initTemplateViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    // Runs after the screen size and user preferences are known, and before the article texts are
    // set.
    abstract void configureTemplateView();

    // Both menu hooks run from onCreateOptionsMenu, inflation first.
    abstract void inflateMenu(MenuInflater inflater, Menu menu);

    abstract void configureMenu();

    // Its result is returned as the result of onOptionsItemSelected.
    abstract boolean onMenuItemSelected(MenuItem item);

    // Called at the end of onCreateView, after the article texts are set.
    abstract void loadTemplateView();

    // The three ad lifecycle hooks are called only while advertising is enabled.
    abstract void onPauseTemplateAds();

    abstract void onResumeTemplateAds();

    abstract void onDestroyTemplateAds();

    // Called at most once per instance, on the first visibility, and never for replica pages or
    // when advertising is off.
    abstract void startLoadingTemplateAds();

    // Called on each visibility, except the first one when ads were skipped.
    abstract void onTemplateDisplayed();
}
