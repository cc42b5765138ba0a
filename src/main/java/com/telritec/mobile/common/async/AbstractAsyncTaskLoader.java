package com.telritec.mobile.common.async;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

/**
 * AsyncTaskLoader that loads once: a started loader loads only when it has delivered no result
 * yet. Each result is delivered once, even while stopped; the LoaderManager keeps the last one and
 * hands it to its callback at the next start. Subclasses only implement {@link #loadInBackground()}.
 *
 * @param <T> The result type
 */
public abstract class AbstractAsyncTaskLoader<T> extends AsyncTaskLoader<T> {

    /**
     * True once a result (possibly null) has been delivered.
     */
    private boolean mHasResult = false;

    public AbstractAsyncTaskLoader(Context context) {
        super(context);
    }

    @Override
    protected void onStartLoading() {
        if (!mHasResult) {
            forceLoad();
        }
    }

    @Override
    public void deliverResult(T data) {
        if (isReset()) {
            return;
        }
        mHasResult = true;
        super.deliverResult(data);
    }

    @Override
    protected void onReset() {
        super.onReset();
        mHasResult = false;
    }
}
