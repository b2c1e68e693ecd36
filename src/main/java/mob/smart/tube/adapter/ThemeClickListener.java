package mob.smart.tube.adapter;

import android.view.View;

import mob.smart.tube.models.db.Theme;
import mob.smart.tube.viewholders.CheckableVideoHolder;

/**
 * Click handler for one theme row; it keeps the theme and the holder it was created for and passes
 * both, with the clicked view, to the owning adapter.
 */
final class ThemeClickListener implements View.OnClickListener {
    private final Theme theme;
    private final CheckableVideoHolder target;
    private final ThemesAdapter owner;

    private ThemeClickListener(ThemesAdapter owner, Theme theme, CheckableVideoHolder target) {
        this.owner = owner;
        this.theme = theme;
        this.target = target;
    }

    /**
     * Every call builds a new listener, so none is shared between rows.
     */
    public static View.OnClickListener create(ThemesAdapter owner, Theme theme, CheckableVideoHolder target) {
        return new ThemeClickListener(owner, theme, target);
    }

    @Override
    public final void onClick(View v) {
        ThemesAdapter.access$4500(owner, theme, target, v);
    }
}
