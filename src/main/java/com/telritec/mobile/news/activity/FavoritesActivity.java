/*
 * Lists the articles saved as favourites in the local article database. onCreate inflates the
 * screen into the drawer layout and builds an adapter that holds no articles yet. onResume then
 * fills that adapter from DBArticlesManager.getAll and shows or hides the empty text. The adapter
 * field is the state the two share, and the lifecycle runs onCreate before the first onResume, so
 * the field is set before onResume uses it.
 */
package com.telritec.mobile.news.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.telritec.mobile.common.helper.APIUpgradeHelper;
import com.telritec.mobile.news.R;
import com.telritec.mobile.news.adapter.ArticlesListAdapter;
import com.telritec.mobile.news.entity.dpi.DPIArticle;
import com.telritec.mobile.news.helper.ToolbarHelper;
import com.telritec.mobile.news.manager.dpi.DBArticlesManager;
import com.telritec.mobile.news.manager.dpi.MenuManager;
import com.telritec.mobile.news.widget.DividerItemDecoration;

import java.util.ArrayList;

/**
 * The favourite articles. A tap opens them in ArticlesNewsActivity in the FAVORITES context, where
 * they may be removed: the list is read again each time the screen comes back.
 */
public class FavoritesActivity extends AbstractBaseActivity {

    private static final String TAG = FavoritesActivity.class.getSimpleName();

    // ------------------------------------
    // Attributes
    // ------------------------------------

    private ArticlesListAdapter mArticlesListAdapter;
    private View mViewEmpty;

    // ------------------------------------
    // Activity life
    // ------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View mainView = APIUpgradeHelper.inflate(getLayoutInflater(), R.layout.activity_favorites, false);
        // Index 0 puts the page first among the drawer layout's children, so the drawer is still
        // drawn over it.
        mDrawerLayout.addView(mainView, 0);

        // The lookup goes through the activity, which works only because mainView was added to the
        // drawer layout on the line before.
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mViewEmpty = findViewById(R.id.textView_empty);

        ToolbarHelper.setUniversalToolbarTheme(this, getSupportActionBar(), mToolbar, false, true, getString(R.string.activityTitle_articlesFavoritesActivity));
        displayActionBarDrawerToggleIcon();

        // The adapter starts without articles in the FAVORITES context; onResume supplies them, so
        // changes made on other screens show up when the user comes back.
        mArticlesListAdapter = new ArticlesListAdapter(this, getSupportLoaderManager(), ArticlesListAdapter.ArticlesListAdapterContext.FAVORITES, null, 0, false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this));
        recyclerView.setAdapter(mArticlesListAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // An ArrayList: the adapter sends it as "extra.articles".
        ArrayList<DPIArticle> favorites = DBArticlesManager.getAll();
        mArticlesListAdapter.setArticles(favorites);
        // An empty result, for example 0 favourites, shows the empty text; any other count hides
        // it.
        mViewEmpty.setVisibility(favorites.isEmpty() ? View.VISIBLE : View.GONE);
    }

    // ------------------------------------
    // Abstract methods
    // ------------------------------------

    @Override
    protected MenuManager.MenuContext getMenuContext() {
        return MenuManager.MenuContext.FAVORITES;
    }
}
