/*
 * OrmLite entity for the theme table. setPicked and setPageSeen change one field, then write the
 * whole row back through the theme DAO inside a batch task. Any failure is logged and swallowed,
 * so after an error the in-memory value can differ from the stored row.
 */
package mob.smart.tube.models.db;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import mob.smart.tube.db.DatabaseManager;
import mob.smart.tube.tools.AppLogger;

@DatabaseTable(tableName = "theme")
public class Theme {
    /**
     * The primary key, which update uses to find the row to overwrite.
     */
    @DatabaseField(index = true, id = true)
    private Integer id;
    @DatabaseField
    private String title;
    /**
     * Stored as one serialized column rather than as a separate table of categories.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private String[] youtubeCategories;
    @DatabaseField
    private String drawable;
    @DatabaseField
    private boolean picked = false;
    @DatabaseField
    private String pageSeen;

    /**
     * OrmLite needs a no-argument constructor to build objects from query results.
     */
    public Theme() {
    }

    public Theme(final Integer id, final String title,
                 final String[] youtubeCategories, final String drawable) {
        this.id = id;
        this.title = title;
        this.youtubeCategories = youtubeCategories;
        this.drawable = drawable;
    }

    public Integer getId() {
        return id;
    }

    public String getTitle() {
        return this.title;
    }

    public void setPicked(final boolean picked) {
        this.picked = picked;
        // update writes every persisted field of this object, so any unsaved change to another
        // field is stored here too.
        try {
            DatabaseManager.getHelper().getThemeDao().callBatchTasks(
                    () -> DatabaseManager.getHelper().getThemeDao().update(this));
        } catch (final Exception e) {
            AppLogger.getInstance().logException(e);
        }
    }

    public boolean isPicked() {
        return this.picked;
    }

    public String[] getYoutubeCategories() {
        return this.youtubeCategories;
    }

    public String getDrawable() {
        return this.drawable;
    }

    public String getPageSeen() {
        return this.pageSeen;
    }

    public void setPageSeen(final String pageSeen) {
        this.pageSeen = pageSeen;
        try {
            DatabaseManager.getHelper().getThemeDao().callBatchTasks(
                    () -> DatabaseManager.getHelper().getThemeDao().update(this));
        } catch (final Exception e) {
            AppLogger.getInstance().logException(e);
        }
    }
}
