package mob.smart.tube.callbacks;

import android.os.Message;

/**
 * Holds no state, so one shared instance serves every caller; run only forwards to
 * the fragment's handler.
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
        HomeVideosFragment.handler.sendMessage(new Message());
    }
}
