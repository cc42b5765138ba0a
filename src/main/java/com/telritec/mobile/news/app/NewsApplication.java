package com.telritec.mobile.news.app;

import android.app.Application;

/**
 * The application: at start, binds the factories of the configured title, then runs the startup
 * steps of {@link AppBinder}.
 */
public class NewsApplication extends Application {

    private static final String TAG = NewsApplication.class.getSimpleName();

    @Override
    public void onCreate() {
        super.onCreate();

        // The bindings need the Application only; AppManager.init runs first inside loadManagers,
        // before the libraries read the configuration.
        bindFactories(AppManager.getTitle(this));
        AppBinder.loadManagers(this);
        AppBinder.loadLibraries(this);
        AppBinder.doUpgrades(this);
        AppBinder.doResets(this);
    }

    /**
     * Binds the factories of a title: the suffix of one AppBinder.bindFactoriesFor method. An
     * unknown title gets the VDN bindings.
     *
     * @param title the configured title
     */
    private void bindFactories(String title) {
        switch (title) {
            case "OldVDN":
                AppBinder.bindFactoriesForOldVDN(this);
                break;
            case "VECO":
                AppBinder.bindFactoriesForVECO(this);
                break;
            case "Union":
                AppBinder.bindFactoriesForUnion(this);
                break;
            case "EstEclair":
                AppBinder.bindFactoriesForEstEclair(this);
                break;
            case "LeSoir":
                AppBinder.bindFactoriesForLeSoir(this);
                break;
            case "LeSoirSports":
                AppBinder.bindFactoriesForLeSoirSports(this);
                break;
            case "Sudpresse":
                AppBinder.bindFactoriesForSudpresse(this);
                break;
            case "SudpresseSports":
                AppBinder.bindFactoriesForSudpresseSports(this);
                break;
            case "Metro":
                AppBinder.bindFactoriesForMetro(this);
                break;
            case "VDN":
            default:
                AppBinder.bindFactoriesForVDN(this);
                break;
        }
    }
}
