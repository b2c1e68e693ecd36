package mob.smart.tube.activities;

/**
 * Runs FavoriteActivity.showEmpty on the activity captured when the task was created.
 */
final class FavoriteEmptyTask implements java.lang.Runnable {
    @Override public final void run() {
        FavoriteActivity.showEmpty(this.activity);
    }
    private final FavoriteActivity activity;
    private FavoriteEmptyTask(FavoriteActivity activity) {
        this.activity = activity;
    }
    public final static java.lang.Runnable create(FavoriteActivity activity) {
        return (new FavoriteEmptyTask(activity));
    }
}
