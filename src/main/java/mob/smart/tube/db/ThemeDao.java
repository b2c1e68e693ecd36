/*
 * Adds to the OrmLite base DAO for themes a query for rows whose picked column is true.
 * getPickedThemes returns the matching rows, or a new empty list when there are none, so callers
 * such as loadCategories can iterate without a null check.
 */
package mob.smart.tube.db;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import mob.smart.tube.models.db.Theme;

public final class ThemeDao extends BaseDaoImpl<Theme, Integer> {

    /**
     * Protected, so it is built within the package, by DatabaseHelper.getThemeDao.
     */
    protected ThemeDao(ConnectionSource connectionSource, Class<Theme> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    // Получаем все выбранные темы из БД
    public final List<Theme> getPickedThemes() throws SQLException {
        List<Theme> result;
        QueryBuilder<Theme, Integer> qb = queryBuilder();

        Where<Theme, Integer> where = qb.where();
        where.eq("picked", true);
        if (query(qb.prepare()).size() > 0) {
            result = query(qb.prepare());
        } else {
            result = new ArrayList<>();
        }
        return result;
    }

}
