package mob.smart.tube.activities;

/**
 * Runs OneVideoActivity.releaseVideo on the activity captured when the task was created.
 */
final class OneVideoReleaseTask implements java.lang.Runnable {
    @Override public final void run() {
        OneVideoActivity.releaseVideo(this.activity);
    }
    private final OneVideoActivity activity;
    private OneVideoReleaseTask(OneVideoActivity activity) {
        this.activity = activity;
    }
    public final static java.lang.Runnable create(OneVideoActivity activity) {
        return (new OneVideoReleaseTask(activity));
    }
}
