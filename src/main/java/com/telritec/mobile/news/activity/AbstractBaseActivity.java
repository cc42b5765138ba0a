package com.telritec.mobile.news.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.telritec.mobile.news.R;
import com.telritec.mobile.news.app.AppManager;
import com.telritec.mobile.news.entity.MenuElement;
import com.telritec.mobile.news.manager.dpi.MenuManager;

import java.util.Locale;

/**
 * Base of the app's screens: a toolbar (installed as the support action bar) above a drawer
 * layout whose navigation drawer lists the menu of {@link MenuManager}.
 * <p/>
 * Subclasses insert their content as child 0 of {@link #mDrawerLayout}, after super.onCreate.
 */
public abstract class AbstractBaseActivity extends AppCompatActivity {

    private static final String TAG = AbstractBaseActivity.class.getSimpleName();

    /**
     * Ordinal of the {@link MenuManager.MenuContext} selected in the drawer, for the screens that
     * read it (see {@link #getMenuContextExtra(MenuManager.MenuContext)}).
     */
    public static final String EXTRA__MENU_CONTEXT = "extra.menu_context";

    // ------------------------------------
    // Attributes
    // ------------------------------------

    protected DrawerLayout mDrawerLayout;
    protected Toolbar mToolbar;
    protected Locale mLocale;
    protected View mViewNavigationDrawer;

    private ViewGroup mViewGroupMenu;
    /**
     * Set by displayActionBarDrawerToggleIcon: only those screens open the drawer from home.
     */
    private ActionBarDrawerToggle mDrawerToggle;

    // ------------------------------------
    // Activity life
    // ------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLocale = AppManager.getLocale();

        setContentView(R.layout.activity_base);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        mViewNavigationDrawer = findViewById(R.id.navigationDrawer);
        mViewGroupMenu = (ViewGroup) findViewById(R.id.linearLayout_navigationDrawer_menu);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (mDrawerToggle != null) {
            mDrawerToggle.syncState();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // MenuManager keeps one view per menu element for the whole app: the rows are moved into
        // this screen's drawer each time it comes to the front.
        attachMenuElements();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            return menuHome();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (isNavigationDrawerOpen()) {
            mDrawerLayout.closeDrawer(mViewNavigationDrawer);
        } else {
            super.onBackPressed();
        }
    }

    // ------------------------------------
    // Navigation
    // ------------------------------------

    /**
     * Home action: closes an open drawer; otherwise opens it on the drawer screens (those that
     * called {@link #displayActionBarDrawerToggleIcon()}) and finishes the others.
     */
    public boolean menuHome() {
        if (isNavigationDrawerOpen()) {
            mDrawerLayout.closeDrawer(mViewNavigationDrawer);
        } else if (mDrawerToggle != null) {
            mDrawerLayout.openDrawer(mViewNavigationDrawer);
        } else {
            finish();
        }
        return true;
    }

    /**
     * Shows the drawer icon in the toolbar and makes home open the navigation drawer.
     */
    protected void displayActionBarDrawerToggleIcon() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.baseActivity_drawer_open, R.string.baseActivity_drawer_close);
        mDrawerLayout.addDrawerListener(mDrawerToggle);
        mDrawerToggle.syncState();
    }

    /**
     * The menu element selected in the drawer; NONE selects none.
     */
    protected MenuManager.MenuContext getMenuContext() {
        return MenuManager.MenuContext.NONE;
    }

    /**
     * The menu context given by {@link #EXTRA__MENU_CONTEXT}, else defaultMenuContext.
     */
    protected MenuManager.MenuContext getMenuContextExtra(MenuManager.MenuContext defaultMenuContext) {
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey(EXTRA__MENU_CONTEXT)) {
            return MenuManager.MenuContext.values()[extras.getInt(EXTRA__MENU_CONTEXT)];
        }
        return defaultMenuContext;
    }

    public Activity getActivity() {
        return this;
    }

    // ------------------------------------
    // Extension methods
    // ------------------------------------

    private boolean isNavigationDrawerOpen() {
        return mDrawerLayout.isDrawerOpen(mViewNavigationDrawer);
    }

    private void attachMenuElements() {
        MenuManager.MenuContext menuContext = getMenuContext();
        mViewGroupMenu.removeAllViews();
        for (MenuElement menuElement : MenuManager.getMenu(this)) {
            View view = menuElement.getView();
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            mViewGroupMenu.addView(view);
            menuElement.setSelected(menuElement.getMenuContext() == menuContext);
            view.setOnClickListener(new OnMenuElementClickListener(menuElement));
        }
    }

    // ------------------------------------
    // Inner classes
    // ------------------------------------

    /**
     * Closes the drawer and opens the element's screen, unless it is the current one.
     */
    private class OnMenuElementClickListener implements View.OnClickListener {

        private final MenuElement mMenuElement;

        OnMenuElementClickListener(MenuElement menuElement) {
            mMenuElement = menuElement;
        }

        @Override
        public void onClick(View v) {
            if (isNavigationDrawerOpen()) {
                mDrawerLayout.closeDrawer(mViewNavigationDrawer);
            }
            if (mMenuElement.getMenuContext() != getMenuContext()) {
                Intent intent = new Intent(AbstractBaseActivity.this, mMenuElement.getActivityToLaunch());
                if (mMenuElement.getExtras() != null) {
                    intent.putExtras(mMenuElement.getExtras());
                }
                startActivity(intent);
            }
        }
    }
}
