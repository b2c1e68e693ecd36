/*
 * Serves both as a Gson model of a video item and as an OrmLite row in the video table. images has
 * no DatabaseField, so it exists only after JSON parsing, and setImageUrl must run then to copy
 * one thumbnail URL into the stored image column. setFavorite and setDateLastView stamp the
 * current time and write the whole row back through the video DAO, logging any failure instead of
 * throwing.
 */
package mob.smart.tube.models.db;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

import mob.smart.tube.db.DatabaseManager;
import mob.smart.tube.models.ImageFile;
import mob.smart.tube.models.Images;
import mob.smart.tube.tools.AppLogger;

@DatabaseTable(tableName = "video")
public class Video {

    @SerializedName("thumbnails")
    @Expose
    private Images images;

    @Expose
    @DatabaseField
    private String image;

    @SerializedName("title")
    @DatabaseField()
    private String title;

    /**
     * Boxed, so a row without a value reads as null; isFavorite treats null as false.
     */
    @DatabaseField(index = true)
    private Boolean favorite;

    /**
     * defaultValue sets the column default, and the initializer gives new objects the same 0.
     */
    @DatabaseField(defaultValue = "0")
    private Long lastView = 0l;

    public Long getFavoriteDate() {
        return favoriteDate;
    }

    public void setFavoriteDate(Long favoriteDate) {
        this.favoriteDate = favoriteDate;
    }

    @DatabaseField(defaultValue = "0")
    private Long favoriteDate = 0l;

    @SerializedName("id")
    @DatabaseField(id = true, index = true)
    private String video_id;

    public String getVideoId() {
        return video_id;
    }

    public void setVideo_id(String video_id) {
        this.video_id = video_id;
    }

    /**
     * Returns an empty string when the title is null, so callers need no null check.
     */
    public String getTitle() {
        return title == null ? "" : title;
    }

    public String getImage() {
        return image;
    }

    /**
     * Takes the first non-null size, largest first: maxres, standard, high, medium, then default.
     * For example, with only high and default present, image gets the high URL. If images is null,
     * or every size is null, the resulting exception is caught and logged, and image keeps its old
     * value.
     */
    public void setImageUrl() {
        ImageFile imageTemp = null;
        try {
            if (images.getMaxres() != null)
                imageTemp = images.getMaxres();
            else if (images.getStandard() != null)
                imageTemp = images.getStandard();
            else if (images.getHigh() != null)
                imageTemp = images.getHigh();
            else if (images.getMedium() != null)
                imageTemp = images.getMedium();
            else if (images.getDefault() != null)
                imageTemp = images.getDefault();
            assert imageTemp != null;
            image = imageTemp.getUrl();
        } catch (Exception e) {
            AppLogger.getInstance().logError(e.getMessage());
        }
    }

    public boolean isFavorite() {
        return favorite != null && favorite;
    }

    /**
     * favoriteDate is restamped on every call, including when the favourite is cleared.
     */
    public void setFavorite(final boolean favorite) {
        this.favorite = favorite;
        try {
            favoriteDate = new Date().getTime();
            DatabaseManager.getHelper().getVideoDao().callBatchTasks(() ->
                    DatabaseManager.getHelper().getVideoDao().update(this));
        } catch (final Exception e) {
            AppLogger.getInstance().logException(e);
        }
    }

    public void setDateLastView() {
        try {
            lastView = new Date().getTime();
            DatabaseManager.getHelper().getVideoDao().callBatchTasks(() ->
                    DatabaseManager.getHelper().getVideoDao().update(this));
        } catch (final Exception e) {
            AppLogger.getInstance().logException(e);
        }
    }

    public Long getLastView() {
        return lastView;
    }

    /**
     * Only sets the field and writes nothing to the database, unlike setDateLastView.
     */
    public void setLastView(final Long lastView) {
        this.lastView = lastView;
    }
}
