/*
 * Lists the thematics a reader can follow by push, with one switch per row. onCreate gives the
 * list an empty adapter, opens a private preferences file and restarts a loader that downloads the
 * thematics. The loader callback shows the progress view when the loader is created and hides it
 * when loading finishes. It then hands the list to the adapter and shows the empty text only when
 * no thematic came back. Only the reader's choices are stored, one boolean per thematic id, read
 * when a row is drawn and written on every toggle.
 */
package com.telritec.mobile.news.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.telritec.mobile.common.async.AbstractAsyncTaskLoader;
import com.telritec.mobile.common.helper.APIUpgradeHelper;
import com.telritec.mobile.news.R;
import com.telritec.mobile.news.entity.ThematicPushList;
import com.telritec.mobile.news.helper.ToolbarHelper;
import com.telritec.mobile.news.manager.dpi.MenuManager;
import com.telritec.mobile.news.webservice.DataProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * The thematics the reader may follow through push notifications, each with its subscription
 * switch; a switch's state is kept in the SharedPreferences file prefs_thematicsPushs under the
 * thematic id.
 */
public class ThematicsPushsActivity extends AbstractBaseActivity {

    private static final String TAG = ThematicsPushsActivity.class.getSimpleName();

    /**
     * Loader id, unique within this activity's loader manager.
     */
    private static final int LOADER__THEMATICS_PUSHS = 0;

    // ------------------------------------
    // Attributes
    // ------------------------------------

    private ThematicsPushsAdapter mAdapter;
    /**
     * Assigned in onCreate before the adapter is attached, so every getView call can read it.
     */
    private SharedPreferences mPreferences;
    private View mViewLoading;
    private View mViewEmpty;

    // ------------------------------------
    // Activity life
    // ------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View mainView = APIUpgradeHelper.inflate(getLayoutInflater(), R.layout.activity_thematics_pushs, false);
        mDrawerLayout.addView(mainView, 0);

        ListView listView = (ListView) findViewById(R.id.listView);
        mViewLoading = findViewById(R.id.progress_view);
        mViewEmpty = findViewById(R.id.textView_empty);

        ToolbarHelper.setUniversalToolbarTheme(this, getSupportActionBar(), mToolbar, false, true, getString(R.string.menu_thematics_pushs));
        displayActionBarDrawerToggleIcon();

        // A separate private file rather than the default preferences, keyed only by thematic ids.
        mPreferences = getSharedPreferences(getString(R.string.prefs_thematicsPushs), Context.MODE_PRIVATE);
        mAdapter = new ThematicsPushsAdapter();
        listView.setAdapter(mAdapter);

        // restartLoader, unlike initLoader, drops any earlier loader with this id, so each new
        // onCreate, including after rotation, downloads again. onCreateLoader then shows the
        // progress view.
        getSupportLoaderManager().restartLoader(LOADER__THEMATICS_PUSHS, null, new ThematicsPushsLoaderCallback());
    }

    // ------------------------------------
    // Abstract methods
    // ------------------------------------

    @Override
    protected MenuManager.MenuContext getMenuContext() {
        return MenuManager.MenuContext.THEMATICS_PUSHS;
    }

    // ------------------------------------
    // Inner classes
    // ------------------------------------

    /**
     * Downloads the thematics; an empty list when offline or on error.
     */
    static class ThematicsPushsLoaderAsync extends AbstractAsyncTaskLoader<List<ThematicPushList>> {

        ThematicsPushsLoaderAsync(Context context) {
            super(context);
        }

        @Override
        public List<ThematicPushList> loadInBackground() {
            // onLoadFinished calls isEmpty on this result, so it relies on getting a list and not
            // null.
            return DataProvider.getThematicsPushs(getContext());
        }
    }

    private class ThematicsPushsLoaderCallback implements LoaderManager.LoaderCallbacks<List<ThematicPushList>> {

        @Override
        public Loader<List<ThematicPushList>> onCreateLoader(int id, Bundle args) {
            mViewLoading.setVisibility(View.VISIBLE);
            // The empty text is hidden during a load so it never shows together with the progress
            // view.
            mViewEmpty.setVisibility(View.GONE);
            return new ThematicsPushsLoaderAsync(ThematicsPushsActivity.this);
        }

        @Override
        public void onLoadFinished(Loader<List<ThematicPushList>> loader, List<ThematicPushList> data) {
            mViewLoading.setVisibility(View.GONE);
            mAdapter.setThematicsPushs(data);
            // For example, zero thematics leaves the list with no rows and shows the empty text
            // instead.
            mViewEmpty.setVisibility(data.isEmpty() ? View.VISIBLE : View.GONE);
        }

        /**
         * Nothing to release: the adapter keeps its last list until a new one is set.
         */
        @Override
        public void onLoaderReset(Loader<List<ThematicPushList>> loader) {
        }
    }

    /**
     * One row per thematic: a switch labelled by the thematic, bound to its preference.
     */
    private class ThematicsPushsAdapter extends BaseAdapter {

        /**
         * Starts empty so getCount returns 0 before the first load finishes.
         */
        private List<ThematicPushList> mThematicsPushs = new ArrayList<>();

        void setThematicsPushs(List<ThematicPushList> thematicsPushs) {
            // Keeps the given reference as is. notifyDataSetChanged makes the list view redraw its
            // rows from it.
            mThematicsPushs = thematicsPushs;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mThematicsPushs.size();
        }

        @Override
        public ThematicPushList getItem(int position) {
            return mThematicsPushs.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions serve as ids, so ids are not stable across reloads.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A row is inflated only when the list has none to recycle.
                convertView = APIUpgradeHelper.inflate(getLayoutInflater(), R.layout.item_thematic_push, parent, false);
            }
            final ThematicPushList thematicPush = getItem(position);
            SwitchCompat switchCompat = (SwitchCompat) convertView.findViewById(R.id.switchCompat);

            // The listener of a recycled row is removed before its state is set.
            switchCompat.setOnCheckedChangeListener(null);
            switchCompat.setText(thematicPush.getLabel());
            // Stored under the thematic id with a default of false, so a thematic is unsubscribed
            // until the reader toggles it. Without the earlier listener removal, this setChecked
            // would fire a recycled row's old listener and store the value under the previous
            // thematic's id.
            switchCompat.setChecked(mPreferences.getBoolean(thematicPush.getId(), false));
            // A new listener captures this row's thematic, so a toggle always writes under the id
            // the row currently shows.
            switchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    mPreferences.edit().putBoolean(thematicPush.getId(), isChecked).apply();
                }
            });
            return convertView;
        }
    }
}
