package com.telritec.mobile.news.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.telritec.mobile.common.async.AbstractAsyncTaskLoader;
import com.telritec.mobile.news.R;
import com.telritec.mobile.news.entity.enums.StoreSource;
import com.telritec.mobile.news.entity.replica.REPNewspaper;
import com.telritec.mobile.news.factory.builder.AbstractStoreFactory;
import com.telritec.mobile.news.factory.builder.UrlBuilderFactory;
import com.telritec.mobile.news.helper.ToolbarHelper;
import com.telritec.mobile.news.manager.PreferencesManager;
import com.telritec.mobile.news.manager.dpi.MenuManager;
import com.telritec.mobile.news.manager.replica.DBNewspapersManager;
import com.telritec.mobile.news.manager.replica.ReaderManager;
import com.telritec.mobile.news.webservice.DataProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Kiosk: the replica editions, the latest daily newspaper as header and the other newspapers in
 * the list. Each newspaper is read when on disk, downloaded with access rights or a purchase, and
 * bought otherwise; a newspaper with supplements opens them in {@link SupplementsActivity}.
 */
public class KioskActivity extends AbstractStoreActivity {

    private static final String TAG = KioskActivity.class.getSimpleName();

    private static final int LOADER__NEWSPAPERS = 1;

    // ------------------------------------
    // Activity life
    // ------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Adapter
        mStoreAdapter = new KioskStoreAdapter();
        if (AbstractStoreFactory.getInstance().hasListItemLineBackground()) {
            mStoreAdapter.setLineBackground(R.drawable.shelf);
        }

        // Tool bar & menu
        ToolbarHelper.setUniversalToolbarTheme(this, getSupportActionBar(), mToolbar, false, true, getString(R.string.menu_kiosk));
        displayActionBarDrawerToggleIcon();

        // Empty view
        mTextViewEmpty.setText(getString(R.string.kioskActivity_no_result));

        // The header (daily newspaper) goes before setAdapter. Its button and the rows' buttons
        // must not take the focus from the list, or a tap on the row reaches no item listener.
        ((ViewGroup) mViewHeader).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        mListView.addHeaderView(mViewHeader);
        mListView.setAdapter(mStoreAdapter);
        createMainNewspaperView();

        // A newspaper with supplements opens them
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int headersCount = mListView.getHeaderViewsCount();
                openSupplements(position < headersCount ? mNewspaperDaily : mStoreAdapter.getItem(position - headersCount));
            }
        });

        getSupportLoaderManager().initLoader(LOADER__NEWSPAPERS, null, new NewspapersLoaderCallback());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Newspapers may have been read, deleted or bought elsewhere meanwhile
        if (mNewspapers != null) {
            refreshView();
        }
    }

    // ------------------------------------
    // Configuration
    // ------------------------------------

    @Override
    protected MenuManager.MenuContext getMenuContext() {
        return MenuManager.MenuContext.KIOSK;
    }

    // ------------------------------------
    // Store
    // ------------------------------------

    @Override
    public StoreSource getStoreSource() {
        return StoreSource.KIOSK;
    }

    @Override
    void refreshView() {
        // The adapter reads the purchases first: the header's button depends on them too
        mStoreAdapter.notifyDataSetChanged();
        refreshMainNewspaperView();
    }

    @Override
    void refreshData() {
        getSupportLoaderManager().restartLoader(LOADER__NEWSPAPERS, null, new NewspapersLoaderCallback());
    }

    // ------------------------------------
    // Extension methods
    // ------------------------------------

    private void openSupplements(REPNewspaper newspaper) {
        if (newspaper == null || newspaper.getSupplements() == null || newspaper.getSupplements().isEmpty() || mIsSupplementsOpen) {
            return;
        }
        mIsSupplementsOpen = true;
        Intent supplementsIntent = new Intent(this, SupplementsActivity.class);
        supplementsIntent.putExtra(SupplementsActivity.EXTRA__NEWSPAPER, (Parcelable) newspaper);
        startActivity(supplementsIntent);
    }

    /**
     * Shows the newspapers: the latest one as daily newspaper (header), the others in the list.
     * Writes the daily-newspaper preferences read by the news home and tells it.
     */
    private void displayNewspapers(Map<String, List<REPNewspaper>> editions) {
        List<REPNewspaper> newspapers = new ArrayList<REPNewspaper>();
        for (List<REPNewspaper> edition : editions.values()) {
            newspapers.addAll(edition);
        }
        // Newest first
        Collections.sort(newspapers);

        mNewspaperDaily = newspapers.isEmpty() ? null : newspapers.remove(0);
        mNewspapers = newspapers;

        if (mNewspaperDaily != null) {
            PreferencesManager.setPrefsNewspapersDailyNewspaperDate(this, mNewspaperDaily.getDate() != null ? mNewspaperDaily.getDate().getTime() : 0);
            PreferencesManager.setPrefsNewspapersDailyNewspaperFullUrl(this, mNewspaperDaily.getThumbnailFullUrl());
            PreferencesManager.setPrefsNewspapersDailyNewspaperIsOnDisk(this, DBNewspapersManager.get(mNewspaperDaily.getId()) != null);
            PreferencesManager.setPrefsNewspapersDailyNewspaperIsPurchased(this, DBNewspapersManager.getAll(DBNewspapersManager.DB.PURCHASES_EMPTY_NEWSPAPERS).contains(mNewspaperDaily));
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(ReaderManager.BROADCAST__NEWSPAPERS_UPDATED));
        }

        mStoreAdapter.setItems(mNewspapers);
        mStoreAdapter.checkAreDifferentEditions();
        refreshView();

        mListView.setVisibility(View.VISIBLE);
        mTextViewEmpty.setVisibility(mNewspaperDaily == null ? View.VISIBLE : View.GONE);
    }

    // ------------------------------------
    // Inner classes
    // ------------------------------------

    /**
     * Rows whose button leaves the row tap to the list (supplements).
     */
    private class KioskStoreAdapter extends StoreAdapter {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewGroup view = (ViewGroup) super.getView(position, convertView, parent);
            view.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            return view;
        }
    }

    /**
     * Downloads the editions, then reads them from the editions file.
     */
    private class NewspapersLoaderCallback implements LoaderManager.LoaderCallbacks<Map<String, List<REPNewspaper>>> {

        @Override
        public Loader<Map<String, List<REPNewspaper>>> onCreateLoader(int id, Bundle args) {
            return new NewspapersLoaderAsync(KioskActivity.this);
        }

        @Override
        public void onLoadFinished(Loader<Map<String, List<REPNewspaper>>> loader, Map<String, List<REPNewspaper>> data) {
            mSwipeRefreshLayout.setRefreshing(false);
            mViewLoadingActivity.setVisibility(View.GONE);
            displayNewspapers(data);
        }

        @Override
        public void onLoaderReset(Loader<Map<String, List<REPNewspaper>>> loader) {
        }
    }

    /**
     * Downloads the editions file (kept when offline or on failure) and parses it.
     */
    static class NewspapersLoaderAsync extends AbstractAsyncTaskLoader<Map<String, List<REPNewspaper>>> {

        NewspapersLoaderAsync(Context context) {
            super(context);
        }

        @Override
        public Map<String, List<REPNewspaper>> loadInBackground() {
            DataProvider.downloadNewspapers(getContext(), UrlBuilderFactory.getInstance().getNewspapersUrl());
            return DataProvider.getNewspapers(getContext());
        }
    }
}
