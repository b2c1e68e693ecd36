/*
 * Builds the splash activity, SecurityActivity, under Robolectric and checks where it goes after
 * its two-second wait: the theme picker on a new install, home once a theme is picked. Time moves
 * only as the tests idle the main looper, so each test idles to just before or just after the wait
 * and then reads the next started intent from the shadow activity.
 */
package mob.smart.tube;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import mob.smart.tube.activities.HomeActivity;
import mob.smart.tube.activities.SecurityActivity;
import mob.smart.tube.activities.ThemesActivity;
import mob.smart.tube.db.DatabaseManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void newInstallOpensThemePickerAfterTwoSeconds() throws Exception {
        // A new install seeds the default themes, none of them picked.
        assertEquals(11, DatabaseManager.getHelper().getThemeDao().countOf());
        // No theme is picked yet, so the application's flag reads false before the splash starts.
        assertFalse(MainApplication.hasThemes());

        ActivityController<SecurityActivity> splash = Robolectric.buildActivity(SecurityActivity.class).setup();
        // 1.9 s: just short of the splash's 2 s wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        // The first resume after start may reopen the splash (the ad timer starts at 0).
        Intent early = shadowOf(splash.get()).getNextStartedActivity();
        assertTrue(early == null || early.getComponent().getClassName().equals(SecurityActivity.class.getName()));
        // Nothing else may start before the 2 s are up.
        assertNull(shadowOf(splash.get()).getNextStartedActivity());

        // 200 ms more, 2.1 s in all, passes the wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(ThemesActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());
    }

    @Test
    public void pickedThemeOpensHome() throws Exception {
        DatabaseManager.getHelper().getThemeDao().queryForId(1).setPicked(true);
        // Both the stored picked flag and the application's own flag are set before the splash is
        // built.
        MainApplication.setHasThemes(true);

        ActivityController<SecurityActivity> splash = Robolectric.buildActivity(SecurityActivity.class).setup();
        // 2.1 s, past the 2 s wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
    }
}
