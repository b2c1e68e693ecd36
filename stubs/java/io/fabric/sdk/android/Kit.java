// Stand-in for io.fabric.sdk.android.Kit (Fabric SDK, not served by Maven Central): the base of
// what Fabric.with starts.
package io.fabric.sdk.android;

public abstract class Kit {
}
