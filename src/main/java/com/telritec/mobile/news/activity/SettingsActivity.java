/*
 * Builds the settings screen inside the base activity's drawer layout and binds one switch to a
 * boolean in the default shared preferences. The switch starts from the stored value, or on when
 * nothing is stored yet. Each toggle writes the new value and then enables or disables
 * Ad4ScreenManager with the application context.
 */
package com.telritec.mobile.news.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;

import com.telritec.mobile.common.helper.APIUpgradeHelper;
import com.telritec.mobile.news.R;
import com.telritec.mobile.news.helper.ToolbarHelper;
import com.telritec.mobile.news.manager.Ad4ScreenManager;
import com.telritec.mobile.news.manager.dpi.MenuManager;

/**
 * Settings: the notifications switch, stored in the default SharedPreferences (read at start by
 * AppBinder) and applied to Ad4Screen at once.
 */
public class SettingsActivity extends AbstractBaseActivity {

    private static final String TAG = SettingsActivity.class.getSimpleName();

    // ------------------------------------
    // Activity life
    // ------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View mainView = APIUpgradeHelper.inflate(getLayoutInflater(), R.layout.activity_settings, false);
        // Index 0 places the content before the drawer in the drawer layout, so the drawer slides
        // over it.
        mDrawerLayout.addView(mainView, 0);

        ToolbarHelper.setUniversalToolbarTheme(this, getSupportActionBar(), mToolbar, false, true, getString(R.string.menu_settings));
        displayActionBarDrawerToggleIcon();

        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The preference key comes from a string resource, so any code reading this setting must
        // use the same resource.
        final String key = getString(R.string.settings__preference__notificationsEnabled);

        SwitchCompat switchNotifications = (SwitchCompat) findViewById(R.id.switchCompat_notifications);
        // The default of true makes a fresh install show notifications as enabled. The state is
        // set before the listener is attached, so this initial setChecked neither rewrites the
        // preference nor calls Ad4ScreenManager.
        switchNotifications.setChecked(preferences.getBoolean(key, true));
        switchNotifications.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // apply updates the in-memory preferences at once and writes to disk in the
                // background, so the stored value is already current when Ad4Screen is switched.
                preferences.edit().putBoolean(key, isChecked).apply();
                if (isChecked) {
                    Ad4ScreenManager.enable(getApplicationContext());
                } else {
                    Ad4ScreenManager.disable(getApplicationContext());
                }
            }
        });
    }

    // ------------------------------------
    // Abstract methods
    // ------------------------------------

    @Override
    protected MenuManager.MenuContext getMenuContext() {
        // Tells the base activity which drawer entry this screen stands for.
        return MenuManager.MenuContext.SETTINGS;
    }
}
