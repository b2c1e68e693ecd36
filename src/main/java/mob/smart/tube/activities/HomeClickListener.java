/*
 * Click listener that opens search on HomeActivity by calling showSearch(true, true) on every
 * click; create returns it typed as the plain interface.
 */
package mob.smart.tube.activities;

import android.view.View;

final class HomeClickListener implements View.OnClickListener {
    private final HomeActivity activity;

    private HomeClickListener(HomeActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(HomeActivity activity) {
        return new HomeClickListener(activity);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        this.activity.showSearch(true, true);
    }
}
