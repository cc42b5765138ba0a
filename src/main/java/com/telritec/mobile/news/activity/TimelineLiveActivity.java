package com.telritec.mobile.news.activity;

import android.os.Bundle;
import android.view.View;

import com.telritec.mobile.common.helper.APIUpgradeHelper;
import com.telritec.mobile.news.R;
import com.telritec.mobile.news.entity.dpi.DPISection;
import com.telritec.mobile.news.fragment.SectionTemplateTimelineLiveFragment;
import com.telritec.mobile.news.helper.ToolbarHelper;

/**
 * Shows one live-timeline section on its own screen, titled by its label.
 */
public class TimelineLiveActivity extends AbstractBaseActivity {

    private static final String TAG = TimelineLiveActivity.class.getSimpleName();

    /*------------------------------------ Params ----------------------------------------*/
    /** The TIMELINE_LIVE section to show (Parcelable DPISection). */
    public static final String EXTRA__SECTION = "extra.section";

    /*------------------------------------ Life Cycle ----------------------------------------*/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View mainView = APIUpgradeHelper.inflate(getLayoutInflater(), R.layout.activity_timeline_live, false);
        // Index 0: the content comes first in the drawer layout, under the drawer.
        mDrawerLayout.addView(mainView, 0);

        DPISection section = getIntent().getParcelableExtra(EXTRA__SECTION);

        ToolbarHelper.setUniversalToolbarTheme(this, getSupportActionBar(), mToolbar, false, true, section.getLabel(), section.getColor());

        // A re-created screen gets its fragment back from the fragment manager.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.frameLayout_fragment, SectionTemplateTimelineLiveFragment.newInstance(section))
                    .commit();
        }
    }
}
