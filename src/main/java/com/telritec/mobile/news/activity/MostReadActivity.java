package com.telritec.mobile.news.activity;

import com.telritec.mobile.news.manager.dpi.MenuManager;

/**
 * The most read articles: the section "extra.section" shown as {@link GalleryActivity} does.
 */
public class MostReadActivity extends GalleryActivity {

    private static final String TAG = MostReadActivity.class.getSimpleName();

    @Override
    protected MenuManager.MenuContext getMenuContext() {
        return MenuManager.MenuContext.MOST_READ;
    }
}
