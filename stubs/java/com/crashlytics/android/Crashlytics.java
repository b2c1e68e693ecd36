// Stand-in for com.crashlytics.android.Crashlytics (Crashlytics kit for Fabric, not served by
// Maven Central). Reports go to the Android log instead of a crash service.
package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {

    public static void logException(Throwable throwable) {
        Log.e("Crashlytics", "logException", throwable);
    }
}
