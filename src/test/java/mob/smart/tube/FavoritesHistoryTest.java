/*
 * Fills the database with 51 videos from the Api before each test, then opens the favourites or
 * history screen and checks its empty view, newest-first order, paging by 50, the star toggle with
 * its toasts, playback on tap and clearing history behind a confirmation. Rows are edited through
 * the VideoDao and the screen is then opened or resumed, so each assertion is about what the
 * screen reads back from the database.
 */
package mob.smart.tube;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import mob.smart.tube.activities.FavoriteActivity;
import mob.smart.tube.activities.HistoryActivity;
import mob.smart.tube.activities.OneVideoActivity;
import mob.smart.tube.db.DatabaseManager;
import mob.smart.tube.db.VideoDao;
import mob.smart.tube.models.db.Video;
import mob.smart.tube.net.Api;
import mob.smart.tube.net.DataProcessor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The favourites (job 8) and history (job 9) screens, and the history card's star (job 5).
 */
@RunWith(RobolectricTestRunner.class)
public class FavoritesHistoryTest extends ScreenTest {

    private VideoDao dao;
    /** One more than a page. */
    private List<Video> videos;

    @Before
    public void storeVideos() throws Exception {
        // Asks for 51 items: one page of 50 plus a single row for the second page.
        DataProcessor.instance().handleVideos(Api.instance().getFreshItems(null, "", 51).toBlocking().first());
        dao = DatabaseManager.getHelper().getVideoDao();
        videos = dao.queryForAll();
        assertEquals(51, videos.size());
    }

    private Activity open(Class<? extends Activity> screen) {
        Activity activity = start(screen, null);
        waitFor(() -> true);
        return activity;
    }

    /**
     * An empty screen shows its empty view; with the videos stamped 1000 + index, back on it the
     * first page shows 50, newest first, and its end brings the oldest. Returns the list.
     */
    private RecyclerView assertPaged(Class<? extends Activity> screen, boolean favourites) throws Exception {
        Activity activity = open(screen);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty).getVisibility());
        // Each video gets 1000 + its index, so videos[50] has 1050, the newest, and lands at row
        // 0, while videos[0] at 1000 comes last.
        for (int i = 0; i < videos.size(); i++) {
            if (favourites) {
                videos.get(i).setFavorite(true);
                videos.get(i).setFavoriteDate(1000L + i);
            } else {
                videos.get(i).setLastView(1000L + i);
            }
            dao.update(videos.get(i));
        }
        // Back on the screen, its rows take the empty view's place.
        comeBack(activity);
        waitFor(() -> true);
        assertEquals(View.GONE, activity.findViewById(R.id.empty).getVisibility());
        RecyclerView list = activity.findViewById(R.id.list);
        // Only the first 50 rows load at first.
        assertEquals(50, list.getAdapter().getItemCount());
        assertEquals(videos.get(50).getVideoId(), videoAt(list, 0).getVideoId());
        // Reaching row 49, the last loaded one, brings in the 51st row.
        list.scrollToPosition(49);
        waitFor(() -> list.getAdapter().getItemCount() == 51);
        assertEquals(videos.get(0).getVideoId(), videoAt(list, 50).getVideoId());
        return list;
    }

    /** A tap on the card at the position opens the player with its video. */
    private static void assertPlays(RecyclerView list, int position) {
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        // The player's intent carries the id as the video_id extra.
        String id = started((Activity) list.getContext(), OneVideoActivity.class).getStringExtra("video_id");
        assertEquals(videoAt(list, position).getVideoId(), id);
    }

    private boolean favourite(RecyclerView list, int position) throws Exception {
        // Rereads the row from the DAO, so the flag asserted is the stored one.
        return dao.findByVideoId(videoAt(list, position).getVideoId()).isFavorite();
    }

    @Test
    public void favouritesNewestFirstPagedUnstarredAndPlayed() throws Exception {
        RecyclerView list = assertPaged(FavoriteActivity.class, true);
        // On the favourites list every row starts starred, so the first tap removes the star.
        View star = list.findViewHolderForAdapterPosition(48).itemView.findViewById(R.id.favoritesImage);
        star.performClick();
        assertFalse(favourite(list, 48));
        assertEquals(list.getContext().getString(R.string.removed_from_favorites), ShadowToast.getTextOfLatestToast());
        // A second tap marks it again.
        star.performClick();
        assertTrue(favourite(list, 48));
        assertEquals(list.getContext().getString(R.string.added_to_favorites), ShadowToast.getTextOfLatestToast());
        assertPlays(list, 48);
    }

    @Test
    public void historyNewestFirstPagedStarredAndPlayed() throws Exception {
        RecyclerView list = assertPaged(HistoryActivity.class, false);
        // History rows were never starred in assertPaged, so here the first tap adds the star.
        View star = list.findViewHolderForAdapterPosition(49).itemView.findViewById(R.id.favoritesImage);
        star.performClick();
        assertTrue(favourite(list, 49));
        assertEquals(list.getContext().getString(R.string.added_to_favorites), ShadowToast.getTextOfLatestToast());
        star.performClick();
        assertFalse(favourite(list, 49));
        assertEquals(list.getContext().getString(R.string.removed_from_favorites), ShadowToast.getTextOfLatestToast());
        assertPlays(list, 49);
    }

    private static void clearHistory(Activity screen, DialogAction answer) {
        // Picks the clear-history menu item, then answers the dialog with the given button.
        shadowOf(screen).clickMenuItem(R.id.action_clean_history);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(answer).performClick();
    }

    @Test
    public void clearHistoryOnlyAfterConfirmationAndKeepsFavourites() throws Exception {
        // Three videos get a view time and videos[0] is starred, so history lists three rows.
        for (Video video : videos.subList(0, 3)) {
            video.setDateLastView();
        }
        videos.get(0).setFavorite(true);
        Activity screen = open(HistoryActivity.class);
        RecyclerView list = screen.findViewById(R.id.list);
        assertEquals(3, list.getAdapter().getItemCount());

        clearHistory(screen, DialogAction.NEGATIVE);
        // Declining leaves all three view times in place.
        assertEquals(3, dao.queryBuilder().where().gt("lastView", 0).countOf());
        clearHistory(screen, DialogAction.POSITIVE);
        // Confirming zeroes every lastView and empties the list, yet all 51 rows and the favourite
        // flag stay.
        assertEquals(0, dao.queryBuilder().where().gt("lastView", 0).countOf());
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.empty).getVisibility());
        assertEquals(51, dao.countOf());
        assertTrue(dao.findByVideoId(videos.get(0).getVideoId()).isFavorite());
    }
}
