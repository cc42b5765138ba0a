package com.telritec.mobile.news.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.AppCompatActivity;

import com.telritec.mobile.news.R;
import com.telritec.mobile.news.app.AppManager;
import com.telritec.mobile.news.app.AppPreload;
import com.telritec.mobile.news.loader.async.LogoutLoaderAsync;
import com.telritec.mobile.news.manager.Ad4ScreenManager;
import com.telritec.mobile.news.manager.DFPManager;
import com.telritec.mobile.news.strategy.ScreenStrategy;

/**
 * Splash Activity: Manage the splash screen and start the application
 */
public class SplashActivity extends AppCompatActivity {

    public static String TAG = SplashActivity.class.getSimpleName();

    /**
     * One second, in milliseconds, between onCreate and SplashRunnable opening the next screen.
     */
    private static final long SPLASH_DELAY = 1000;
    private static final int LOADER__LOGOUT = 1;

    /** Holds the pending SplashRunnable, dropped when this screen is destroyed before it runs. */
    private final Handler mHandler = new Handler();

    /*------------------------------------ Life Cycle ----------------------------------------*/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AppManager.isFeatureStartupSplashScreenImageEnabled(this)) {
            setContentView(R.layout.activity_splash_image);
        } else {
            setContentView(R.layout.activity_splash_color);
        }

        // Manage intent for Deep Linking
        Intent startIntent = new Intent(this, NewsActivity.class);


        // Deep links carry the target in the query parameters view, sectionId and editionCode, and
        // any missing one is passed on as null. Without link data, NewsActivity opens.
        if (getIntent().getData() != null) {
            String view = getIntent().getData().getQueryParameter("view");
            String sectionId = getIntent().getData().getQueryParameter("sectionId");
            String newspaperId = getIntent().getData().getQueryParameter("editionCode");
                startIntent = ScreenStrategy.resolveScreen(this, view, sectionId, newspaperId);
        }
        // Splash delay then start
        mHandler.postDelayed(new SplashRunnable(this, startIntent), SPLASH_DELAY);

        // Preload
        AppPreload.preloadApplication(getApplicationContext(), getSupportLoaderManager());

        // Prefs Management with remember me
        SharedPreferences userPreferences = getSharedPreferences(getString(R.string.prefs_user), Context.MODE_PRIVATE);
        // Remember me (case where the user is disconnected)
        if (userPreferences.contains(getString(R.string.prefs_user_rememberMe)) && !userPreferences.getBoolean(getString(R.string.prefs_user_rememberMe), true)) {
            // Logs out only when the remember-me key is stored and false. An absent key never
            // triggers logout, so the default true passed to getBoolean has no effect.
            getSupportLoaderManager().restartLoader(LOADER__LOGOUT, null, new LogoutLoaderCallback(this));
        }

        // Init Ad4Screen
        Ad4ScreenManager.onCreate(this);
        Ad4ScreenManager.setPushNotificationLocked(this, false);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // DFP: Load the interstitial ad
        if (AppManager.isFeatureAdvertisingEnabled(this)) {
            DFPManager.loadAd(this, getSupportLoaderManager(), DFPManager.AdType.INTERSTITIAL, DFPManager.AdPosition.INTERSTITIAL_SPLASH, true, "/");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Ad4Screen
        Ad4ScreenManager.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Ad4Screen
        Ad4ScreenManager.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Left by Back or a rotation before the delay: no screen opens from this instance
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /*------------------------------------ Logout Management ----------------------------------------*/

    private class LogoutLoaderCallback implements LoaderManager.LoaderCallbacks<Void> {

        private Activity mActivity;

        LogoutLoaderCallback(Activity activity) {
            mActivity = activity;
        }

        @Override
        public Loader<Void> onCreateLoader(int id, Bundle args) {
            return new LogoutLoaderAsync(mActivity);
        }

        /**
         * The logout result is unused; nothing waits for this loader to finish.
         */
        @Override
        public void onLoadFinished(Loader<Void> loader, Void data) {
        }

        @Override
        public void onLoaderReset(Loader<Void> loader) {
        }

    }

    /*------------------------------------ Splash Runnable  ----------------------------------------*/

    /**
     * Runnable that start the main activity after the delay of the splash screen
     */
    private static class SplashRunnable implements Runnable {
        private Activity mActivity;
        private Intent mStartIntent;

        SplashRunnable(Activity activity, Intent startIntent) {
            mActivity = activity;
            mStartIntent = startIntent;
        }

        /**
         * Runs on the main thread after SPLASH_DELAY, through the Handler created in onCreate.
         */
        @Override
        public void run() {
            // If the application has been opened from a notification click, do not start the main activity
            if (!Ad4ScreenManager.isApplicationOpenedFromNotification()) {
                mActivity.startActivity(mStartIntent);
            } else {
                Ad4ScreenManager.setPushNotificationLocked(mActivity, false);
            }
            // Finishes in both branches, so Back never returns to the splash screen.
            mActivity.finish();
        }
    }
}
