/*
 * Drives the player screen, OneVideoActivity, against the local search server. Before each test,
 * storeVideos puts a "guitar" search answer into the database through DataProcessor, so the opened
 * ids exist as stored videos. open() passes the id to MainApplication.pushSearch before starting
 * the screen with it as the video_id extra. The tests read the list through types(), the adapter's
 * view type per position, and the playback through player().
 */
package mob.smart.tube;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.android.youtube.player.StandInYouTubePlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.stream.IntStream;

import mob.smart.tube.activities.FavoriteActivity;
import mob.smart.tube.activities.HomeActivity;
import mob.smart.tube.activities.OneVideoActivity;
import mob.smart.tube.db.DatabaseManager;
import mob.smart.tube.models.db.Video;
import mob.smart.tube.net.Api;
import mob.smart.tube.net.DataProcessor;
import rx.plugins.RxJavaHooks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The player screen (job 7) and its favourite buttons (job 5), against the local search server.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest extends ScreenTest {

    private static final String FIRST = "mus00000001";

    @Before
    public void storeVideos() {
        // The feed's path into the database: a search answer stored by DataProcessor.
        DataProcessor.instance().handleVideos(Api.instance().getSearchItems(null, "guitar").toBlocking().first());
    }

    /** Opens the player as a card does: the id pushed, then passed in the intent. */
    private OneVideoActivity open(String id) {
        MainApplication.pushSearch(id);
        OneVideoActivity activity = start(OneVideoActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), OneVideoActivity.class).putExtra("video_id", id));
        RecyclerView list = activity.findViewById(R.id.relatives_list);
        // Position 2 is the first related video after header and label, so a bound holder there
        // means the related answer has arrived.
        waitFor(() -> list.findViewHolderForAdapterPosition(2) != null);
        return activity;
    }

    private static List<Integer> types(RecyclerView list) {
        return IntStream.range(0, list.getAdapter().getItemCount()).mapToObj(list.getAdapter()::getItemViewType).toList();
    }

    private static StandInYouTubePlayer player() {
        return (StandInYouTubePlayer) MainApplication.getPlayer();
    }

    @Test
    public void playsVideoStampsHistoryAndPagesRelatedVideos() throws Exception {
        OneVideoActivity screen = open(FIRST);
        RecyclerView list = screen.findViewById(R.id.relatives_list);
        Video video = DatabaseManager.getHelper().getVideoDao().findByVideoId(FIRST);
        assertTrue(FIRST.equals(player().getVideoId()) && player().isPlaying());
        // Opening the video sets its stored last view time above 0.
        assertTrue(video.getLastView() > 0);

        // Header with the title, the label, then the first page of 20 related videos.
        TextView title = list.getChildAt(0).findViewById(R.id.titleText);
        assertEquals(video.getTitle(), title.getText().toString());
        // 22 rows: header, label and 20 related videos.
        assertEquals(22, types(list).size());
        // View types in order: 1 for the header, 3 for the label, 9 for a related video card.
        assertEquals(List.of(1, 3, 9), types(list).subList(0, 3));

        // The end of the list asks for the last page (1 video); the end card, to home, follows it.
        list.scrollToPosition(21);
        // Scrolling to the last row, 21, asks for the next page: 22 rows plus its 1 video plus the
        // end card make 24.
        waitFor(() -> list.getAdapter().getItemCount() == 24);
        assertEquals(List.of(9, 2), types(list).subList(22, 24));
        list.scrollToPosition(23);
        waitFor(() -> list.findViewHolderForAdapterPosition(23) != null);
        list.findViewHolderForAdapterPosition(23).itemView.performClick();
        started(screen, HomeActivity.class);
    }

    @Test
    public void relatedVideosInOnePageAreAskedForOnce() throws Exception {
        // A stored video that the server knows no related videos for: one page, with no token.
        DatabaseManager.getHelper().getVideoDao().executeRaw("INSERT INTO `video` (`video_id`, `title`) VALUES (?, ?)", "own00000001", "A video of its own");
        // A one-element array, as the hook lambda cannot assign to a local variable.
        int[] requests = {0};
        // Counts each scheduling onto the IO scheduler and returns the scheduler unchanged, so the
        // request still runs.
        RxJavaHooks.setOnIOScheduler(io -> {
            requests[0]++;
            return io;
        });
        try {
            RecyclerView list = open("own00000001").findViewById(R.id.relatives_list);
            // An already true condition only lets waitFor step the looper before the counts are
            // read.
            waitFor(() -> true);
            // Header, label, then the end card at once: the answer had no related videos.
            assertEquals(List.of(1, 3, 2), types(list));
            // One IO request in all: with no next page token, reaching the end of the list asks
            // for nothing more.
            assertEquals(1, requests[0]);
        } finally {
            RxJavaHooks.reset();
        }
    }

    @Test
    public void favouriteButtonsStoreTheFlag() throws Exception {
        OneVideoActivity screen = open(FIRST);
        RecyclerView list = screen.findViewById(R.id.relatives_list);
        // The header's favourite button toggles the stored flag; a second tap clears it.
        list.getChildAt(0).findViewById(R.id.favoriteButton).performClick();
        assertTrue(DatabaseManager.getHelper().getVideoDao().findByVideoId(FIRST).isFavorite());
        assertEquals(screen.getString(R.string.added_to_favorites), ShadowToast.getTextOfLatestToast());
        // Lets the first toggle's posted work run before the second tap.
        waitFor(() -> true);
        list.getChildAt(0).findViewById(R.id.favoriteButton).performClick();
        assertFalse(DatabaseManager.getHelper().getVideoDao().findByVideoId(FIRST).isFavorite());
        assertEquals(screen.getString(R.string.removed_from_favorites), ShadowToast.getTextOfLatestToast());

        // A related card's own favourite image sets the flag for that card's video.
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.favoritesImage).performClick();
        assertTrue(DatabaseManager.getHelper().getVideoDao().findByVideoId(videoAt(list, 2).getVideoId()).isFavorite());
    }

    @Test
    public void relatedCardOpensThatVideoAndBackReturnsToTheFirst() throws Exception {
        OneVideoActivity screen = open(FIRST);
        RecyclerView list = screen.findViewById(R.id.relatives_list);
        String relatedId = videoAt(list, 2).getVideoId();
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        // Opening a related card finishes the current player instead of keeping it below.
        assertTrue(screen.isFinishing());
        Intent next = started(screen, OneVideoActivity.class);
        assertEquals(relatedId, next.getStringExtra("video_id"));

        OneVideoActivity second = start(OneVideoActivity.class, next);
        RecyclerView secondList = second.findViewById(R.id.relatives_list);
        waitFor(() -> secondList.findViewHolderForAdapterPosition(2) != null);
        assertEquals(relatedId, player().getVideoId());
        // Its related videos, some stored already, were stored in the background; the database is free.
        assertTrue(DatabaseManager.getHelper().getVideoDao().findByVideoId(relatedId).getLastView() > 0);
        // Back finishes the second player and starts a player for the first id again.
        second.onBackPressed();
        assertTrue(second.isFinishing());
        assertEquals(FIRST, started(second, OneVideoActivity.class).getStringExtra("video_id"));
    }

    @Test
    public void menuSharesAndOpensFavouritesAndHome() throws Exception {
        OneVideoActivity screen = open(FIRST);
        shadowOf(screen).clickMenuItem(R.id.action_share);
        // Share starts a wrapping intent whose EXTRA_INTENT carries the ACTION_SEND with the share
        // text.
        Intent share = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(screen.getString(R.string.share_text), share.getStringExtra(Intent.EXTRA_TEXT));
        assertFalse(screen.isFinishing());
        shadowOf(screen).clickMenuItem(R.id.action_favorites);
        started(screen, FavoriteActivity.class);

        screen = open(FIRST);
        shadowOf(screen).clickMenuItem(R.id.action_home);
        started(screen, HomeActivity.class);
        assertTrue(screen.isFinishing());
    }
}
