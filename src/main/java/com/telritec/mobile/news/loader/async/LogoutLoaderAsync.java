package com.telritec.mobile.news.loader.async;

import android.app.Activity;

import com.telritec.mobile.common.async.AbstractAsyncTaskLoader;
import com.telritec.mobile.news.manager.SSOManager;

/**
 * Logs the user out: clears the credentials, calls the SSO logout service and sends
 * "broadcast.user_info".
 */
public class LogoutLoaderAsync extends AbstractAsyncTaskLoader<Void> {

    private static final String TAG = LogoutLoaderAsync.class.getSimpleName();

    public LogoutLoaderAsync(Activity activity) {
        super(activity);
    }

    @Override
    public Void loadInBackground() {
        SSOManager.logout(getContext());
        SSOManager.sendUserInfoBroadcast(getContext());
        return null;
    }
}
