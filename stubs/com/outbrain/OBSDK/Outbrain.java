/* Stand-in for the Outbrain SDK, which no registry here serves: register() contacts nobody. */
package com.outbrain.OBSDK;

import android.content.Context;

/**
 * Registration of the app with its key.
 */
public class Outbrain {

    private Outbrain() {
    }

    public static void register(Context context, String appKey) {
    }
}
