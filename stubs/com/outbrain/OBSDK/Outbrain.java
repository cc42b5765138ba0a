/* Stand-in for the Outbrain SDK, which no registry here serves: register() keeps the app key and
 * contacts nobody. */
package com.outbrain.OBSDK;

import android.content.Context;

/**
 * Registration of the app with its key.
 */
public class Outbrain {

    private static String sAppKey;

    private Outbrain() {
    }

    public static synchronized void register(Context context, String appKey) {
        sAppKey = appKey;
    }

    /**
     * @return the key of the last {@link #register} call, or null.
     */
    public static synchronized String getAppKey() {
        return sAppKey;
    }
}
