package mob.smart.tube;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.WindowManagerGlobal;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import mob.smart.tube.adapter.HomeFeedAdapter;
import mob.smart.tube.models.db.Video;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Steps the screen tests share.
 */
public abstract class ScreenTest {

    private static final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void pauseFrames() {
        // As the app's onPause does, so that the first resume opens no splash.
        MainApplication.isAdDue(null);
        // Frames come only as the clock moves, so a spinner cannot keep the looper busy.
        ShadowChoreographer.setPaused(true);
    }

    /** Starts the screen; it is closed after the test. */
    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    /** Leaves the screen for another and comes back to it. */
    static void comeBack(Activity activity) {
        for (ActivityController<?> screen : screens) {
            if (screen.get() == activity) screen.pause().resume();
        }
    }

    /**
     * Leaving the screens cancels their image loads, which would land in the next test's frames,
     * and closing their windows stops their spinners (one hidden before its window came runs on).
     */
    @After
    public void closeScreens() {
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
        screens.clear();
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            windows.removeView(windows.getRootView(name), true);
        }
    }

    /** As TestSupport.idleUntil, with frames: a pending layout holds back posted answers. */
    static void waitFor(BooleanSupplier condition) {
        TestSupport.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return condition.getAsBoolean();
        });
    }

    /** The next intent the activity started, which must open the given screen. */
    static Intent started(Activity activity, Class<?> screen) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    static Video videoAt(RecyclerView list, int position) {
        return (Video) ((HomeFeedAdapter) list.getAdapter()).items.get(position).getData();
    }
}
