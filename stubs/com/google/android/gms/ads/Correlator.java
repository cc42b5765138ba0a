/* Stand-in for the Google Mobile Ads SDK (old DFP API), which no registry here serves: the
 * page-view correlator shared by ad requests. */
package com.google.android.gms.ads;

/**
 * Groups ad requests into one page view; {@link #reset()} starts a new page view.
 */
public class Correlator {

    private int mPageView;

    public Correlator() {
    }

    /**
     * Starts a new page view: requests made after this call belong to it.
     */
    public void reset() {
        mPageView++;
    }

    /**
     * @return how many times the correlator was reset (0 for a new one).
     */
    public int getPageView() {
        return mPageView;
    }
}
