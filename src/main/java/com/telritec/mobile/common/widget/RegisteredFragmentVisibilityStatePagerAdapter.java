package com.telritec.mobile.common.widget;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.telritec.mobile.common.fragment.AbstractVisibleFragment;

/**
 * FragmentStatePagerAdapter that keeps the fragments it has created by position and tells an
 * {@link AbstractVisibleFragment} when it becomes the current page.
 */
public abstract class RegisteredFragmentVisibilityStatePagerAdapter extends FragmentStatePagerAdapter {

    private final SparseArray<Fragment> mRegisteredFragments = new SparseArray<>();

    private Object mCurrentPrimaryItem;

    public RegisteredFragmentVisibilityStatePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        mRegisteredFragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        mRegisteredFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);

        if (object != mCurrentPrimaryItem) {
            mCurrentPrimaryItem = object;
            // A page that is not resumed yet is told from its own onResume (its user-visible hint
            // is now true), so it is told once.
            if (object instanceof AbstractVisibleFragment && ((AbstractVisibleFragment) object).isResumed()) {
                ((AbstractVisibleFragment) object).onFragmentVisibleToUser();
            }
        }
    }

    /**
     * @param position The page position
     * @return The fragment created for this position, or null if the pager has not created it
     */
    public Fragment getRegisteredFragment(int position) {
        return mRegisteredFragments.get(position);
    }
}
