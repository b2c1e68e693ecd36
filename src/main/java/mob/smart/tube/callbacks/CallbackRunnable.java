package mob.smart.tube.callbacks;

/**
 * Holds no state, so one shared instance serves every caller; run only forwards to
 * ItemsSubscriber.
 */
final class CallbackRunnable implements Runnable {
    private static final CallbackRunnable instance = new CallbackRunnable();

    private CallbackRunnable() {
    }

    public static Runnable getInstance() {
        return instance;
    }

    @Override
    public final void run() {
        ItemsSubscriber.access$4500();
    }
}
