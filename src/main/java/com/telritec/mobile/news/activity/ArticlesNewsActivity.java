/*
 * Shows the articles of one section, or a given list, as swipeable detail pages, with an extra
 * side list on tablet layouts and toolbar actions for sharing, favorites and font size. onCreate
 * reads the intent extras, loads the article list and hands the same list object to the pager
 * adapter and, when the layout has a recycler view, to the list adapter. The page listener keeps
 * mCurrentArticlePosition, the favorite menu item and the badge in step with the visible page.
 * Billing and pass callbacks are passed to the fragment of the current page. The font size lives
 * in user preferences and is announced to fragments by a local broadcast.
 */
package com.telritec.mobile.news.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telritec.mobile.common.helper.APIUpgradeHelper;
import com.telritec.mobile.common.helper.AppHelper;
import com.telritec.mobile.common.helper.DrawableHelper;
import com.telritec.mobile.common.widget.RegisteredFragmentVisibilityStatePagerAdapter;
import com.telritec.mobile.news.R;
import com.telritec.mobile.news.adapter.ArticlesListAdapter;
import com.telritec.mobile.news.app.AppManager;
import com.telritec.mobile.news.billing.IabHelper;
import com.telritec.mobile.news.entity.dpi.DPIArticle;
import com.telritec.mobile.news.entity.dpi.DPISection;
import com.telritec.mobile.news.entity.replica.REPNewspaper;
import com.telritec.mobile.news.factory.builder.AccessManagerFactory;
import com.telritec.mobile.news.fragment.AbstractArticleDetailFragment;
import com.telritec.mobile.news.fragment.ArticleDetailTemplateGalleryFragment;
import com.telritec.mobile.news.fragment.ArticleDetailTemplateStandardFragment;
import com.telritec.mobile.news.helper.ToolbarHelper;
import com.telritec.mobile.news.interfaces.IInAppPurchase;
import com.telritec.mobile.news.interfaces.activity.IArticlesActivity;
import com.telritec.mobile.news.interfaces.manager.IPassManager;
import com.telritec.mobile.news.manager.AnalyticsManager;
import com.telritec.mobile.news.manager.InAppPurchaseManager;
import com.telritec.mobile.news.manager.PassManager;
import com.telritec.mobile.news.manager.ThemeManager;
import com.telritec.mobile.news.manager.dpi.ArticlesManager;
import com.telritec.mobile.news.manager.dpi.DBArticlesManager;
import com.telritec.mobile.news.widget.DividerItemDecoration;
import com.manuelpeinado.refreshactionitem.RefreshActionItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Articles of given section view controller
 */
public class ArticlesNewsActivity extends AbstractBaseActivity implements IArticlesActivity, IPassManager,
        IInAppPurchase {

    public static String TAG = ArticlesNewsActivity.class.getSimpleName();

    /**
     * Intent extra keys read in onCreate; a missing key leaves the matching field at its default,
     * so a missing position opens the first page.
     */
    public static final String EXTRA__SECTION = "extra.section";
    public static final String EXTRA__ARTICLES = "extra.articles";
    public static final String EXTRA__ARTICLE_POSITION = "extra.article_position";
    public static final String EXTRA__TOOLBAR_TITLE = "extra.toolbar_title";
    public static final String EXTRA__TOOLBAR_COLOR = "extra.toolbar_color";
    /**
     * Picture index that is handed to every gallery-type page the pager creates, not only the
     * first one opened.
     */
    public static final String EXTRA__ARTICLE_PICTURE_POSITION = "extra.article_picture_position";
    private ViewPager mViewPager;
    private RecyclerView mRecyclerView;
    private DPISection mSection;
    /**
     * Starts empty so the adapters see an empty list, not null, when the intent has no extras;
     * onCreate replaces it with the passed list or the section lookup.
     */
    private List<DPIArticle> mArticles = new ArrayList<DPIArticle>();
    /**
     * Tracked by the page listener and lowered when a favorite is removed; getCurrentPosition
     * returns it.
     */
    private int mCurrentArticlePosition;
    private int mCurrentArticlePicturePosition;
    private MenuItem mMenuItemFavorites;
    private SharedPreferences mUserPreferences;
    private ArticlesVisibilityFragmentPagerAdapter mArticlesFragmentPagerAdapter;
    /**
     * Computed once in onCreate; it decides whether the "x / n" position badge is shown.
     */
    private boolean mIsLargeOrXLargeScreen;
    private ArticlesListAdapter mArticlesAdapter;
    private ArticlesNewsActivityContext mArticlesNewsActivityContext;
    private MenuItem mMenuItemFontIncrease;
    private MenuItem mMenuItemFontDecrease;
    /**
     * True when the list came through EXTRA__ARTICLES with the link flag set; the home action then
     * only finishes.
     */
    private boolean mIsLink = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_articles_news);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mViewPager = (ViewPager) findViewById(R.id.viewPager);


        // Preferences file that holds the article font size read and written by changeFont and
        // refreshMenuItemFonts.
        mUserPreferences = getSharedPreferences(getString(R.string.prefs_user), Context.MODE_PRIVATE);

        Bundle extras = getIntent().getExtras();
        // Every setup below, including adapters and the page listener, runs only when extras
        // exist; without them the pager has no adapter.
        if (extras != null) {
            if (extras.containsKey(EXTRA__SECTION)) {
                mSection = extras.getParcelable(EXTRA__SECTION);
            }
            if (extras.containsKey(EXTRA__ARTICLES)) {
                // A passed list wins over the section; the section is used to load articles only
                // when no list was given.
                mArticles = extras.getParcelableArrayList(EXTRA__ARTICLES);
            } else if (mSection != null) {
                mArticles = ArticlesManager.getAll(mSection);
            }

            // getInt returns 0 for an absent key, so both positions default to the first entry.
            mCurrentArticlePosition = extras.getInt(EXTRA__ARTICLE_POSITION);
            mCurrentArticlePicturePosition = extras.getInt(EXTRA__ARTICLE_PICTURE_POSITION);

            // indicate where the articles are used (news or favorites)
            if (extras.containsKey(ArticlesListAdapter.EXTRA__ARTICLES_CONTEXT)) {
                // The int is read as an ordinal of the enum, so 0 gives NEWS and 1 gives
                // FAVORITES; a value outside that range makes the array lookup throw.
                mArticlesNewsActivityContext = ArticlesNewsActivityContext.values()[extras
                        .getInt(ArticlesListAdapter.EXTRA__ARTICLES_CONTEXT)];
            } else {
                mArticlesNewsActivityContext = ArticlesNewsActivityContext.NEWS;
            }

            // The link flag is only read when an explicit article list was passed; otherwise
            // mIsLink stays false.
            if (extras.containsKey(EXTRA__ARTICLES)) {
                mIsLink = extras.getBoolean(ArticlesListAdapter.EXTRA__IS_LINK);
            }

            String toolbarTitle = null;

            if (extras.containsKey(EXTRA__TOOLBAR_TITLE)) {
                // The title key only has to be present: when the section has a parent, the
                // parent's label is used in place of the passed title.
                if (mSection != null && mSection.getParent() != null) {
                    toolbarTitle = mSection.getParent().getLabel();
                } else {
                    toolbarTitle = extras.getString(EXTRA__TOOLBAR_TITLE);
                }
            }
            String toolbarColor = null;

            if (extras.containsKey(EXTRA__TOOLBAR_COLOR)) {
                toolbarColor = extras.getString(EXTRA__TOOLBAR_COLOR);
            }


            // register for inapp purchase
            InAppPurchaseManager.registerListener(this);

            // init pass manager
            if (AccessManagerFactory.getInstance().usePass()) {
                PassManager.setIPassManager(this);
                PassManager.setLoaderManager(getSupportLoaderManager());
                PassManager.setFragmentManager(getSupportFragmentManager());
                // get quantity of pass
                PassManager.updateNumberOfPass(this, null);
            }

            // Large and xlarge screens get the "x / n" badge in onCreateOptionsMenu.
            mIsLargeOrXLargeScreen = AppHelper.isLargeOrXLargeScreen(this);

            /**
             * Initialise the main view pager
             */
            mArticlesFragmentPagerAdapter = new ArticlesVisibilityFragmentPagerAdapter(getSupportFragmentManager());
            // The adapter gets a reference to mArticles, not a copy, so later removals in
            // menuFavorite are seen by both adapters.
            mArticlesFragmentPagerAdapter.setArticles(mArticles);


            setSupportActionBar(toolbar);
            // Applies the title and colour taken from the extras; null values are passed when
            // their keys are absent.
            ToolbarHelper.setUniversalToolbarTheme(this, getSupportActionBar(), toolbar, false, true, toolbarTitle, toolbarColor);

            mViewPager.setAdapter(mArticlesFragmentPagerAdapter);
            // Opens at the position from the extras; if it is past the last article, the pager
            // clamps it.
            mViewPager.setCurrentItem(mCurrentArticlePosition);
            // Added after setCurrentItem, so the opening page does not fire onPageSelected and
            // mCurrentArticlePosition keeps the extra's value.
            mViewPager.addOnPageChangeListener(new OnArticleChangeListener());

            /**
             * Initialise the recyclerView for tablet
             */
            if (null != mRecyclerView) {
                // use a linear layout manager
                LinearLayoutManager layoutManager = new LinearLayoutManager(this);
                layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                mRecyclerView.setLayoutManager(layoutManager);

                // change the flexWeight ad set the layout params
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
                // The weight of 1.0 lets the list share the row with the pager inside the parent
                // LinearLayout.
                mRecyclerView.setLayoutParams(layoutParams);

                // add divider
                mRecyclerView.addItemDecoration(new DividerItemDecoration(this));
                // The list adapter gets this activity as its item listener, so a tap comes back
                // through onItemClicked and moves the pager.
                mArticlesAdapter = new ArticlesListAdapter(this, getSupportLoaderManager(),
                        ArticlesListAdapter.ArticlesListAdapterContext.ARTICLE_DETAIL_TAB_LAND, mSection, 0, false);
                // add listener for the recycler item event
                mArticlesAdapter.setIArticlesActivity(this);

                mRecyclerView.setAdapter(null);
                mRecyclerView.setAdapter(mArticlesAdapter);

                mRecyclerView.setVisibility(View.VISIBLE);
                // Same list instance as the pager adapter, so both views show the same entries in
                // the same order.
                mArticlesAdapter.setArticles(mArticles);


                // The section title and stripe appear only on the tablet layout, outside the
                // favorites context, when the theme feature is on and a section is known.
                if (ArticlesNewsActivityContext.FAVORITES != mArticlesNewsActivityContext && AppManager.isFeatureThemeLiseretTitleSections(this)) {
                    if (mSection != null) {
                        TextView textViewSectionTitle = (TextView) findViewById(R.id.textView_section_title);
                        textViewSectionTitle.setText(mSection.getLabel());
                        textViewSectionTitle.setVisibility(View.VISIBLE);
                        findViewById(R.id.imageView_liseret).setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Keeps the soft keyboard hidden each time the screen returns to the foreground.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_article, menu);

        // Tint the icon with the toolbar menu item colour
        DrawableHelper.tintMenuItemIcon(APIUpgradeHelper.getDrawable(this, R.drawable.ic_menu_toolbar_share), ThemeManager.getToolbarMenuItemBackgroundColor(this), menu.findItem(R.id.actionShare));

        // menu position
        MenuItem itemArticlePosition = menu.findItem(R.id.actionArticlePosition);
        if (mIsLargeOrXLargeScreen) {


            // The position menu item uses a RefreshActionItem action view, whose badge carries the
            // counter text.
            final RefreshActionItem refreshActionItemPosition = (RefreshActionItem) itemArticlePosition.getActionView();
            itemArticlePosition.setVisible(true);

            if (refreshActionItemPosition != null && mViewPager != null && mArticlesFragmentPagerAdapter != null) {
                refreshActionItemPosition.setMenuItem(itemArticlePosition);
                // Pager index is zero-based, so index 2 of 10 articles shows "3 / 10".
                int articlePosition = mViewPager.getCurrentItem() + 1;
                refreshActionItemPosition.showBadge(String.format(mLocale, "%s / %s", articlePosition, mArticlesFragmentPagerAdapter.getCount()));
                refreshActionItemPosition.getBadge().setBackgroundColor(Color.TRANSPARENT);
                refreshActionItemPosition.getBadge().setTextColor(ThemeManager.getToolbarMenuItemFontColor(this));
            }
        }
        /*
         * On refresh, try to display the current article
         */

        // favorite
        mMenuItemFavorites = menu.findItem(R.id.actionFavorite);


        if (mViewPager != null) {
            int currentItem = mViewPager.getCurrentItem();
            // The count check keeps getArticle within the list; when the menu is built before any
            // article is shown, the favorite item keeps its default state.
            if (mArticlesFragmentPagerAdapter != null && mArticlesFragmentPagerAdapter.getCount() > currentItem) {
                DPIArticle article = mArticlesFragmentPagerAdapter.getArticle(currentItem);
                refreshMenuItemFavorites(article);
            }
        }

        // Both font items are stored before refreshMenuItemFonts runs, because it sets their
        // visibility directly.
        mMenuItemFontIncrease = menu.findItem(R.id.actionFontIncrease);
        mMenuItemFontDecrease = menu.findItem(R.id.actionFontDecrease);
        refreshMenuItemFonts();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        // Chained choice on the item id; ids it does not know return false so the framework keeps
        // handling them.
        return itemId == android.R.id.home ? menuHome() : itemId == R.id.actionShare ? menuShare() : itemId == R.id.actionFavorite ? menuFavorite()
                : itemId == R.id.actionFontIncrease ? menuFontIncrease() : itemId == R.id.actionFontDecrease ? menuFontDecrease() : false;
    }

    @Override
    public boolean menuHome() {
        // Order matters: an open newspaper choice view is closed first and the activity stays; a
        // link only finishes; a single non-favorite article also opens NewsActivity before
        // finishing.
        if (getCurrentFragment() != null && getCurrentFragment().isViewChooseNewspaperFragmentDisplayed()) {
            getCurrentFragment().hideViewNewspaperBillingSelectView();
        } else if (mIsLink) {
            finish();
        } else {
            if (mArticles != null && mArticles.size() == 1 && ArticlesNewsActivityContext.FAVORITES != mArticlesNewsActivityContext) {
                startActivity(new Intent(this, NewsActivity.class));
            }
            finish();
        }

        return true;
    }

    private boolean menuShare() {
        boolean result = true;

        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        // Reads the article at the pager's current page; getArticle gives null past the end, and
        // then no chooser is shown and false is returned.
        DPIArticle currentArticle = mArticlesFragmentPagerAdapter.getArticle(mViewPager.getCurrentItem());

        if (currentArticle != null) {
            String url = currentArticle.getUrl();
            String title = currentArticle.getTitle();
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT,
                    String.format(mLocale, getString(R.string.articlesNewsActivity_share_title), getString(R.string.app_name)));
            sharingIntent.putExtra(Intent.EXTRA_TEXT, String.format(mLocale, "%s %s", title, url));
            startActivity(Intent.createChooser(sharingIntent, getString(R.string.articlesNewsActivity_share_with)));
        } else {
            result = false;
        }
        return result;
    }

    private boolean menuFontIncrease() {
        changeFont(true);
        return true;
    }

    private boolean menuFontDecrease() {
        changeFont(false);
        return true;
    }

    private void changeFont(boolean increase) {
        String keyPrefsTypo = getString(R.string.prefs_user_typoSize);
        // An unset size counts as TYPO_SIZE_MIN, so the first increase stores TYPO_SIZE_MIN + 1.
        int typoSize = mUserPreferences.getInt(keyPrefsTypo, AbstractArticleDetailFragment.TYPO_SIZE_MIN);

        if (increase) {
            typoSize++;
        } else {
            typoSize--;
        }

        // The new size is committed before the broadcast, so fragments that read the preference on
        // receipt see the updated value.
        mUserPreferences.edit().putInt(keyPrefsTypo, typoSize).commit();
        refreshMenuItemFonts();

        AnalyticsManager.sendGAEvent(this, getString(R.string.analytics_event_category_news), getString(R.string.analytics_event_news_accessibilite), getString(R.string.analytics_event_news_accessibilite));
        AnalyticsManager.trackXitiPage(this, getString(R.string.analytics_event_news_accessibilite));

        // Send event with BroadcastReceiver to update others fragment about typo change
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(AbstractArticleDetailFragment.BROADCAST__FONT_SIZE));
    }

    private void refreshMenuItemFonts() {
        String keyPrefsTypo = getString(R.string.prefs_user_typoSize);
        // Seeds the preference with the minimum on first use, so later reads and the visibility
        // checks work on a stored value.
        if (!mUserPreferences.contains(keyPrefsTypo)) {
            mUserPreferences.edit().putInt(keyPrefsTypo, AbstractArticleDetailFragment.TYPO_SIZE_MIN).commit();
        }

        int selectedTypo = mUserPreferences.getInt(keyPrefsTypo, AbstractArticleDetailFragment.TYPO_SIZE_MIN);

        // At the minimum only increase is shown, at the maximum only decrease, and in between
        // both; the matching step is therefore unavailable at each end.
        if (AbstractArticleDetailFragment.TYPO_SIZE_MIN == selectedTypo) {
            mMenuItemFontIncrease.setVisible(true);
            mMenuItemFontDecrease.setVisible(false);
        } else if (AbstractArticleDetailFragment.TYPO_SIZE_MAX == selectedTypo) {
            mMenuItemFontIncrease.setVisible(false);
            mMenuItemFontDecrease.setVisible(true);
        } else {
            mMenuItemFontIncrease.setVisible(true);
            mMenuItemFontDecrease.setVisible(true);
        }

    }

    private boolean menuFavorite() {
        boolean result = true;

        DPIArticle currentArticle = mArticlesFragmentPagerAdapter.getArticle(mViewPager.getCurrentItem());

        if (currentArticle == null) {
            result = false;
        } else {

            // In the favorites context, un-favoriting removes the article from the list shown;
            // other contexts only toggle the stored state.
            if (ArticlesNewsActivityContext.FAVORITES == mArticlesNewsActivityContext && DBArticlesManager.contains(currentArticle.getId())) {
                // With one favorite left, removing it empties the screen, so it is toggled and the
                // activity finishes right away.
                if (mArticles.size() == 1) {
                    DBArticlesManager.toggle(currentArticle);
                    finish();
                    return result;
                }

                // Steps back one page, so viewing index 3 of 5 lands on index 2 afterwards; at
                // index 0 it stays 0 and shows the article that moves into that slot.
                if (mCurrentArticlePosition != 0) {
                    mCurrentArticlePosition--;
                }

                // mArticles is the list shared with both adapters, so this removal also changes
                // what they hold.
                mArticles.remove(currentArticle);
                // A new pager adapter is created and attached; the second setArticles runs once it
                // is attached, so its favorite refresh reads the pager's current page.
                mArticlesFragmentPagerAdapter = new ArticlesVisibilityFragmentPagerAdapter(getSupportFragmentManager());
                mArticlesFragmentPagerAdapter.setArticles(mArticles);
                mViewPager.setAdapter(mArticlesFragmentPagerAdapter);
                mArticlesFragmentPagerAdapter.setArticles(mArticles);
                mViewPager.setCurrentItem(mCurrentArticlePosition);

                if (mArticlesAdapter != null) {
                    mArticlesAdapter.setArticles(mArticles);
                }

            }

            // The add-favorite analytics event is sent only when the article is not yet stored; in
            // the favorites removal path it still is, so no event is sent.
            if (!DBArticlesManager.contains(currentArticle.getId())) {
                AnalyticsManager.sendGAEvent(this, getString(R.string.analytics_event_category_news), getString(R.string.analytics_event_news_ajoutFavoris), getString(R.string.analytics_event_news_ajoutFavoris));
                AnalyticsManager.trackXitiPage(this, getString(R.string.analytics_event_news_ajoutFavoris));

            }
            // Toggling flips the stored state; rebuilding the menu and refreshing the item keep
            // the title and icon in step with it.
            DBArticlesManager.toggle(currentArticle);
            supportInvalidateOptionsMenu();
            refreshMenuItemFavorites(currentArticle);
        }
        return result;
    }

    private void refreshMenuItemFavorites(DPIArticle article) {
        // Does nothing before the menu exists or when no article is given.
        if (mMenuItemFavorites != null && article != null) {
            // A stored article shows the remove title and icon, any other shows the add ones.
            if (DBArticlesManager.contains(article.getId())) {
                mMenuItemFavorites.setTitle(getString(R.string.toolbar_removeFavorite));
                removeFavoriteIcon();
            } else {
                mMenuItemFavorites.setTitle(getString(R.string.toolbar_addFavorite));
                addFavoriteIcon();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        IabHelper iabHelper = InAppPurchaseManager.getIabHelper();
        // The billing helper gets the result first; super is called when there is no helper or it
        // did not handle it.
        if (iabHelper == null || !iabHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onBackPressed() {
        // Back follows the home path, so it first closes an open newspaper choice view.
        menuHome();
    }

    @Override
    public void displayChooseNewspaperView() {
        // Does nothing when the current page has no registered fragment.
        if (getCurrentFragment() != null) {
            getCurrentFragment().displayNewspaperBillingSelectView();
        }
    }

    @Override
    public void onInAppPurchaseSuccess() {
        // Passes purchase success on only while the newspaper choice view is open on the current
        // page.
        if (getCurrentFragment() != null && getCurrentFragment().isViewChooseNewspaperFragmentDisplayed()) {
            getCurrentFragment().onInAppPurchaseSuccess();
        }
    }

    @Override
    public void onUsePassListener(boolean result, REPNewspaper newspaper) {
        // A successful pass use is handled like a purchase, on the same condition.
        if (result && getCurrentFragment() != null && getCurrentFragment().isViewChooseNewspaperFragmentDisplayed()) {
            getCurrentFragment().onInAppPurchaseSuccess();
        }
    }

    @Override
    public int getCurrentPosition() {
        // Returns the tracked position, which menuFavorite may have lowered, not a value read from
        // the pager.
        return mCurrentArticlePosition;
    }

    @Override
    public void onItemClicked(int position) {
        // Changing the pager page fires onPageSelected, which updates the position, the menu and
        // the list.
        mViewPager.setCurrentItem(position);
    }

    // private method
    private AbstractArticleDetailFragment getCurrentFragment() {
        // Looks up the fragment registered for the current page; callers check the result for
        // null.
        return (AbstractArticleDetailFragment) mArticlesFragmentPagerAdapter
                .getRegisteredFragment(mViewPager.getCurrentItem());
    }


    /**
     * Private inner class
     */
    private class OnArticleChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Keeps the shared position in step, so getCurrentPosition matches the page on screen.
            mCurrentArticlePosition = position;

            if (mMenuItemFavorites != null) {
                refreshMenuItemFavorites(mArticlesFragmentPagerAdapter.getArticle(position));
            }
            // Rebuilds the menu, so the "x / n" badge shows the new position.
            supportInvalidateOptionsMenu();

            if (null != mRecyclerView) {
                // Redraws the tablet list after a page change; the adapter exists here because it
                // is built in the same branch that registers this listener.
                mArticlesAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    /**
     * Pager adapter over the shared article list; getItem picks a template for each article.
     */
    private class ArticlesVisibilityFragmentPagerAdapter extends RegisteredFragmentVisibilityStatePagerAdapter {

        private List<DPIArticle> mArticles;

        ArticlesVisibilityFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void setArticles(List<DPIArticle> articles) {
            // Keeps the caller's list reference and notifies the pager, then refreshes the
            // favorite item for the current page once the menu exists.
            mArticles = articles;
            notifyDataSetChanged();
            if (mViewPager != null && mMenuItemFavorites != null) {
                DPIArticle article = getArticle(mViewPager.getCurrentItem());
                refreshMenuItemFavorites(article);
            }
        }

        @Override
        public AbstractArticleDetailFragment getItem(int position) {
            DPIArticle article = mArticles.get(position);

            // Gallery articles get the picture index from the extras; standard ones get a flag
            // that is true when the tablet list is present.
            return (DPIArticle.Type.GALLERY == article.getType()) ?
                    ArticleDetailTemplateGalleryFragment.newInstance(mSection, article, mCurrentArticlePicturePosition) :
                    ArticleDetailTemplateStandardFragment.newInstance(mSection, article, null != mRecyclerView);
        }

        public DPIArticle getArticle(int position) {
            // Returns null when the list is null or the position is past its end, for example
            // position 3 in a list of 3.
            return mArticles != null && mArticles.size() > position ? mArticles.get(position) : null;
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so the pager shows no pages.
            return mArticles != null ? mArticles.size() : 0;
        }
    }

    /**
     * Set the tinted add-favorite icon on the favorite menu item
     */
    private void addFavoriteIcon() {
        // Tint the icon with the toolbar menu item colour
        DrawableHelper.tintMenuItemIcon(APIUpgradeHelper.getDrawable(this, R.drawable.ic_menu_toolbar_favorite_add), ThemeManager.getToolbarMenuItemBackgroundColor(this), mMenuItemFavorites);
    }

    /**
     * Set the tinted remove-favorite icon on the favorite menu item
     */
    private void removeFavoriteIcon() {
        // Tint the icon with the toolbar menu item colour
        DrawableHelper.tintMenuItemIcon(APIUpgradeHelper.getDrawable(this, R.drawable.ic_menu_toolbar_favorite_remove), ThemeManager.getToolbarMenuItemBackgroundColor(this), mMenuItemFavorites);
    }

    /**
     * Article of the current page's fragment, or null when that page has no registered fragment.
     */
    public DPIArticle getArticle() {
        return getCurrentFragment() != null ? getCurrentFragment().getArticle() : null;
    }

    /**
     * Ordinal order matters: onCreate maps the int from the extras to a constant by index, NEWS
     * for 0 and FAVORITES for 1.
     */
    public enum ArticlesNewsActivityContext {
        NEWS,
        FAVORITES
    }
}
