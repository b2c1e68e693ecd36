/*
 * Shows the selectable themes as checkable cards and applies the pick rules on tap. Each bind
 * recounts the picked themes across all rows into pickedCount, and each successful toggle then
 * moves the count by one. Every row's payload must be a Theme, because the recount casts each
 * item. The hosting ThemesActivity's done control is shown on each tap while any theme is picked.
 */
package mob.smart.tube.adapter;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import mob.smart.tube.MainApplication;
import mob.smart.tube.activities.ThemesActivity;
import mob.smart.tube.models.Data;
import mob.smart.tube.models.db.Theme;
import mob.smart.tube.viewholders.CheckableVideoHolder;

public final class ThemesAdapter extends HomeFeedAdapter {
    /**
     * pickedCount is counted from the list on each bind and kept by clicks. maxPicks caps new picks
     * at 12.
     */
    int pickedCount = 0;
    int maxPicks = 12;

    public ThemesAdapter(Context context) {
        this.context = context;
    }

    @Override
    public final void bindTheme(int pos, final CheckableVideoHolder vh) {
        final Theme theme = (Theme) items.get(pos).getData();
        vh.title.setText(theme.getTitle());

        // Binding only ever shows the done control. Hiding it happens only in the click handler.
        if (theme.isPicked()) {
            ((ThemesActivity)context).setDoneVisible(true);
        }
        // Counted anew, so a row bound again does not count its pick twice.
        pickedCount = 0;
        for (Data item : items) {
            if (((Theme) item.getData()).isPicked()) pickedCount ++;
        }

        // Exactly one of the two marks is visible for a given pick state.
        vh.checked.setVisibility(theme.isPicked() ? View.VISIBLE : View.GONE);
        vh.unchecked.setVisibility(!theme.isPicked() ? View.VISIBLE : View.GONE);

        if (vh.image.getTag() == null || !vh.image.getTag().equals(theme.getDrawable())) {
            vh.image.setImageDrawable(getDrawableByName(theme.getDrawable()));
            vh.image.setAlpha(0.8f);
            vh.image.setTag(theme.getDrawable());
        }

        // For example, once themes exist and only one is picked, tapping that theme passes none of
        // the three checks, so it stays picked. With 12 picked, tapping an unpicked theme passes
        // this check but fails the limit check below.
        vh.cardView.setOnClickListener(view -> {
            // Toggle only while the pick limit allows it and, once themes exist, at least one stays picked
            if (!MainApplication.hasThemes() && !theme.isPicked()
                    || MainApplication.hasThemes() && pickedCount - 1 > 0
                    || !theme.isPicked()) {
                if (pickedCount < maxPicks || theme.isPicked()) {
                    theme.setPicked(!theme.isPicked());

                    vh.checked.setVisibility(theme.isPicked() ? View.VISIBLE : View.GONE);
                    vh.unchecked.setVisibility(!theme.isPicked() ? View.VISIBLE : View.GONE);

                    if (theme.isPicked()) {
                        // The first pick sets hasThemes app-wide. From then on, deselecting
                        // requires that another theme stays picked.
                        MainApplication.setHasThemes(true);
                        pickedCount ++;
                    } else {
                        pickedCount --;
                    }
                }
            }

            ((ThemesActivity)context).setDoneVisible(pickedCount > 0);
        });
    }

    @Override
    public final void onThemeCardCreated(CheckableVideoHolder vh) {
        final FrameLayout.LayoutParams paramsImage = (FrameLayout.LayoutParams)vh.image.getLayoutParams();
        // The float cast keeps the division fractional. For example, a shorter side of 1080 and 3
        // columns give 360 × 9 / 16 = 202.5, rounded to 203.
        paramsImage.height = Math.round((float)MainApplication.getScreenMinSide() / MainApplication.getSafeColumnCount() / 16f * 9f);
        vh.image.setLayoutParams(paramsImage);
    }
}
