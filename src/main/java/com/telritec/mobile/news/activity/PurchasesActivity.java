/*
 * Shows the user's purchased newspapers as a store list read from the local database. onStart
 * sends the analytics views and restarts loader 1, whose background task reads the
 * PURCHASES_EMPTY_NEWSPAPERS table. onLoadFinished then stores the list in mNewspapers, hands it
 * to the adapter and puts the item count in the toolbar title. refreshData restarts the same
 * loader, while refreshView and onNewspaperDeleted work on the list already held and close the
 * screen when that table has no rows. A workflow success opens the reader on the chosen newspaper.
 */
package com.telritec.mobile.news.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;

import com.telritec.mobile.common.async.AbstractAsyncTaskLoader;
import com.telritec.mobile.news.R;
import com.telritec.mobile.news.entity.enums.StoreSource;
import com.telritec.mobile.news.entity.replica.REPNewspaper;
import com.telritec.mobile.news.factory.builder.AbstractStoreFactory;
import com.telritec.mobile.news.helper.ToolbarHelper;
import com.telritec.mobile.news.manager.AnalyticsManager;
import com.telritec.mobile.news.manager.CredentialsManager;
import com.telritec.mobile.news.manager.dpi.MenuManager;
import com.telritec.mobile.news.manager.replica.DBNewspapersManager;

import java.util.List;

/**
 * Purchases activity: Display the journal list in the "My purchases" library.
 */
public class PurchasesActivity extends AbstractStoreActivity {

    public static String TAG = PurchasesActivity.class.getSimpleName();

    /*------------------------------------ Life Cycle ----------------------------------------*/

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both lookups return null when the layout in use lacks these ids. They are hidden below
        // only when both are present, so a layout with just one of them leaves it visible.
        View linearLayoutNewspaperDaily = findViewById(R.id.linearLayout_newspaper_daily);
        View imageViewShelf = findViewById(R.id.imageView_shelf);

        // Adapter
        mStoreAdapter = new StoreAdapter();

        // ActionBar
        ToolbarHelper.setUniversalToolbarTheme(this, getSupportActionBar(), mToolbar, false, true, getString(R.string.activityTitle_purchasesActivity_temp));

        // Menu
        displayActionBarDrawerToggleIcon();

        // Empty view
        mTextViewEmpty.setText(getString(R.string.purchasesActivity_no_result));

        // Newspaper daily header & shelf invisible, when the layout has them
        if (linearLayoutNewspaperDaily != null && imageViewShelf != null) {
            linearLayoutNewspaperDaily.setVisibility(View.GONE);
            imageViewShelf.setVisibility(View.GONE);
        }

        // The shelf drawable is set on the adapter only when the factory reports a line
        // background; otherwise the adapter is left as created.
        if (AbstractStoreFactory.getInstance().hasListItemLineBackground()) {
            mStoreAdapter.setLineBackground(R.drawable.shelf);
        }
    }

    @Override
    protected void onStart() {
        // onStart runs on every return to the foreground, so the analytics view is sent and the
        // purchased list reloaded each time the screen becomes visible, not only on creation.
        super.onStart();

        // Set Analytics Tag
        String loginId = CredentialsManager.getLoginId();
        String loginStatus = CredentialsManager.getStatus();
        String loginOption = CredentialsManager.getRole();
        AnalyticsManager.sendGAView(this, getString(R.string.analytics_screen_journalAchats), loginId, loginStatus, loginOption, null);
        AnalyticsManager.trackXitiPage(this, getString(R.string.analytics_screen_journalAchats));

        // restartLoader drops any earlier loader and result for id 1 and starts a fresh read, so
        // the list reflects the database now. refreshData uses the same id and callback.
        getSupportLoaderManager().restartLoader(1, null, new NewspapersPurchasedLoaderCallback());
    }

    /*------------------------------------  Configuration ----------------------------------------*/

    @Override
    protected MenuManager.MenuContext getMenuContext() {
        return MenuManager.MenuContext.PURCHASES;
    }

    /*------------------------------------ Data ----------------------------------------*/

    @Override
    public StoreSource getStoreSource() {
        // Tells the shared store code which source this list belongs to; SupplementsActivity
        // returns SUPPLEMENTS here instead.
        return StoreSource.PURCHASES;
    }

    /**
     * Redraws from the list already in memory without reloading, and the row count of
     * PURCHASES_EMPTY_NEWSPAPERS decides whether the screen stays. Example: after the last
     * purchase is deleted the count is 0, so finish() closes the screen instead of showing an
     * empty list. It also finishes while the adapter is still null.
     */
    @Override
    void refreshView() {
        // Refresh the newspaper list, close activity if there is no newspaper
        if (DBNewspapersManager.count(DBNewspapersManager.DB.PURCHASES_EMPTY_NEWSPAPERS) > 0 && mStoreAdapter != null) {
            mStoreAdapter.setItems(mNewspapers);
            // Called after setItems and before notifyDataSetChanged, the same order onLoadFinished
            // uses.
            mStoreAdapter.checkAreDifferentEditions();
            mStoreAdapter.notifyDataSetChanged();
        } else {
            finish();
        }
    }

    @Override
    void refreshData() {
        // A refresh request reloads from the database through loader 1 rather than only redrawing;
        // onLoadFinished later stops the swipe spinner.
        getSupportLoaderManager().restartLoader(1, null, new NewspapersPurchasedLoaderCallback());
    }

    @Override
    protected void onNewspaperDeleted(REPNewspaper newspaper) {
        // The deleted item is removed from the in-memory list using its equals method. The title
        // and delete mode are reset before refreshView decides whether the screen stays.
        if (mNewspapers != null) {
            mNewspapers.remove(newspaper);
        }
        // An empty or null list puts 0 into the title format and forces delete mode off. Otherwise
        // enableDeleteMode is called again with the current mIsDeleteModeEnabled value.
        if (mNewspapers == null || mNewspapers.size() == 0) {
            ToolbarHelper.setUniversalToolbarTheme(this, getSupportActionBar(), mToolbar, false, true, String.format(mLocale, getString(R.string.activityTitle_purchasesActivity), 0));
            enableDeleteMode(false);
        } else {
            enableDeleteMode(mIsDeleteModeEnabled);
        }
        // Runs even when the list is now empty; refreshView then finishes the activity if the
        // database table has no rows left.
        refreshView();
    }

    /**
     * The workflow type id is not used: every successful workflow opens ReaderActivity with only
     * the newspaper id as extra.
     */
    @Override
    public void onNewspaperWorkflowSuccess(REPNewspaper newspaper, int workflowTypeId) {
        // Display the newspaper in the replica reader
        Intent readerIntent = new Intent(this, ReaderActivity.class);
        Bundle readerExtras = new Bundle();
        readerExtras.putString(ReaderActivity.EXTRA__NEWSPAPER_ID, newspaper.getId());
        readerIntent.putExtras(readerExtras);
        startActivity(readerIntent);
    }

    /*------------------------------------ Loader Callback ----------------------------------------*/

    /**
     * Get the newspapers purchased by the user from the local database
     */
    private class NewspapersPurchasedLoaderCallback implements LoaderManager.LoaderCallbacks<List<REPNewspaper>> {

        @Override
        public Loader<List<REPNewspaper>> onCreateLoader(int id, Bundle args) {
            // Each restartLoader call for id 1, from onStart or refreshData, builds a fresh loader
            // here with the activity as its context.
            return new NewspapersPurchasedLoaderAsync(PurchasesActivity.this);
        }

        @Override
        public void onLoadFinished(Loader<List<REPNewspaper>> loader, List<REPNewspaper> data) {
            // Stop Swipe refresh view
            mSwipeRefreshLayout.setRefreshing(false);

            // On null or empty data, the loading view and the list are hidden and the empty text
            // shown; the adapter and mNewspapers keep what they had.
            if (data != null && data.size() > 0) {
                // Display List View
                mListView.setVisibility(View.VISIBLE);
                mViewLoadingActivity.setVisibility(View.GONE);
                mTextViewEmpty.setVisibility(View.GONE);

                // The held list is replaced by the loaded one, so later deletions and refreshView
                // work on this same list.
                mNewspapers = data;
                mStoreAdapter.setItems(data);
                mStoreAdapter.checkAreDifferentEditions();
                // The adapter is set again on each load. The title then shows the count: 3
                // purchases puts 3 into the title format.
                mListView.setAdapter(mStoreAdapter);

                // Action bar
                ToolbarHelper.setUniversalToolbarTheme(getActivity(), getSupportActionBar(), mToolbar, false, true, String.format(getString(R.string.activityTitle_purchasesActivity), mNewspapers.size()));

            } else {
                mViewLoadingActivity.setVisibility(View.GONE);
                mListView.setVisibility(View.GONE);
                mTextViewEmpty.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Nothing is released here; the adapter keeps the last loaded list.
         */
        @Override
        public void onLoaderReset(Loader<List<REPNewspaper>> loader) {
        }
    }

    /*------------------------------------ Async ----------------------------------------*/

    /**
     * Loader that reads the purchased newspapers from the local database
     */
    public static class NewspapersPurchasedLoaderAsync extends AbstractAsyncTaskLoader<List<REPNewspaper>> {

        NewspapersPurchasedLoaderAsync(Context context) {
            super(context);
        }

        @Override
        public List<REPNewspaper> loadInBackground() {
            // Called by the loader framework on a worker thread. refreshView counts the same table
            // to decide whether the screen stays open.
            return DBNewspapersManager.getAll(DBNewspapersManager.DB.PURCHASES_EMPTY_NEWSPAPERS);
        }

    }
}
