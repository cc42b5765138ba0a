/*
 * Static setup helpers for an Android application, meant to be called from the application's
 * startup code. loadLibraries starts the third-party SDKs that feature flags allow, sets the
 * push-notification state from a saved preference, and installs a process-wide cookie handler.
 * loadManagers then initialises the app's own singletons. Exactly one bindFactoriesFor… method
 * picks which implementation classes FactoryManager hands out for each publication variant.
 * doUpgrades and doResets are empty hooks.
 */
package com.telritec.mobile.news.app;

import android.app.Application;
import android.preference.PreferenceManager;

import com.telritec.mobile.news.R;
import com.telritec.mobile.news.factory.impl.abstractstore.V1AbstractStoreFactoryImpl;
import com.telritec.mobile.news.factory.impl.accessmanager.DefaultAccessManagerImpl;
import com.telritec.mobile.news.factory.impl.accessmanager.EstEclairAccessManagerImpl;
import com.telritec.mobile.news.factory.impl.accessmanager.LeSoirAccessManagerImpl;
import com.telritec.mobile.news.factory.impl.accessmanager.UnionAccessManagerImpl;
import com.telritec.mobile.news.factory.impl.accessmanager.VDNAccessManagerImpl;
import com.telritec.mobile.news.factory.impl.dataprovider.MetroDataProviderImpl;
import com.telritec.mobile.news.factory.impl.registration.FRRegistrationFactoryImpl;
import com.telritec.mobile.news.factory.impl.urlbuilder.OldVDNUrlBuilderImpl;
import com.telritec.mobile.news.helper.GemiusHelper;
import com.telritec.mobile.news.manager.Ad4ScreenManager;
import com.telritec.mobile.news.manager.AnalyticsManager;
import com.telritec.mobile.news.manager.CredentialsManager;
import com.telritec.mobile.news.manager.DFPManager;
import com.telritec.mobile.news.manager.FactoryManager;
import com.telritec.mobile.news.manager.LocatorManager;
import com.telritec.mobile.news.manager.dpi.ArticlesManager;
import com.telritec.mobile.news.manager.dpi.DBArticlesManager;
import com.telritec.mobile.news.manager.replica.DBNewspapersManager;
import com.telritec.mobile.news.manager.replica.DownloadManager;
import com.crashlytics.android.Crashlytics;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.outbrain.OBSDK.Outbrain;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.tweetui.TweetUi;

import io.fabric.sdk.android.Fabric;

import java.net.CookieHandler;
import java.net.CookieManager;

/**
 * Holds no state of its own; every method is static and works only through the Application passed
 * in and the managers it configures.
 */
public class AppBinder {

    public static String TAG = AppBinder.class.getSimpleName();

    /**********************************************************************************************/
    /* Libraries and managers
    /**********************************************************************************************/

    public static void loadLibraries(Application application) {

        // Libraries
        // Multimedia features from Twitter
        if (AppManager.isFeatureSocialTwitterEnabled(application)) {
            // The consumer key and secret are read from string resources, so each build variant
            // supplies its own Twitter credentials.
            TwitterAuthConfig authConfig = new TwitterAuthConfig(application.getString(R.string.conf_social_twitter_consumerKey), application.getString(R.string.conf_social_twitter_consumerSecret));
            // When Twitter is enabled, Crashlytics is started too, whether or not the Crashlytics
            // feature flag is on, because Fabric is initialised in a single call here.
            Fabric.with(application, new Crashlytics(), new TwitterCore(authConfig), new TweetUi());
        } else if (AppManager.isFeatureAnalyticsCrashlyticsEnabled(application)) {
            // Reached only when Twitter is off; Fabric then starts with Crashlytics alone, and
            // with neither flag on Fabric is never initialised.
            Fabric.with(application, new Crashlytics());
        }
        // Runs unconditionally with the library's default configuration, so any screen may use
        // ImageLoader.getInstance() once startup has run.
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(application).build());

        // Outbrain
        if (AppManager.isFeatureAdvertisingOutbrainEnabled(application)) {
            // The app key comes from AppManager, so registration happens only for builds that
            // enable Outbrain.
            Outbrain.register(application, AppManager.getAdvertisingOutbrainAppKey(application));
        }

        // Ad4Screen
        boolean enabled = PreferenceManager
                .getDefaultSharedPreferences(application)
                .getBoolean(application.getString(R.string.settings__preference__notificationsEnabled), true);

        // The preference defaults to true, so a fresh install with no saved setting gets
        // notifications enabled.
        if (enabled) {
            // Re-applied on every launch so the notification SDK state matches the user's stored
            // choice.
            Ad4ScreenManager.enable(application);
        } else {
            // Disabled explicitly rather than simply skipped, so an earlier enable is turned off
            // when the user has opted out.
            Ad4ScreenManager.disable(application);
        }

        // Initialize cookies
        CookieHandler.setDefault(new CookieManager());

    }

    /**
     * Initialises the app's own managers in a fixed sequence; AppManager is set up first, before
     * the analytics lines below read tracking IDs through it.
     */
    public static void loadManagers(Application application) {
        AppManager.init(application);
        CredentialsManager.init(application);
        ArticlesManager.init(application);
        LocatorManager.init(application);
        DBArticlesManager.init(application);
        DBNewspapersManager.init(application);
        DFPManager.init(application);
        // DownloadManager.init takes no context and is called before handleDownloadsEnded, which
        // receives the application for the finished-download handling.
        DownloadManager.init();
        DownloadManager.handleDownloadsEnded(application);
        // The Google Analytics tracking ID is looked up through AppManager per build.
        AnalyticsManager.initGoogleAnalytics(application, AppManager.getAnalyticsGoogleAnalyticsTrackingId(application));
        // Xiti gets two site identifiers, a standard one and a site-specific one, both read from
        // AppManager.
        AnalyticsManager.initXiti(application, AppManager.getAnalyticsXitiXtsdStandard(application), AppManager.getAnalyticsXitiXtsdSite(application));
        GemiusHelper.init(application);
    }

    /**********************************************************************************************/
    /* Upgrades
    /**********************************************************************************************/

    public static void doUpgrades(Application application) {
    }

    /**********************************************************************************************/
    /* Resets
    /**********************************************************************************************/

    public static void doResets(Application application) {
    }

    /**********************************************************************************************/
    /* Factories
    /**********************************************************************************************/

    // VDN ///////////////////////////////////////////////////////////////////////////////////////////

    public static void bindFactoriesForVDN(Application application) {
        // Every binding method starts with FactoryManager.init before setting any implementation
        // class.
        FactoryManager.init(application);
        // Binds the access-manager and registration implementations by class object rather than by
        // instance.
        FactoryManager.setAccessManagerFactory(VDNAccessManagerImpl.class);
        FactoryManager.setRegistrationFactory(FRRegistrationFactoryImpl.class);
    }

    /**
     * Reuses the plain binding and then adds a URL builder; it must run after bindFactoriesForVDN
     * so the URL builder is set after that method's FactoryManager.init.
     */
    public static void bindFactoriesForOldVDN(Application application) {
        bindFactoriesForVDN(application);
        FactoryManager.setUrlBuilderFactory(application, OldVDNUrlBuilderImpl.class);
    }

    // VECO //////////////////////////////////////////////////////////////////////////////////////////

    public static void bindFactoriesForVECO(Application application) {
        // Binds the same access-manager and registration classes as bindFactoriesForVDN.
        FactoryManager.init(application);
        FactoryManager.setAccessManagerFactory(VDNAccessManagerImpl.class);
        FactoryManager.setRegistrationFactory(FRRegistrationFactoryImpl.class);
    }

    // Groupe Union //////////////////////////////////////////////////////////////////////////////////

    public static void bindFactoriesForUnion(Application application) {
        // Differs from the bindings above only in the access-manager class.
        FactoryManager.init(application);
        FactoryManager.setAccessManagerFactory(UnionAccessManagerImpl.class);
        FactoryManager.setRegistrationFactory(FRRegistrationFactoryImpl.class);
    }

    // Groupe Vlan Est Eclair ////////////////////////////////////////////////////////////////////////

    public static void bindFactoriesForEstEclair(Application application) {
        // Differs from the bindings above only in the access-manager class.
        FactoryManager.init(application);
        FactoryManager.setAccessManagerFactory(EstEclairAccessManagerImpl.class);
        FactoryManager.setRegistrationFactory(FRRegistrationFactoryImpl.class);
    }

    // Le Soir ///////////////////////////////////////////////////////////////////////////////////////

    public static void bindFactoriesForLeSoir(Application application) {
        // Sets an abstract-store factory and no registration factory.
        FactoryManager.init(application);
        FactoryManager.setAccessManagerFactory(LeSoirAccessManagerImpl.class);
        FactoryManager.setAbstractStoreFactory(V1AbstractStoreFactoryImpl.class);
    }

    // Le Soir Sports ////////////////////////////////////////////////////////////////////////////////

    public static void bindFactoriesForLeSoirSports(Application application) {
        // Sets only the abstract-store factory; no access-manager factory is chosen here.
        FactoryManager.init(application);
        FactoryManager.setAbstractStoreFactory(V1AbstractStoreFactoryImpl.class);
    }

    // Sud Presse ////////////////////////////////////////////////////////////////////////////////////

    public static void bindFactoriesForSudpresse(Application application) {
        // Uses the default access-manager implementation together with the V1 abstract store.
        FactoryManager.init(application);
        FactoryManager.setAccessManagerFactory(DefaultAccessManagerImpl.class);
        FactoryManager.setAbstractStoreFactory(V1AbstractStoreFactoryImpl.class);
    }

    // Sud Presse Sports /////////////////////////////////////////////////////////////////////////////

    public static void bindFactoriesForSudpresseSports(Application application) {
        // Sets only the abstract-store factory, like the other sports binding.
        FactoryManager.init(application);
        FactoryManager.setAbstractStoreFactory(V1AbstractStoreFactoryImpl.class);
    }

    // Metro Belgique ////////////////////////////////////////////////////////////////////////////

    public static void bindFactoriesForMetro(Application application) {
        // The only binding that replaces the data-provider factory; no access-manager factory is
        // set.
        FactoryManager.init(application);
        FactoryManager.setDataProviderFactory(MetroDataProviderImpl.class);
        FactoryManager.setAbstractStoreFactory(V1AbstractStoreFactoryImpl.class);
    }
}
