/*
 * Forwards each ValueAnimator frame to HomeActivity.onMenuAnimationUpdate, which receives the
 * animator itself and can read its current animated value; create returns it as the listener
 * interface.
 */
package mob.smart.tube.activities;

import android.animation.ValueAnimator;

final class LeftMenuAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    private final HomeActivity activity;

    private LeftMenuAnimationListener(HomeActivity activity) {
        this.activity = activity;
    }

    public static ValueAnimator.AnimatorUpdateListener create(HomeActivity activity) {
        return new LeftMenuAnimationListener(activity);
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        this.activity.onMenuAnimationUpdate(valueAnimator);
    }
}
