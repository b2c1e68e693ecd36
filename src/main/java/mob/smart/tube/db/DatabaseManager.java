package mob.smart.tube.db;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;

/**
 * The app's database holder: opens the one DatabaseHelper when the process starts, hands it out
 * to the screens and the models, and releases it when the process ends.
 */
public final class DatabaseManager {
    private static DatabaseHelper helper;

    public static void initialize(Context context) {
        helper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
    }

    public static DatabaseHelper getHelper() {
        return helper;
    }

    public static void release() {
        OpenHelperManager.releaseHelper();
        helper = null;
    }
}
