/*
 * Lets the reader find a city and open its news. A term typed in the field, or the device's last
 * known position at start, goes in a Bundle to a single loader slot, whose background task asks
 * DataProvider for the matching cities. Term and position loads share LOADER__CITIES, and
 * restartLoader is used rather than initLoader, so each new request replaces the running one and
 * runs afresh. The resulting DPISection list is kept in mCities while the adapter holds only their
 * labels in the same order, so a tapped row's position indexes straight into mCities to build the
 * GalleryActivity intent.
 */
package com.telritec.mobile.news.activity;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telritec.mobile.common.async.AbstractAsyncTaskLoader;
import com.telritec.mobile.common.helper.APIUpgradeHelper;
import com.telritec.mobile.news.R;
import com.telritec.mobile.news.entity.dpi.DPISection;
import com.telritec.mobile.news.helper.ToolbarHelper;
import com.telritec.mobile.news.manager.LocatorManager;
import com.telritec.mobile.news.manager.dpi.MenuManager;
import com.telritec.mobile.news.webservice.DataProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * City search: a typed term lists the matching cities of the locations webservice; with a known
 * location, the nearest cities are listed first. A city (a {@link DPISection}) opens its news in
 * {@link GalleryActivity}.
 */
public class CitySearchActivity extends AbstractBaseActivity {

    private static final String TAG = CitySearchActivity.class.getSimpleName();

    /**
     * The one loader id shared by the position load and the term search, so whichever was started
     * last delivers the shown result.
     */
    private static final int LOADER__CITIES = 0;

    // ------------------------------------
    // Attributes
    // ------------------------------------

    private EditText mEditTextSearch;
    private View mViewLoading;
    private TextView mTextViewEmpty;
    private ArrayAdapter<String> mAdapter;
    /**
     * Kept in step with mAdapter's rows: entry i is the city behind row i, which the click
     * listener relies on.
     */
    private List<DPISection> mCities = new ArrayList<>();

    // ------------------------------------
    // Activity life
    // ------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View mainView = APIUpgradeHelper.inflate(getLayoutInflater(), R.layout.activity_city_search, false);
        mDrawerLayout.addView(mainView, 0);

        mEditTextSearch = (EditText) findViewById(R.id.editText_search);
        ListView listView = (ListView) findViewById(R.id.listView);
        mViewLoading = findViewById(R.id.progress_view);
        mTextViewEmpty = (TextView) findViewById(R.id.textView_empty);

        ToolbarHelper.setUniversalToolbarTheme(this, getSupportActionBar(), mToolbar, false, true, getString(R.string.menu_citySearch));
        displayActionBarDrawerToggleIcon();

        // The adapter shows only labels; it starts empty and is refilled by showCities.
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new OnCityClickListener());

        mEditTextSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a search; returning false for any other
                // action leaves it to the editor's default handling.
                if (EditorInfo.IME_ACTION_SEARCH == actionId) {
                    search();
                    return true;
                }
                return false;
            }
        });
        findViewById(R.id.button_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });

        // The cities around the reader, when the device knows where it is.
        Location location = LocatorManager.getLastLocation();
        // With no last known position nothing loads until the user searches; only latitude and
        // longitude go in this Bundle, so the loader takes its position branch.
        if (location != null) {
            Bundle args = new Bundle();
            args.putDouble(CitiesLoaderAsync.ARG__LATITUDE, location.getLatitude());
            args.putDouble(CitiesLoaderAsync.ARG__LONGITUDE, location.getLongitude());
            getSupportLoaderManager().restartLoader(LOADER__CITIES, args, new CitiesLoaderCallback());
        }
    }

    // ------------------------------------
    // Abstract methods
    // ------------------------------------

    @Override
    protected MenuManager.MenuContext getMenuContext() {
        return MenuManager.MenuContext.CITY_SEARCH;
    }

    // ------------------------------------
    // Extension methods
    // ------------------------------------

    /**
     * Lists the cities for the typed term; an empty term sends no request and lists nothing.
     */
    private void search() {
        String term = mEditTextSearch.getText().toString().trim();
        if (TextUtils.isEmpty(term)) {
            // Destroying the loader drops any pending result, so it cannot refill the list after
            // it is cleared here.
            getSupportLoaderManager().destroyLoader(LOADER__CITIES);
            showCities(null);
            mViewLoading.setVisibility(View.GONE);
            // showCities(null) has just made the empty text visible for the empty list; hiding it
            // again afterwards makes a blank field show a blank screen rather than the no-result
            // message, so this must stay after that call.
            mTextViewEmpty.setVisibility(View.GONE);
        } else {
            Bundle args = new Bundle();
            args.putString(CitiesLoaderAsync.ARG__TERM, term);
            getSupportLoaderManager().restartLoader(LOADER__CITIES, args, new CitiesLoaderCallback());
        }
    }

    private void showCities(List<DPISection> cities) {
        // A null result, from offline or error, is shown as an empty list: null gives zero rows
        // and the empty text becomes visible.
        mCities = cities != null ? cities : new ArrayList<DPISection>();
        mAdapter.clear();
        for (DPISection city : mCities) {
            mAdapter.add(city.getLabel());
        }
        mTextViewEmpty.setVisibility(mCities.isEmpty() ? View.VISIBLE : View.GONE);
    }

    // ------------------------------------
    // Inner classes
    // ------------------------------------

    /**
     * The cities for a term (ARG__TERM) or for a position (ARG__LATITUDE, ARG__LONGITUDE); null
     * when offline or on error.
     */
    static class CitiesLoaderAsync extends AbstractAsyncTaskLoader<List<DPISection>> {

        static final String ARG__TERM = "arg.term";
        static final String ARG__LATITUDE = "arg.latitude";
        static final String ARG__LONGITUDE = "arg.longitude";

        private Bundle mArgs;

        CitiesLoaderAsync(Context context, Bundle args) {
            super(context);
            mArgs = args;
        }

        @Override
        public List<DPISection> loadInBackground() {
            // A term takes precedence: when ARG__TERM is present the position keys are ignored;
            // otherwise the coordinates are read, and Bundle.getDouble gives 0.0 for a missing
            // key.
            if (mArgs.containsKey(ARG__TERM)) {
                return DataProvider.getCitiesForSearchTerm(getContext(), mArgs.getString(ARG__TERM));
            }
            return DataProvider.getCitiesForLocation(getContext(), mArgs.getDouble(ARG__LATITUDE), mArgs.getDouble(ARG__LONGITUDE));
        }
    }

    private class CitiesLoaderCallback implements LoaderManager.LoaderCallbacks<List<DPISection>> {

        @Override
        public Loader<List<DPISection>> onCreateLoader(int id, Bundle args) {
            // Runs on each restartLoader, so every new load shows the progress view and hides an
            // earlier empty text until the result arrives.
            mViewLoading.setVisibility(View.VISIBLE);
            mTextViewEmpty.setVisibility(View.GONE);
            return new CitiesLoaderAsync(CitySearchActivity.this, args);
        }

        @Override
        public void onLoadFinished(Loader<List<DPISection>> loader, List<DPISection> data) {
            mViewLoading.setVisibility(View.GONE);
            showCities(data);
        }

        @Override
        public void onLoaderReset(Loader<List<DPISection>> loader) {
        }
    }

    /**
     * Opens the city's news in the section screen, with the city search selected in the drawer.
     */
    private class OnCityClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(CitySearchActivity.this, GalleryActivity.class);
            Bundle extras = new Bundle();
            // The position indexes mCities directly because showCities added the labels in the
            // list's order.
            extras.putParcelable(ArticlesNewsActivity.EXTRA__SECTION, mCities.get(position));
            // The menu context goes as its ordinal, the int position in the enum, not the enum
            // value itself.
            extras.putInt(GalleryActivity.EXTRA__MENU_CONTEXT, MenuManager.MenuContext.CITY_SEARCH.ordinal());
            intent.putExtras(extras);
            startActivity(intent);
        }
    }
}
