/*
 * Deletes the theme row with id 5, if present, as a Callable that populateThemes passes to
 * callBatchTasks when themes already exist; one shared instance serves every call because it holds
 * no state.
 */
package mob.smart.tube;

import java.util.concurrent.Callable;

import mob.smart.tube.db.DatabaseManager;
import mob.smart.tube.models.db.Theme;

final class DeleteDefaultThemeTask implements Callable {

    private static final DeleteDefaultThemeTask INSTANCE = new DeleteDefaultThemeTask();

    private DeleteDefaultThemeTask() {
    }

    public static Callable getInstance() {

        return INSTANCE;

    }

    @Override
    public final Object call() throws Exception {

        Theme defaultTheme = DatabaseManager.getHelper().getThemeDao().queryForId(5);

        if (defaultTheme != null) {

            DatabaseManager.getHelper().getThemeDao().delete(defaultTheme);

        }

        return null;

    }

}
