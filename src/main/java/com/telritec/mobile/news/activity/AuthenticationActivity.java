package com.telritec.mobile.news.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.telritec.mobile.common.helper.APIUpgradeHelper;
import com.telritec.mobile.news.R;
import com.telritec.mobile.news.fragment.AuthenticationFragment;
import com.telritec.mobile.news.fragment.ChooseNewspaperFragment;
import com.telritec.mobile.news.helper.ToolbarHelper;
import com.telritec.mobile.news.interfaces.IInAppPurchase;
import com.telritec.mobile.news.manager.AnalyticsManager;
import com.telritec.mobile.news.manager.CredentialsManager;

/**
 * Full-screen login: hosts the {@link AuthenticationFragment} (the same form as the paywall
 * overlay of the articles), in the context given by {@link #EXTRA__AUTHENTICATION_CONTEXT}
 * (STANDARD when absent). A successful login closes the screen.
 * <p/>
 * To start this class, use:
 * startActivity(AuthenticationActivity.newIntent(context, AuthenticationContext.STANDARD));
 */
public class AuthenticationActivity extends AbstractBaseActivity implements IInAppPurchase {

    private static final String TAG = AuthenticationActivity.class.getSimpleName();

    public static final String EXTRA__AUTHENTICATION_CONTEXT = "extra.authentication_context";

    private static final String FRAGMENT__AUTHENTICATION = "fragment.authentication";
    private static final String FRAGMENT__CHOOSE_NEWSPAPER = "fragment.choose_newspaper";

    /**
     * Where the login form is shown: over an article (paywall) or on its own screen.
     */
    public enum AuthenticationContext {
        ARTICLE,
        STANDARD
    }

    /**
     * @return an intent starting this screen in the given context.
     */
    public static Intent newIntent(Context context, AuthenticationContext authenticationContext) {
        Intent intent = new Intent(context, AuthenticationActivity.class);
        intent.putExtra(EXTRA__AUTHENTICATION_CONTEXT, authenticationContext);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View mainView = APIUpgradeHelper.inflate(getLayoutInflater(), R.layout.activity_authentication, false);
        mDrawerLayout.addView(mainView, 0);

        ToolbarHelper.setUniversalToolbarTheme(this, getSupportActionBar(), mToolbar, false, true, getString(R.string.activityTitle_authenticationActivity));

        AuthenticationContext authenticationContext = AuthenticationContext.STANDARD;
        if (getIntent().getSerializableExtra(EXTRA__AUTHENTICATION_CONTEXT) instanceof AuthenticationContext) {
            authenticationContext = (AuthenticationContext) getIntent().getSerializableExtra(EXTRA__AUTHENTICATION_CONTEXT);
        }

        // After a re-creation the fragment manager restores the fragments itself
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.frameLayout_authentication, AuthenticationFragment.newInstance(authenticationContext), FRAGMENT__AUTHENTICATION)
                    .commit();

            AnalyticsManager.sendGAView(this, getString(R.string.analytics_screen_authentication_standard), CredentialsManager.getLoginId(), CredentialsManager.getStatus(), CredentialsManager.getRole(), null);
            AnalyticsManager.trackXitiPage(this, getString(R.string.analytics_screen_authentication_standard));
        }
    }

    /**
     * Called by the "choose a newspaper" button of the form: the newspaper choice replaces the form,
     * back returns to it.
     */
    @Override
    public void displayChooseNewspaperView() {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.frameLayout_authentication, ChooseNewspaperFragment.newInstance(ChooseNewspaperFragment.ChooseNewspaperFragmentContext.STANDARD), FRAGMENT__CHOOSE_NEWSPAPER)
                .addToBackStack(null)
                .commit();
    }

    /**
     * Closes the screen once a purchase has succeeded. This screen does not register itself with
     * InAppPurchaseManager, whose single listener stays the article screen that may lie under it;
     * the purchase itself is recorded by InAppPurchaseManager.
     */
    @Override
    public void onInAppPurchaseSuccess() {
        finish();
    }
}
