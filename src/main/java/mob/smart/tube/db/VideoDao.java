/*
 * Extends the OrmLite base DAO for videos with a lookup by the video_id column. findByVideoId
 * limits the query to one row and returns that row, or null when no video matches.
 */
package mob.smart.tube.db;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.List;

import mob.smart.tube.models.db.Video;

public final class VideoDao extends BaseDaoImpl<Video, Integer> {

    protected VideoDao(ConnectionSource connectionSource, Class<Video> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    // Ищем видео по video_id из БД
    public final Video findByVideoId(String videoId) throws SQLException {
        Video result;
        QueryBuilder<Video, Integer> qb = queryBuilder();
        // At most one row is fetched; if several rows share a video_id, whichever the database
        // returns first is used.
        qb.limit(1L);
        Where<Video, Integer> where = qb.where();
        where.eq("video_id", videoId);

        List<Video> videoList = query(qb.prepare());

        if (videoList != null && videoList.size() > 0) {
            result = videoList.get(0);
        } else {
            result = null;
        }

        return result;
    }

}
