/* Stand-in for the Fabric SDK, which no registry here serves: with() starts nothing. */
package io.fabric.sdk.android;

import android.content.Context;

/**
 * Starts the kits of the app.
 */
public class Fabric {

    private Fabric() {
    }

    /**
     * Would start the kits: nothing to do.
     *
     * @param context the context.
     * @param kits    the kits.
     */
    public static void with(Context context, Kit... kits) {
    }
}
