/* Stand-in for the Fabric SDK, which no registry here serves: the base of the kits that
 * Fabric.with() starts. */
package io.fabric.sdk.android;

/**
 * A kit started by {@link Fabric#with}.
 */
public abstract class Kit {
}
