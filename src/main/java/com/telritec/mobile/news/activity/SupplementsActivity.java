/*
 * Shows the supplements of one newspaper passed in EXTRA__NEWSPAPER, with a header for the main
 * newspaper above the list. onCreate reads the parcel, disables pull-to-refresh, gives the
 * supplements to both the adapter and mNewspapers, and builds the header. No loader is used, so
 * refreshes only redraw what the parcel supplied. A local receiver for
 * SSOManager.BROADCAST__USER_INFO closes the screen when that broadcast arrives, and onDestroy
 * unregisters it and clears mIsSupplementsOpen.
 */
package com.telritec.mobile.news.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.telritec.mobile.news.R;
import com.telritec.mobile.news.entity.enums.StoreSource;
import com.telritec.mobile.news.entity.replica.REPNewspaper;
import com.telritec.mobile.news.factory.builder.AbstractStoreFactory;
import com.telritec.mobile.news.helper.ToolbarHelper;
import com.telritec.mobile.news.manager.AnalyticsManager;
import com.telritec.mobile.news.manager.CredentialsManager;
import com.telritec.mobile.news.manager.SSOManager;
import com.telritec.mobile.news.manager.dpi.MenuManager;

/**
 * Supplements activity: Display the supplements of a {@link REPNewspaper} objet in the Kiosk.
 */
public class SupplementsActivity extends AbstractStoreActivity {

    public static String TAG = SupplementsActivity.class.getSimpleName();

    /*-------------------------------- Params -------------------------------*/
    public static final String EXTRA__NEWSPAPER = "extra.newspaper";

    /*------------------------------------ Receiver----------------------------------------*/

    private BroadcastReceiver mUserInfoBroadcastReceiver = new BroadcastReceiver() {
        // Any intent with this action closes the screen; its content is not read.
        @Override
        public void onReceive(Context context, Intent intent) {
            // User info changed: close the supplements
            finish();
        }
    };

    /*------------------------------------ Life Cycle ----------------------------------------*/

    @SuppressLint("InflateParams")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Precondition: the caller must put the newspaper under EXTRA__NEWSPAPER; every later step
        // in onCreate reads from it.
        mNewspaperDaily = getIntent().getExtras().getParcelable(EXTRA__NEWSPAPER);

        // Adapter
        mStoreAdapter = new StoreAdapter();

        // Tool bar
        ToolbarHelper.setUniversalToolbarTheme(this, getSupportActionBar(), mToolbar, false, true, getString(R.string.activityTitle_supplementsActivity));

        // Pull to refresh is not available
        mSwipeRefreshLayout.setEnabled(false);
        // With refresh disabled there is no load to wait for, so the loading view is hidden and
        // the list shown at once.
        mViewLoadingActivity.setVisibility(View.GONE);
        mListView.setVisibility(View.VISIBLE);

        // Graphical parameters
        if (AbstractStoreFactory.getInstance().hasListItemLineBackground()) {
            mStoreAdapter.setLineBackground(R.drawable.shelf);
        }

        // List display
        mStoreAdapter.setItems(mNewspaperDaily.getSupplements());
        // The adapter and mNewspapers both take the supplements from the same getter, so
        // refreshView's notifyDataSetChanged redraws rows from that data.
        mNewspapers = mNewspaperDaily.getSupplements();

        // The header is added before setAdapter, because older ListView versions do not allow
        // addHeaderView after an adapter is set.
        mListView.addHeaderView(mViewHeader);
        mListView.setAdapter(mStoreAdapter);

        // Main Journal header
        createMainNewspaperView();
        // Set only after the adapter, header and main newspaper view are in place.
        mIsStoreCreated = true;

        // Listen to user info broadcasts to finish the activity (unregistered in onDestroy)
        LocalBroadcastManager.getInstance(this).registerReceiver(mUserInfoBroadcastReceiver, new IntentFilter(SSOManager.BROADCAST__USER_INFO));
    }

    @Override
    protected void onStart() {
        // Sent on each start, so coming back to this screen counts as a new supplements view.
        super.onStart();
        // Set Analytics Tag
        String loginId = CredentialsManager.getLoginId();
        String loginStatus = CredentialsManager.getStatus();
        String loginOption = CredentialsManager.getRole();
        AnalyticsManager.sendGAView(this, getString(R.string.analytics_screen_supplements), loginId, loginStatus, loginOption, null);
        AnalyticsManager.trackXitiPage(this, getString(R.string.analytics_screen_supplements));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared on every destroy, including a close triggered by the user info broadcast.
        mIsSupplementsOpen = false;

        // Stop listening user info response
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mUserInfoBroadcastReceiver);
    }

    /*------------------------------------  Configuration ----------------------------------------*/

    @Override
    protected MenuManager.MenuContext getMenuContext() {
        // Supplements use the kiosk menu context rather than one of their own.
        return MenuManager.MenuContext.KIOSK;
    }

    /*------------------------------------ Data ----------------------------------------*/

    @Override
    public StoreSource getStoreSource() {
        return StoreSource.SUPPLEMENTS;
    }

    @Override
    void refreshView() {
        // The main newspaper header is refreshed first, then the supplement rows; a null adapter
        // only skips the rows.
        refreshMainNewspaperView();
        if (mStoreAdapter != null) {
            mStoreAdapter.notifyDataSetChanged();
        }
    }

    @Override
    void refreshData() {
        // A refresh request only clears the spinner, since the supplements come from the parcel
        // and there is nothing to reload.
        mSwipeRefreshLayout.setRefreshing(false);
    }

}
