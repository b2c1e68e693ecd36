package mob.smart.tube.activities;

/**
 * Holds no state, so a single shared instance sends OneVideoActivity.handler a message each time.
 */
final class ReloadTask implements java.lang.Runnable {
    @Override public final void run() {
        OneVideoActivity.handler.sendMessage(new android.os.Message());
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
