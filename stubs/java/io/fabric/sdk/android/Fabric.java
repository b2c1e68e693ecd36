// Stand-in for io.fabric.sdk.android.Fabric (Fabric SDK, not served by Maven Central). Starting
// kits only logs their names; nothing is sent anywhere.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {

    private static Fabric instance;

    private Fabric() {
    }

    public static synchronized Fabric with(Context context, Kit... kits) {
        if (instance == null) {
            instance = new Fabric();
        }
        for (Kit kit : kits) {
            Log.i("Fabric", "with " + kit.getClass().getName());
        }
        return instance;
    }
}
