package mob.smart.tube.activities;

/**
 * Runs OneVideoActivity.resumeVideo on the activity captured when the task was created.
 */
final class OneVideoResumeTask implements java.lang.Runnable {
    @Override public final void run() {
        OneVideoActivity.resumeVideo(this.activity);
    }
    private final OneVideoActivity activity;
    private OneVideoResumeTask(OneVideoActivity activity) {
        this.activity = activity;
    }
    public final static java.lang.Runnable create(OneVideoActivity activity) {
        return (new OneVideoResumeTask(activity));
    }
}
