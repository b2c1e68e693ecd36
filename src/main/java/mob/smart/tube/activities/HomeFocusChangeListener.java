/*
 * Passes each focus change, with the view and its new focus flag unchanged, to
 * HomeActivity.onSearchFocusChange; create is the only way to build one because the constructor is
 * private.
 */
package mob.smart.tube.activities;

import android.view.View;

final class HomeFocusChangeListener implements View.OnFocusChangeListener {
    private final HomeActivity activity;

    private HomeFocusChangeListener(HomeActivity activity) {
        this.activity = activity;
    }

    public static View.OnFocusChangeListener create(HomeActivity activity) {
        return new HomeFocusChangeListener(activity);
    }

    @Override // android.view.View.OnFocusChangeListener
    public void onFocusChange(View view, boolean hasFocus) {
        this.activity.onSearchFocusChange(view, hasFocus);
    }
}
