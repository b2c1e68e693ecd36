/*
 * Opens the app's SQLite database through OrmLite, creates the video and theme tables on first
 * use, and upgrades older schemas. It hands out one lazily created DAO per table, built on the
 * helper's connection source.
 */
package mob.smart.tube.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

import mob.smart.tube.models.db.Theme;
import mob.smart.tube.models.db.Video;
import mob.smart.tube.tools.AppLogger;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
    private static final String DATABASE_NAME = "smarttube.db";
    /**
     * Raising this number makes the platform call onUpgrade with the old version, so each change
     * to the tables needs its own step there.
     */
    private static final int DATABASE_VERSION = 3;

    private VideoDao videoDao = null;
    private ThemeDao themeDao = null;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, Video.class);
            TableUtils.createTable(connectionSource, Theme.class);
        } catch (SQLException e) {
            // The error is logged and rethrown unchecked, so opening the database fails rather
            // than running without tables.
            AppLogger.getInstance().logException(e);
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            // A version 1 database gets the theme table recreated with pageSeen, and a version 2
            // database runs only the ALTER. The first block drops the theme table, so stored
            // themes are lost.
            if (oldVersion < 2) {
                TableUtils.dropTable(connectionSource, Theme.class, true);
                TableUtils.createTable(connectionSource, Theme.class);
            }
            if (oldVersion == 2) {
                // добавляем колонку pageSeen в таблицу тем
                getThemeDao().executeRaw("ALTER TABLE `theme` ADD COLUMN pageSeen STRING;");
            }
        } catch (SQLException e) {
            AppLogger.getInstance().logException(e);
            // As in onCreate, a failed migration stops the database from opening.
            throw new RuntimeException(e);
        }
    }

    /**
     * Created on the first call and returned again on later calls.
     */
    public final VideoDao getVideoDao() throws SQLException {
        if (videoDao == null) {
            videoDao = new VideoDao(getConnectionSource(), Video.class);
        }
        return videoDao;
    }

    /**
     * Created on the first call and returned again on later calls; loadCategories reads the picked
     * themes through it.
     */
    public final ThemeDao getThemeDao() throws SQLException {
        if (themeDao == null) {
            themeDao = new ThemeDao(getConnectionSource(), Theme.class);
        }
        return themeDao;
    }

    @Override
    public void close() {
        super.close();
        // After closing, the next getVideoDao call builds a new DAO.
        videoDao = null;
    }
}
