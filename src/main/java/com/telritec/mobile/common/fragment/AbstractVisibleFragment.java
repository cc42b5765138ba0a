package com.telritec.mobile.common.fragment;

import android.support.v4.app.Fragment;

/**
 * Fragment told each time it becomes visible to the user through
 * {@link #onFragmentVisibleToUser()}.
 * <p>
 * Inside a pager run by RegisteredFragmentVisibilityStatePagerAdapter, the adapter calls it when
 * the fragment becomes the current page while already resumed; a current page (user-visible hint
 * true) that is not resumed yet gets it from {@link #onResume()}. A fragment hosted alone keeps the
 * default hint (true) and gets it from {@link #onResume()}.
 */
public abstract class AbstractVisibleFragment extends Fragment {

    /**
     * Called each time the fragment becomes visible to the user.
     */
    public abstract void onFragmentVisibleToUser();

    @Override
    public void onResume() {
        super.onResume();

        // Pages of a pager other than the current one have the hint set to false by the adapter.
        if (getUserVisibleHint()) {
            onFragmentVisibleToUser();
        }
    }
}
