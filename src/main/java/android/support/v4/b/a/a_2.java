package android.support.v4.b.a;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import mob.smart.tube.db.DatabaseHelper;

/**
 * The app's database holder: opens the one DatabaseHelper when the process starts, hands it out
 * to the screens and the models, and releases it when the process ends.
 */
public final class a_2 {
    private static DatabaseHelper helper;

    public static void a(Context context) {
        helper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
    }

    public static DatabaseHelper c() {
        return helper;
    }

    public static void d() {
        OpenHelperManager.releaseHelper();
        helper = null;
    }
}
