/*
 * Wraps one Theme insert as a Callable so populateThemes can pass it to the theme DAO's
 * callBatchTasks; call creates that row and returns null.
 */
package mob.smart.tube;

import java.util.concurrent.Callable;

import mob.smart.tube.db.DatabaseManager;
import mob.smart.tube.models.db.Theme;

final class CreateThemeTask implements Callable {

    private final Theme theme;

    private CreateThemeTask(Theme theme) {

        this.theme = theme;

    }

    public static Callable forTheme(Theme theme) {

        return new CreateThemeTask(theme);

    }

    @Override
    public final Object call() throws Exception {

        DatabaseManager.getHelper().getThemeDao().create(theme);

        return null;

    }

}
