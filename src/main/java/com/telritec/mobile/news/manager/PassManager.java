package com.telritec.mobile.news.manager;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.telritec.mobile.common.async.AbstractAsyncTaskLoader;
import com.telritec.mobile.news.entity.replica.REPNewspaper;
import com.telritec.mobile.news.interfaces.manager.IPassManager;

/**
 * Passes of the user: their number comes from the SSO credits service, asked on a loader; the
 * result goes to the registered IPassManager.
 */
public class PassManager {

    private static final String TAG = PassManager.class.getSimpleName();

    private static final int LOADER__CREDITS = 41;

    private static IPassManager mIPassManager;
    private static LoaderManager mLoaderManager;

    public static void setIPassManager(IPassManager iPassManager) {
        mIPassManager = iPassManager;
    }

    public static void setLoaderManager(LoaderManager loaderManager) {
        mLoaderManager = loaderManager;
    }

    /**
     * Nothing to keep: the result goes to the IPassManager, no fragment is shown.
     */
    public static void setFragmentManager(FragmentManager fragmentManager) {
    }

    /**
     * Asks the number of passes of the user (off the main thread); IPassManager.onUsePassListener
     * gets true when there is at least one.
     *
     * @param context   the context.
     * @param newspaper the newspaper to read with a pass, given back to the listener (may be null).
     */
    public static void updateNumberOfPass(Context context, REPNewspaper newspaper) {
        mLoaderManager.restartLoader(LOADER__CREDITS, null, new CreditsLoaderCallback(context, newspaper));
    }

    private static class CreditsLoaderCallback implements LoaderManager.LoaderCallbacks<Integer> {

        private Context mContext;
        private REPNewspaper mNewspaper;

        CreditsLoaderCallback(Context context, REPNewspaper newspaper) {
            mContext = context;
            mNewspaper = newspaper;
        }

        @Override
        public Loader<Integer> onCreateLoader(int id, Bundle args) {
            return new CreditsLoaderAsync(mContext);
        }

        @Override
        public void onLoadFinished(Loader<Integer> loader, Integer credits) {
            if (mIPassManager != null) {
                mIPassManager.onUsePassListener(credits != null && credits > 0, mNewspaper);
            }
        }

        @Override
        public void onLoaderReset(Loader<Integer> loader) {
        }
    }

    private static class CreditsLoaderAsync extends AbstractAsyncTaskLoader<Integer> {

        CreditsLoaderAsync(Context context) {
            super(context);
        }

        @Override
        public Integer loadInBackground() {
            return SSOManager.refreshCredits(getContext());
        }
    }
}
