package com.telritec.mobile.news.activity;

import android.os.Bundle;
import android.view.View;

import com.telritec.mobile.common.helper.APIUpgradeHelper;
import com.telritec.mobile.news.R;
import com.telritec.mobile.news.entity.dpi.DPISection;
import com.telritec.mobile.news.fragment.SectionTemplateSmartFragment;
import com.telritec.mobile.news.helper.ToolbarHelper;
import com.telritec.mobile.news.manager.dpi.MenuManager;

/**
 * Shows the articles of one section, the Parcelable {@link DPISection} "extra.section", in a
 * {@link SectionTemplateSmartFragment}, titled by the section label.
 * <p/>
 * The drawer entry is GALLERY, or the ordinal "extra.menu_context" when given (a city opened from
 * the city search).
 */
public class GalleryActivity extends AbstractBaseActivity {

    private static final String TAG = GalleryActivity.class.getSimpleName();

    // ------------------------------------
    // Activity life
    // ------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View mainView = APIUpgradeHelper.inflate(getLayoutInflater(), R.layout.activity_section, false);
        mDrawerLayout.addView(mainView, 0);

        DPISection section = getIntent().getExtras().getParcelable(ArticlesNewsActivity.EXTRA__SECTION);

        ToolbarHelper.setUniversalToolbarTheme(this, getSupportActionBar(), mToolbar, false, true, section.getLabel(), section.getColor());
        displayActionBarDrawerToggleIcon();

        // A re-created activity gets its fragment back from the FragmentManager.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frameLayout_section, SectionTemplateSmartFragment.newInstance(section, 0))
                    .commit();
        }
    }

    // ------------------------------------
    // Abstract methods
    // ------------------------------------

    @Override
    protected MenuManager.MenuContext getMenuContext() {
        return getMenuContextExtra(MenuManager.MenuContext.GALLERY);
    }
}
