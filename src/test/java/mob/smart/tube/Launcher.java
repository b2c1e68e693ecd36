package mob.smart.tube;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.rahatarmanahmed.cpv.CircularProgressView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import mob.smart.tube.activities.SecurityActivity;
import mob.smart.tube.activities.ThemesActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as its host would: from the launcher activity, it follows each activity the app
 * starts, and for each screen prints its texts and writes a PNG under target/screens. With
 * -Dpick=N (or N,M,...) it taps those themes' cards on the theme picker (counted from 1 in the
 * grid), then the done button. Not part of the test run; the README gives the command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    @BeforeClass
    public static void startServer() {
        // Before the application is created, which builds the API client from the setting.
        TestSupport.useSearchServer();
    }

    @Test
    public void run() throws Exception {
        // Frames come only as the clock moves, so a spinning animation cannot keep idle() busy.
        ShadowChoreographer.setPaused(true);
        String pick = System.getProperty("pick");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SecurityActivity.class);
        // At most six screens, in case the app keeps starting activities.
        for (int n = 1; intent != null && n <= 6; n++) {
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
            Activity activity = controller.get();
            View decor = activity.getWindow().getDecorView();
            // Half a second of frames lays the screen out and runs the list's animations; then time
            // passes while a spinner shows, until background loads come back (at most 10 s).
            for (int t = 0; t < 100 && (t < 5 || views(decor).stream()
                    .anyMatch(v -> v instanceof CircularProgressView && v.isShown())); t++) {
                pass(100);
            }
            show(activity, n);
            if (activity instanceof ThemesActivity && pick != null) {
                RecyclerView list = activity.findViewById(R.id.list);
                for (String p : pick.split(",")) {
                    int position = Integer.parseInt(p.trim()) - 1;
                    list.scrollToPosition(position);
                    pass(100);
                    list.findViewHolderForAdapterPosition(position).itemView.performClick();
                }
                System.out.println("   tapped theme(s) " + pick + " and done");
                activity.findViewById(R.id.done).performClick();
            }
            // Let up to 3 s pass (the splash waits 2 s), until the app starts the next activity.
            intent = shadowOf(activity).getNextStartedActivity();
            for (int t = 0; t < 30 && intent == null; t++) {
                pass(100);
                intent = shadowOf(activity).getNextStartedActivity();
            }
            controller.pause();
        }
    }

    /**
     * Lets time pass frame by frame, as much on the main looper's clock as in real time, which
     * background threads (requests, database, images) run in.
     */
    private static void pass(int millis) throws InterruptedException {
        for (int t = 0; t < millis; t += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    private static List<View> views(View view) {
        List<View> all = new ArrayList<>();
        all.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.addAll(views(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all;
    }

    private static void show(Activity activity, int n) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // The host draws no frames, so view animations (the cards' entrance) never advance: end them.
        views(decor).forEach(View::clearAnimation);
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        String name = activity.getClass().getSimpleName();
        File png = new File(String.format("target/screens/%02d-%s.png", n, name));
        System.out.println(String.format("%02d %s -> %s", n, name, png));
        for (View view : views(decor)) {
            if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
                System.out.println("   " + ((TextView) view).getText());
            }
        }
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
