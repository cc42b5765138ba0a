package com.telritec.mobile.news.loader.async;

import android.content.Context;

import com.telritec.mobile.common.async.AbstractAsyncTaskLoader;
import com.telritec.mobile.news.manager.CredentialsManager;
import com.telritec.mobile.news.manager.SSOManager;

/**
 * Logs the user in through the SSO. Result: true when logged in (credentials, "remember me" and
 * rights stored, "broadcast.user_info" sent), false when refused.
 */
public class LoginLoaderAsync extends AbstractAsyncTaskLoader<Boolean> {

    private static final String TAG = LoginLoaderAsync.class.getSimpleName();

    private String mLogin;
    private String mPassword;
    private boolean mRememberMe;

    public LoginLoaderAsync(Context context, String login, String password, boolean rememberMe) {
        super(context);
        mLogin = login;
        mPassword = password;
        mRememberMe = rememberMe;
    }

    @Override
    public Boolean loadInBackground() {
        // The rights (services) are refreshed by the login itself
        boolean isLogged = SSOManager.login(getContext(), mLogin, mPassword);
        if (isLogged) {
            CredentialsManager.setRememberMe(getContext(), mRememberMe);
            SSOManager.sendUserInfoBroadcast(getContext());
        }
        return isLogged;
    }
}
