/*
 * Writes a database file in the old layout by hand for versions 1 and 2, then opens it through
 * DatabaseManager. It checks that the helper upgrades the file to version 3, keeps the stored
 * favourite and can store a theme's pageSeen.
 */
package mob.smart.tube;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import mob.smart.tube.db.DatabaseManager;
import mob.smart.tube.models.db.Theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DatabaseUpgradeTest {

    @Test
    public void versionOneAndTwoDatabasesOpenAsVersionThreeKeepingVideos() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        for (int version = 1; version <= 2; version++) {
            // Versions 1 and 2 had the theme table without pageSeen.
            DatabaseManager.release();
            File file = context.getDatabasePath("smarttube.db");
            // Each round starts from an empty file rather than upgrading the previous round's.
            SQLiteDatabase.deleteDatabase(file);
            SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
            old.execSQL("CREATE TABLE `video` (`image` VARCHAR, `title` VARCHAR, `favorite` BOOLEAN, `lastView` BIGINT DEFAULT 0, "
                    + "`favoriteDate` BIGINT DEFAULT 0, `video_id` VARCHAR, PRIMARY KEY (`video_id`))");
            old.execSQL("CREATE TABLE `theme` (`id` INTEGER, `title` VARCHAR, `youtubeCategories` BLOB, `drawable` VARCHAR, "
                    + "`picked` BOOLEAN, PRIMARY KEY (`id`))");
            old.execSQL("INSERT INTO `video` (`video_id`, `title`, `favorite`) VALUES (?, ?, ?)", new Object[]{"old" + version, "Kept", 1});
            // The stored version number is what decides which upgrade steps the helper runs when
            // it opens the file.
            old.setVersion(version);
            old.close();

            DatabaseManager.initialize(context);
            assertEquals(3, DatabaseManager.getHelper().getReadableDatabase().getVersion());
            assertTrue(DatabaseManager.getHelper().getVideoDao().findByVideoId("old" + version).isFavorite());
            Theme theme = new Theme(1, "Music", new String[]{"music"}, "theme_1");
            DatabaseManager.getHelper().getThemeDao().create(theme);
            theme.setPageSeen("token" + version);
            // Reading the theme back by id exercises the pageSeen column that the old table
            // lacked.
            assertEquals("token" + version, DatabaseManager.getHelper().getThemeDao().queryForId(1).getPageSeen());
        }
    }
}
