package mob.smart.tube.activities;

/**
 * Holds no state, so a single shared instance runs OneVideoActivity$2.reload() each time.
 */
final class ReloadTask implements java.lang.Runnable {
    @Override public final void run() {
        OneVideoActivity$2.reload();
    }
    private final static ReloadTask INSTANCE;
    static {
        INSTANCE = new ReloadTask();
    }
    private ReloadTask() {
    }
    public final static java.lang.Runnable getInstance() {
        return INSTANCE;
    }
}
