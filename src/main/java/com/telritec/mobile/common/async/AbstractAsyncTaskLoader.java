package com.telritec.mobile.common.async;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

/**
 * AsyncTaskLoader that keeps its result: a started loader delivers the kept result, or loads when
 * it has none. Subclasses only implement {@link #loadInBackground()}.
 *
 * @param <T> The result type
 */
public abstract class AbstractAsyncTaskLoader<T> extends AsyncTaskLoader<T> {

    private T mResult;

    /**
     * True once a result (possibly null) has been delivered and kept.
     */
    private boolean mHasResult = false;

    public AbstractAsyncTaskLoader(Context context) {
        super(context);
    }

    @Override
    protected void onStartLoading() {
        if (mHasResult) {
            deliverResult(mResult);
        } else {
            forceLoad();
        }
    }

    @Override
    public void deliverResult(T data) {
        if (isReset()) {
            return;
        }
        mResult = data;
        mHasResult = true;
        if (isStarted()) {
            super.deliverResult(data);
        }
    }

    @Override
    protected void onReset() {
        super.onReset();
        mResult = null;
        mHasResult = false;
    }
}
