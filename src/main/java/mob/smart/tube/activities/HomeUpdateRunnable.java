/*
 * Runnable wrapper that calls HomeActivity.updateHome when run, so the update can be handed
 * wherever a Runnable is expected.
 */
package mob.smart.tube.activities;

final class HomeUpdateRunnable implements Runnable {
    private final HomeActivity activity;

    private HomeUpdateRunnable(HomeActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(HomeActivity activity) {
        return new HomeUpdateRunnable(activity);
    }

    @Override // java.lang.Runnable
    public void run() {
        this.activity.updateHome();
    }
}
