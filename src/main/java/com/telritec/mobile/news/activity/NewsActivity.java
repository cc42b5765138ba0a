package com.telritec.mobile.news.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.telritec.mobile.common.async.AbstractAsyncTaskLoader;
import com.telritec.mobile.common.helper.APIUpgradeHelper;
import com.telritec.mobile.common.widget.RegisteredFragmentVisibilityStatePagerAdapter;
import com.telritec.mobile.news.R;
import com.telritec.mobile.news.entity.dpi.DPISection;
import com.telritec.mobile.news.fragment.SectionTemplateSmartFragment;
import com.telritec.mobile.news.fragment.SectionTemplateTimelineLiveFragment;
import com.telritec.mobile.news.helper.ToolbarHelper;
import com.telritec.mobile.news.manager.dpi.MenuManager;

import java.util.ArrayList;
import java.util.List;

/**
 * News home: one page per top-level section of the news menu. The menu is loaded in the
 * background (downloaded when the cached one is out of date); offline without any menu, a
 * no-internet view offers to retry.
 */
public class NewsActivity extends AbstractBaseActivity {

    private static final String TAG = NewsActivity.class.getSimpleName();

    /*------------------------------------ Params ----------------------------------------*/
    /** Position of the section page to open (int, 0 when absent). */
    public static final String EXTRA__GROUP_POSITION = "extra.group_position";

    private static final int LOADER__MENU_NEWS = 1;

    /*------------------------------------ Views ----------------------------------------*/
    private ViewPager mViewPager;
    private View mViewProgress;
    private View mViewNoInternet;

    private SectionsPagerAdapter mSectionsPagerAdapter;
    private final List<DPISection> mSections = new ArrayList<>();
    /** False when re-created: the pager then restores its own page. */
    private boolean mOpenAtGroupPosition;

    /*------------------------------------ Life Cycle ----------------------------------------*/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View mainView = APIUpgradeHelper.inflate(getLayoutInflater(), R.layout.activity_news, false);
        // Index 0: the pages come first in the drawer layout, under the drawer.
        mDrawerLayout.addView(mainView, 0);

        mViewPager = (ViewPager) mainView.findViewById(R.id.viewPager);
        mViewProgress = mainView.findViewById(R.id.progress_view);
        mViewNoInternet = mainView.findViewById(R.id.linearLayout_no_internet);
        mainView.findViewById(R.id.button_refresh_no_internet).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMenuNews();
            }
        });

        ToolbarHelper.setUniversalToolbarTheme(this, getSupportActionBar(), mToolbar, false, true);
        displayActionBarDrawerToggleIcon();

        mOpenAtGroupPosition = savedInstanceState == null;
        displayLoadingView();
        getSupportLoaderManager().initLoader(LOADER__MENU_NEWS, null, new MenuNewsLoaderCallback(false));
    }

    @Override
    protected MenuManager.MenuContext getMenuContext() {
        return MenuManager.MenuContext.NEWS;
    }

    /*------------------------------------ Sections ----------------------------------------*/

    /**
     * Called by the section fragments each time one becomes visible: the toolbar takes the
     * section's label and colour.
     *
     * @param section the section shown
     */
    public void sectionDisplayed(final DPISection section) {
        // A page becomes visible while the pager measures itself: the toolbar changes after that
        // pass, else its new title keeps the size of the old one.
        mToolbar.post(new Runnable() {
            @Override
            public void run() {
                ToolbarHelper.setUniversalToolbarTheme(NewsActivity.this, getSupportActionBar(), mToolbar, false, true, section.getLabel(), section.getColor());
            }
        });
    }

    /**
     * Downloads the menu again (retry after no internet): a failed download leaves an empty menu
     * that counts as fresh for five minutes.
     */
    private void loadMenuNews() {
        displayLoadingView();
        getSupportLoaderManager().restartLoader(LOADER__MENU_NEWS, null, new MenuNewsLoaderCallback(true));
    }

    private void onGetMenuNews(List<DPISection> sections) {
        if (sections == null || sections.isEmpty()) {
            mViewProgress.setVisibility(View.GONE);
            mViewPager.setVisibility(View.GONE);
            mViewNoInternet.setVisibility(View.VISIBLE);
            return;
        }

        mViewProgress.setVisibility(View.GONE);
        mViewNoInternet.setVisibility(View.GONE);
        mViewPager.setVisibility(View.VISIBLE);

        // The pages are built once; a result delivered again (the loader keeps it) changes nothing.
        if (mSectionsPagerAdapter == null) {
            mSections.addAll(sections);
            mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
            mViewPager.setAdapter(mSectionsPagerAdapter);

            int groupPosition = getIntent().getIntExtra(EXTRA__GROUP_POSITION, 0);
            if (mOpenAtGroupPosition && groupPosition > 0 && groupPosition < mSections.size()) {
                mViewPager.setCurrentItem(groupPosition, false);
            }
        }
    }

    private void displayLoadingView() {
        mViewNoInternet.setVisibility(View.GONE);
        mViewProgress.setVisibility(View.VISIBLE);
    }

    /*------------------------------------ Pager ----------------------------------------*/

    /**
     * One page per top-level section: a live timeline or the smart template.
     */
    private class SectionsPagerAdapter extends RegisteredFragmentVisibilityStatePagerAdapter {

        SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            DPISection section = mSections.get(position);
            if (DPISection.DPISectionTemplate.TIMELINE_LIVE == section.getTemplate()) {
                return SectionTemplateTimelineLiveFragment.newInstance(section);
            }
            return SectionTemplateSmartFragment.newInstance(section, position);
        }

        @Override
        public int getCount() {
            return mSections.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mSections.get(position).getLabel();
        }
    }

    /*------------------------------------ Menu loading ----------------------------------------*/

    private class MenuNewsLoaderCallback implements LoaderManager.LoaderCallbacks<List<DPISection>> {

        private final boolean mIsDownloadForced;

        MenuNewsLoaderCallback(boolean isDownloadForced) {
            mIsDownloadForced = isDownloadForced;
        }

        @Override
        public Loader<List<DPISection>> onCreateLoader(int id, Bundle args) {
            return new MenuNewsLoaderAsync(NewsActivity.this, mIsDownloadForced);
        }

        @Override
        public void onLoadFinished(Loader<List<DPISection>> loader, List<DPISection> sections) {
            onGetMenuNews(sections);
        }

        @Override
        public void onLoaderReset(Loader<List<DPISection>> loader) {
        }
    }

    /**
     * The news menu: the cached one while it is fresh, else downloaded (the file kept from the
     * last download when offline). The splash screen preloads the menu with it too.
     */
    public static class MenuNewsLoaderAsync extends AbstractAsyncTaskLoader<List<DPISection>> {

        private final boolean mIsDownloadForced;

        /**
         * @param isDownloadForced true to download the menu even when the cached one is fresh
         */
        public MenuNewsLoaderAsync(Context context, boolean isDownloadForced) {
            super(context);
            mIsDownloadForced = isDownloadForced;
        }

        @Override
        public List<DPISection> loadInBackground() {
            // Locked, so that a download still running (the splash preload) is awaited instead of
            // a second one starting into the same file.
            synchronized (MenuManager.class) {
                boolean fromCache = !mIsDownloadForced && !MenuManager.needToDownloadMenuNews();
                return MenuManager.getMenuNews(getContext(), fromCache);
            }
        }
    }
}
