/* Stand-in for the Fabric SDK, which no registry here serves: with() starts nothing and keeps
 * the kits it was given. */
package io.fabric.sdk.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Holds the kits of the last {@link #with} call.
 */
public class Fabric {

    private static Fabric sInstance;

    private final List<Kit> mKits;

    private Fabric(Kit[] kits) {
        mKits = new ArrayList<>(Arrays.asList(kits));
    }

    /**
     * "Starts" the kits: keeps them.
     *
     * @param context the context.
     * @param kits    the kits.
     * @return the instance holding them.
     */
    public static synchronized Fabric with(Context context, Kit... kits) {
        sInstance = new Fabric(kits);
        return sInstance;
    }

    /**
     * @return the instance of the last {@link #with} call, or null before any.
     */
    public static synchronized Fabric getInstance() {
        return sInstance;
    }

    /**
     * @return a copy of the kits started, in the order given.
     */
    public List<Kit> getKits() {
        return new ArrayList<>(mKits);
    }
}
