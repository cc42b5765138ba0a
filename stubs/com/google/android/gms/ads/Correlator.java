/* Stand-in for the Google Mobile Ads SDK (old DFP API), which no registry here serves: the
 * page-view correlator shared by ad requests. */
package com.google.android.gms.ads;

/**
 * Groups ad requests into one page view; the stand-in keeps no page view.
 */
public class Correlator {

    public Correlator() {
    }

    /**
     * Would start a new page view: nothing to do.
     */
    public void reset() {
    }
}
