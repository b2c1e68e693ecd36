package mob.smart.tube;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Constructor;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mob.smart.tube.activities.HomeActivity;
import mob.smart.tube.callbacks.HomeVideosFragment;
import mob.smart.tube.models.db.Theme;
import mob.smart.tube.net.Api;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

import static mob.smart.tube.HomeFeedTest.items;
import static mob.smart.tube.HomeFeedTest.list;
import static mob.smart.tube.HomeFeedTest.open;
import static mob.smart.tube.HomeFeedTest.videos;
import static mob.smart.tube.db.DatabaseManager.getHelper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules under the home feed: where its service rows go, page tokens per theme, when a load may
 * start again, and which load errors are retried.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeRulesTest extends ScreenTest {

    static List<Integer> positions(HomeActivity home, int type) {
        List<Integer> positions = new ArrayList<>();
        for (int i = 0; i < items(home).size(); i++) {
            if (items(home).get(i).getType() == type) positions.add(i);
        }
        return positions;
    }

    static void search(HomeActivity home, String query) {
        home.findViewById(R.id.searchButton).performClick();
        EditText field = home.findViewById(R.id.searchField);
        field.setText(query);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** The errors the feed's loads ended with. */
    static List<String> loadErrors() {
        List<String> errors = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.contains("HomeVideosFragment.onError")) errors.add(item.msg);
        }
        return errors;
    }

    static String pageSeen(int themeId) throws Exception {
        return getHelper().getThemeDao().queryForId(themeId).getPageSeen();
    }

    @Test
    public void serviceRowsSitAtTheirPositionsInTheFeedAndOnlyAdsInSearches() throws Exception {
        // Rated for this version: no rate prompt.
        int version = RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo("mob.smart.tube", 0).versionCode;
        MainApplication.getPreferences().edit().putInt("rated_version", version).commit();
        HomeActivity home = open(1);
        HomeFeedTest.loadSecondPage(home);

        // Popular searches after position 2 (the ad at 6 moves the feed past 7), an ad every
        // 6 rows.
        assertEquals(Arrays.asList(2), positions(home, 5));
        assertEquals(Arrays.asList(6, 12, 18), positions(home, 13));
        assertTrue(positions(home, 10).isEmpty());

        search(home, "history lesson");
        waitFor(() -> videos(home).size() == 10);
        assertEquals(Arrays.asList(6), positions(home, 13));
        assertEquals(11, items(home).size());
    }

    @Test
    public void pageTokensAreKeptPerTheme() throws Exception {
        HomeActivity home = open(1, 2);
        waitFor(() -> videos(home).size() >= 4);
        HomeFeedTest.settle();
        list(home).scrollToPosition(items(home).size() - 1);
        waitFor(() -> videos(home).size() >= 8);
        HomeFeedTest.settle();

        // Each theme's second page came with that theme's own token, and the stored tokens page on
        // their own theme's word.
        assertEquals(new ArrayList<>(), loadErrors());
        for (String word : Arrays.asList("music", "football")) {
            String first = Api.instance().getFreshItems(null, word, 2).toBlocking().first().getNextPageToken();
            assertTrue(videos(home).containsAll(HomeFeedTest.ids(Api.instance().getFreshItems(first, word, 2).toBlocking().first())));
        }
        assertEquals(2, Api.instance().getFreshItems(pageSeen(1), "music", 2).toBlocking().first().getItems().size());
        assertEquals(2, Api.instance().getFreshItems(pageSeen(2), "football", 2).toBlocking().first().getItems().size());
    }

    @Test
    public void answer400IsNotRetriedOtherErrorsAreRetriedAfterFiveSeconds() throws Exception {
        // A page token the server never gave is answered with HTTP 400.
        Theme theme = getHelper().getThemeDao().queryForId(1);
        theme.setPicked(true);
        theme.setPageSeen("unknown");
        HomeActivity home = start(HomeActivity.class, null);
        waitFor(() -> loadErrors().size() == 1);
        assertTrue(loadErrors().get(0).contains("HTTP 400"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        HomeFeedTest.settle();
        assertEquals(1, loadErrors().size());
        assertTrue(videos(home).isEmpty());

        // Without the video table the answer cannot be stored: that error is retried in 5 s.
        getHelper().getVideoDao().executeRaw("ALTER TABLE video RENAME TO video_away");
        search(home, "piano");
        waitFor(() -> loadErrors().size() == 2);
        getHelper().getVideoDao().executeRaw("ALTER TABLE video_away RENAME TO video");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertEquals(2, loadErrors().size());
        assertTrue(videos(home).isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        waitFor(() -> !videos(home).isEmpty());
    }

    @Test
    public void feedLoadsAgainOnlyOnceEveryThemeHasAnswered() throws Exception {
        // The requests wait in a queue, so the last theme's answer can come in first.
        List<Runnable> requests = new ArrayList<>();
        RxJavaHooks.setOnIOScheduler(io -> Schedulers.from(requests::add));
        try {
            getHelper().getThemeDao().queryForId(1).setPicked(true);
            getHelper().getThemeDao().queryForId(2).setPicked(true);
            HomeActivity home = start(HomeActivity.class, null);
            assertEquals(2, requests.size());
            requests.get(1).run();
            waitFor(() -> videos(home).size() == 2);
            HomeFeedTest.settle();
            // The short list's end is in view, yet no new round starts while a theme's answer is out.
            assertEquals(2, requests.size());
            requests.get(0).run();
            waitFor(() -> videos(home).size() == 4);
        } finally {
            RxJavaHooks.reset();
        }
    }

    @Test
    public void withNoThemePickedASearchStillLoads() throws Exception {
        HomeActivity home = start(HomeActivity.class, null);
        search(home, "piano");
        waitFor(() -> !videos(home).isEmpty());
    }

    @Test
    @Config(qualifiers = "land")
    public void feedOpensWhereNoCardFitsTheScreen() throws Exception {
        // Landscape on a small screen: one column, and a card is taller than the list's room.
        HomeActivity home = open(1);
        HomeFeedTest.settle();
        assertEquals(-1, ((GridLayoutManager) list(home).getLayoutManager()).findFirstCompletelyVisibleItemPosition());
    }

    @Test
    public void retryForAFeedAlreadyCollectedIsDropped() throws Exception {
        // The handler holds its feed weakly: once collected, the reference gives null.
        Constructor<?> handler = Class.forName(HomeVideosFragment.class.getName() + "$HomeHandler")
                .getDeclaredConstructor(HomeVideosFragment.class);
        handler.setAccessible(true);
        ((Handler) handler.newInstance((Object) null)).handleMessage(new Message());
    }
}
