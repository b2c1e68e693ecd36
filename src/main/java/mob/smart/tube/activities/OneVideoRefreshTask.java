package mob.smart.tube.activities;

/**
 * Runs OneVideoActivity.refreshVideo on the activity captured when the task was created.
 */
final class OneVideoRefreshTask implements java.lang.Runnable {
    @Override public final void run() {
        OneVideoActivity.refreshVideo(this.activity);
    }
    private final OneVideoActivity activity;
    private OneVideoRefreshTask(OneVideoActivity activity) {
        this.activity = activity;
    }
    public final static java.lang.Runnable create(OneVideoActivity activity) {
        return (new OneVideoRefreshTask(activity));
    }
}
