package mob.smart.tube.activities;

/**
 * Runs OneVideoActivity.stopVideo on the activity captured when the task was created.
 */
final class OneVideoStopTask implements java.lang.Runnable {
    @Override public final void run() {
        OneVideoActivity.stopVideo(this.activity);
    }
    private final OneVideoActivity activity;
    private OneVideoStopTask(OneVideoActivity activity) {
        this.activity = activity;
    }
    public final static java.lang.Runnable create(OneVideoActivity activity) {
        return (new OneVideoStopTask(activity));
    }
}
