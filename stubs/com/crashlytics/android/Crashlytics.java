/* Stand-in for the Crashlytics kit, which no registry here serves: a kit that reports
 * nothing. */
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

/**
 * The crash reporting kit (does nothing).
 */
public class Crashlytics extends Kit {

    public Crashlytics() {
    }
}
