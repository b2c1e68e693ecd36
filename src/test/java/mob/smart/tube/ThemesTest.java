/*
 * Exercises the theme picker through taps on its list rows, then reads each theme's picked flag
 * back from the theme table rather than from the rows. The first test covers picking, unpicking
 * and the done button. The second adds two themes to make thirteen cards, then checks the cap of
 * twelve picks, that the last pick can't be removed, and that rebinding rows keeps that rule.
 */
package mob.smart.tube;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import mob.smart.tube.activities.HomeActivity;
import mob.smart.tube.activities.ThemesActivity;
import mob.smart.tube.db.DatabaseManager;
import mob.smart.tube.models.db.Theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The theme picker (job 2). A tall screen shows every card at once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1400dp")
public class ThemesTest extends ScreenTest {

    private ThemesActivity activity;
    private RecyclerView list;

    private void open() {
        activity = start(ThemesActivity.class, null);
        waitFor(() -> true);
        list = activity.findViewById(R.id.list);
    }

    private void tap(int position) {
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static boolean picked(int id) throws Exception {
        return DatabaseManager.getHelper().getThemeDao().queryForId(id).isPicked();
    }

    private void assertOpensHome() {
        started(activity, HomeActivity.class);
        assertTrue(activity.isFinishing());
        assertTrue(MainApplication.hasThemes());
    }

    @Test
    public void pickAndUnpickAreStoredAndDoneOpensHome() throws Exception {
        open();
        // Eleven cards sit at positions 0 to 10, and the asserts below take position 0 to be id 1
        // and position 1 to be id 2.
        assertEquals(11, list.getAdapter().getItemCount());
        View done = activity.findViewById(R.id.done);
        assertEquals(View.GONE, done.getVisibility());

        tap(0);
        tap(1);
        assertTrue(picked(1) && picked(2));
        assertEquals(View.VISIBLE, done.getVisibility());
        // A second tap on a picked row unpicks it, which leaves only id 1 picked and explains the
        // count of 1.
        tap(1);
        assertFalse(picked(2));
        assertEquals(1, DatabaseManager.getHelper().getThemeDao().getPickedThemes().size());

        done.performClick();
        assertOpensHome();
    }

    @Test
    public void atMostTwelvePicksAndTheLastPickStays() throws Exception {
        // Ids 13 and 14 bring the list to thirteen cards, one more than the limit; the asserts
        // take position 12 to be id 14.
        for (int id = 13; id <= 14; id++) {
            DatabaseManager.getHelper().getThemeDao().create(new Theme(id, "extra " + id, new String[] {"cats"}, "theme_1"));
        }
        open();
        for (int position = 0; position < 13; position++) {
            tap(position);
        }
        assertEquals(12, DatabaseManager.getHelper().getThemeDao().getPickedThemes().size());
        // The thirteenth tap, at position 12, is refused because twelve themes are already picked.
        assertFalse(picked(14));
        // At the limit an unpick still works, and frees a pick.
        tap(0);
        tap(12);
        assertTrue(!picked(1) && picked(14));

        // Positions 1 to 11 unpick eleven themes, so the tap at 12 meets the only pick left, and
        // that pick stays.
        for (int position = 1; position < 13; position++) {
            tap(position);
        }
        assertEquals(1, DatabaseManager.getHelper().getThemeDao().getPickedThemes().size());
        assertTrue(picked(14));
        // Rows bound again, as after scrolling, count their picks once: the last pick still stays.
        list.getAdapter().notifyDataSetChanged();
        waitFor(() -> true);
        tap(12);
        assertTrue(picked(14));

        // Once themes exist, back opens home too.
        activity.onBackPressed();
        assertOpensHome();
    }
}
