/*
 * Calls OneVideoActivity.loadVideo on the instance captured at creation, so that call can be
 * posted as a Runnable.
 */
package mob.smart.tube.activities;

final class OneVideoLoadTask implements java.lang.Runnable {
    @Override public final void run() {
        this.activity.loadVideo();
    }
    private final OneVideoActivity activity;
    private OneVideoLoadTask(OneVideoActivity activity) {
        this.activity = activity;
    }
    public final static java.lang.Runnable create(OneVideoActivity activity) {
        return (new OneVideoLoadTask(activity));
    }
}
