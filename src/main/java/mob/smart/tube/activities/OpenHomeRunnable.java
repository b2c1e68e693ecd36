/*
 * Runnable wrapper whose run calls HomeActivity.openHome on the activity passed to create.
 */
package mob.smart.tube.activities;

final class OpenHomeRunnable implements Runnable {
    private final HomeActivity activity;

    private OpenHomeRunnable(HomeActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(HomeActivity activity) {
        return new OpenHomeRunnable(activity);
    }

    @Override // java.lang.Runnable
    public void run() {
        this.activity.openHome();
    }
}
