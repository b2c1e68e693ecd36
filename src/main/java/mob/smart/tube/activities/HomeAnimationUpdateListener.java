/*
 * Forwards each frame of a ValueAnimator to HomeActivity.onToolbarAnimationUpdate, so the activity
 * drives its toolbar animation in one place; create hides the private constructor behind the
 * listener interface type.
 */
package mob.smart.tube.activities;

import android.animation.ValueAnimator;

final class HomeAnimationUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    private final HomeActivity activity;

    private HomeAnimationUpdateListener(HomeActivity activity) {
        this.activity = activity;
    }

    public static ValueAnimator.AnimatorUpdateListener create(HomeActivity activity) {
        return new HomeAnimationUpdateListener(activity);
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        this.activity.onToolbarAnimationUpdate(valueAnimator);
    }
}
