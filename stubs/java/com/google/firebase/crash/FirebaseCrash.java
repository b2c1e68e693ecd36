// Stand-in for com.google.firebase.crash.FirebaseCrash (Firebase Crash Reporting, not served by
// Maven Central). Reports go to the Android log instead of a crash service.
package com.google.firebase.crash;

import android.util.Log;

public class FirebaseCrash {

    private FirebaseCrash() {
    }

    public static void report(Throwable throwable) {
        Log.e("FirebaseCrash", "report", throwable);
    }
}
