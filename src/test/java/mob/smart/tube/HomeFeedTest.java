/*
 * Drives the home screen the way a user would under Robolectric and compares what the feed shows
 * with what the Api returns for the same request. The static helpers mark themes picked, start
 * HomeActivity and wait for the feed, read the adapter's Data items with type 0 rows taken as
 * videos, and scroll until a wanted row is bound before returning its holder. The tests cover the
 * feed and its paging token, the sliding toolbar and page label, typed and card-started searches,
 * the favourite star, both branches of the rate prompt and ad rows.
 */
package mob.smart.tube;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import mob.smart.tube.activities.HomeActivity;
import mob.smart.tube.adapter.HomeAdapter;
import mob.smart.tube.callbacks.HomeVideosFragment;
import mob.smart.tube.models.Data;
import mob.smart.tube.models.db.Video;
import mob.smart.tube.net.Api;
import mob.smart.tube.net.answers.ItemsAnswer;
import mob.smart.tube.viewholders.AdHolder;
import mob.smart.tube.viewholders.CardVideoHolder;
import mob.smart.tube.viewholders.ConfirmHolder;
import mob.smart.tube.viewholders.ListHolder;

import static mob.smart.tube.db.DatabaseManager.getHelper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home screen as a user drives it: feed, paging and scrolling, search, favourite star, rate
 * prompt and ad cards.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest extends ScreenTest {

    /** Picks the themes, opens home and waits for the first videos. */
    static HomeActivity open(int... themeIds) throws Exception {
        // Themes are marked before the activity starts, so they are in place for its first load.
        for (int id : themeIds) {
            getHelper().getThemeDao().queryForId(id).setPicked(true);
        }
        HomeActivity home = start(HomeActivity.class, null);
        // Waits for a loaded video and a laid-out row, so callers can ask for holders straight
        // away.
        waitFor(() -> videos(home).size() > 0 && list(home).getChildCount() > 0);
        return home;
    }

    static RecyclerView list(HomeActivity home) {
        return home.findViewById(R.id.list);
    }

    static List<Data> items(HomeActivity home) {
        // Reads the adapter's items field directly, so helpers see exactly the rows the list
        // binds.
        return ((HomeAdapter) list(home).getAdapter()).items;
    }

    static List<String> videos(HomeActivity home) {
        List<String> ids = new ArrayList<>();
        for (Data item : items(home)) {
            // Only type 0 entries are cast to Video; other rows are skipped, so an index here can
            // differ from the adapter position, as with the card row at position 2.
            if (item.getType() == 0) ids.add(((Video) item.getData()).getVideoId());
        }
        return ids;
    }

    static List<String> ids(ItemsAnswer answer) {
        List<String> ids = new ArrayList<>();
        answer.getItems().forEach(item -> ids.add(item.getId()));
        return ids;
    }

    /**
     * Lets the list lay out and finish the loads that its layout starts.
     */
    static void settle() {
        int[] frames = {0};
        // The one-element array lets the lambda count its calls; the condition first holds on the
        // 41st check.
        waitFor(() -> ++frames[0] > 40);
    }

    /** Scrolls the feed until the row at the position is laid out. */
    @SuppressWarnings("unchecked")
    static <T extends RecyclerView.ViewHolder> T holderAt(HomeActivity home, int position) {
        list(home).scrollToPosition(position);
        waitFor(() -> {
            RecyclerView.ViewHolder holder = list(home).findViewHolderForAdapterPosition(position);
            // The type check matters once an item changes type, as the rate prompt does: a holder
            // still bound at that position may keep the old type until the list rebinds it.
            return holder != null && holder.getItemViewType() == items(home).get(position).getType();
        });
        return (T) list(home).findViewHolderForAdapterPosition(position);
    }

    static void loadSecondPage(HomeActivity home) {
        int size = items(home).size();
        // Scrolling to the last row brings the next page; more than ten videos means it arrived,
        // since pages here are ten long.
        list(home).scrollToPosition(size - 1);
        waitFor(() -> videos(home).size() > 10);
    }

    @Test
    public void feedListsTheThemesVideosStoresThemAndPagesOnScroll() throws Exception {
        HomeActivity home = open(1);
        // Theme 1 searches "music": the feed holds the server's first page, stored in the database.
        assertEquals(ids(Api.instance().getFreshItems(null, "music", 10).toBlocking().first()), videos(home));
        for (String id : videos(home)) {
            assertNotNull(getHelper().getVideoDao().findByVideoId(id));
        }
        // Once the first page is stored, the theme's pageSeen holds the token for the next one.
        String token = getHelper().getThemeDao().queryForId(1).getPageSeen();
        assertNotNull(token);

        loadSecondPage(home);
        // The same token asked of the Api gives the ids at video indexes 10 to 19, and the theme
        // then holds a newer token.
        ItemsAnswer second = Api.instance().getFreshItems(token, "music", 10).toBlocking().first();
        assertEquals(ids(second), videos(home).subList(10, 20));
        assertNotEquals(token, getHelper().getThemeDao().queryForId(1).getPageSeen());
    }

    @Test
    public void toolbarUpButtonPageLabelAndRefreshFollowTheScrolling() throws Exception {
        HomeActivity home = open(1);
        RecyclerView list = list(home);
        View toolbar = home.findViewById(R.id.toolbarContainer);
        TextView pageLabel = home.findViewById(R.id.pager);
        GridLayoutManager layout = (GridLayoutManager) list.getLayoutManager();

        // Scrolling down hides the toolbar and, past ten rows, labels page 2.
        waitFor(() -> {
            // Scrolls 300 pixels per check until row 11 or later is the first fully visible one.
            list.scrollBy(0, 300);
            return layout.findFirstCompletelyVisibleItemPosition() >= 11;
        });
        // Requiring a height above 0 keeps an unmeasured toolbar, where -height is 0, from
        // passing.
        waitFor(() -> toolbar.getTranslationY() == -toolbar.getHeight() && toolbar.getHeight() > 0);
        assertEquals(View.VISIBLE, pageLabel.getVisibility());
        assertEquals("Page 2", pageLabel.getText().toString());

        // A tap on the up button goes one page up, a long press to the top.
        int first = layout.findFirstCompletelyVisibleItemPosition();
        home.findViewById(R.id.up).performClick();
        // A page is ten rows, so one tap moves the first fully visible row back by exactly 10 and
        // the label drops to Page 1.
        waitFor(() -> layout.findFirstCompletelyVisibleItemPosition() == first - 10);
        assertEquals("Page 1", pageLabel.getText().toString());
        list.scrollToPosition(5);
        waitFor(() -> layout.findFirstCompletelyVisibleItemPosition() == 5);
        // A long press goes from row 5 all the way to row 0.
        home.findViewById(R.id.up).performLongClick();
        waitFor(() -> layout.findFirstCompletelyVisibleItemPosition() == 0);

        // Scrolling up brings the toolbar back.
        list.scrollBy(0, 50);
        list.scrollBy(0, -20);
        waitFor(() -> toolbar.getTranslationY() == 0);

        // Pull to refresh puts the feed's videos back.
        List<String> shown = videos(home);
        ((HomeVideosFragment) home.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer)).onRefresh();
        waitFor(() -> shown.equals(videos(home)));
    }

    @Test
    public void typedQueryListsMatchingVideosAndBackReturnsToTheFeed() throws Exception {
        HomeActivity home = open(1);
        List<String> feed = videos(home);
        EditText field = home.findViewById(R.id.searchField);
        home.findViewById(R.id.searchButton).performClick();
        assertEquals(View.VISIBLE, field.getVisibility());

        field.setText("piano");
        // Sends the search action that performSearch accepts for non-blank text.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> !videos(home).isEmpty() && !videos(home).equals(feed));
        settle();
        // State 1 is the one HomeActivity.search sets.
        assertEquals(1, MainApplication.getComponentHolder().getState());
        // Its one page is shown once: past the last page nothing more is asked for.
        assertEquals(ids(Api.instance().getSearchItems(null, "piano").toBlocking().first()), videos(home));
        for (String id : videos(home)) {
            // Each result stored in the database has the query in its title, in any case.
            assertTrue(getHelper().getVideoDao().findByVideoId(id).getTitle().toLowerCase().contains("piano"));
        }

        // With the drawer closed, back leaves the search: the feed returns, the state drops to 0
        // and the field hides.
        home.onBackPressed();
        waitFor(() -> feed.equals(videos(home)));
        assertEquals(0, MainApplication.getComponentHolder().getState());
        assertEquals(View.GONE, field.getVisibility());
    }

    @Test
    public void popularSearchCardListsItsResultsAndTheArrowLeaves() throws Exception {
        HomeActivity home = open(1);
        List<String> feed = videos(home);
        ListHolder row = holderAt(home, 2);
        waitFor(() -> row.list.getChildCount() > 0);
        View card = row.list.getChildAt(0);
        // The card's title is the query its click searches for, later compared with the field's
        // text.
        String query = ((TextView) card.findViewById(R.id.title)).getText().toString();

        card.findViewById(R.id.cardView).performClick();
        List<String> expected = ids(Api.instance().getSearchItems(null, query).toBlocking().first());
        waitFor(() -> videos(home).size() >= expected.size());
        settle();
        // Only the leading rows have to match the Api's answer.
        assertEquals(expected, videos(home).subList(0, expected.size()));
        assertEquals(query, ((EditText) home.findViewById(R.id.searchField)).getText().toString());

        // While searching, the home item leaves the search through onOptionsItemSelected.
        shadowOf(home).clickMenuItem(android.R.id.home);
        waitFor(() -> feed.equals(videos(home)));
        assertEquals(0, MainApplication.getComponentHolder().getState());
    }

    @Test
    public void starOnAHomeCardStoresTheFavourite() throws Exception {
        HomeActivity home = open(1);
        CardVideoHolder card = holderAt(home, 0);
        String id = videos(home).get(0);

        card.favoritesImage.performClick();
        assertEquals("Added to favorites", ShadowToast.getTextOfLatestToast());
        // Each tap is checked against the stored row, not just the icon.
        assertTrue(getHelper().getVideoDao().findByVideoId(id).isFavorite());

        card.favoritesImage.performClick();
        assertEquals("Removed from favorites", ShadowToast.getTextOfLatestToast());
        assertFalse(getHelper().getVideoDao().findByVideoId(id).isFavorite());
    }

    int versionCode(HomeActivity home) throws Exception {
        return home.getPackageManager().getPackageInfo(home.getPackageName(), 0).versionCode;
    }

    @Test
    public void ratePromptYesLeadsToTheStoreAndRemembersTheVersion() throws Exception {
        HomeActivity home = open(1);
        loadSecondPage(home);
        ConfirmHolder prompt = holderAt(home, 15);
        // After the second page arrives, position 15 is a type 10 row.
        assertEquals(10, items(home).get(15).getType());

        // Yes turns the row into type 11; yes on that row opens this package's store page, stores
        // the app's versionCode as rated_version and turns the row into type 0.
        prompt.yesButton.performClick();
        assertEquals(11, items(home).get(15).getType());
        ConfirmHolder store = holderAt(home, 15);
        store.yesButton.performClick();

        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=mob.smart.tube", intent.getDataString());
        assertEquals(versionCode(home), MainApplication.getPreferences().getInt("rated_version", -1));
        assertEquals(0, items(home).get(15).getType());
    }

    @Test
    public void ratePromptNoLeadsToTheFeedbackMailAndRemembersTheVersion() throws Exception {
        HomeActivity home = open(1);
        loadSecondPage(home);
        ConfirmHolder prompt = holderAt(home, 15);

        // No turns the row into type 12, whose yes sends a mailto intent through a chooser and
        // also stores the version.
        prompt.noButton.performClick();
        assertEquals(12, items(home).get(15).getType());
        ConfirmHolder feedback = holderAt(home, 15);
        feedback.yesButton.performClick();

        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals(versionCode(home), MainApplication.getPreferences().getInt("rated_version", -1));
    }

    @Test
    public void adRowsGetAnAdViewGivenARequest() throws Exception {
        HomeActivity home = open(1);
        // On the first page, position 6 is an ad row of type 13.
        assertEquals(13, items(home).get(6).getType());
        AdHolder ad = holderAt(home, 6);
        // Binding gave the ad view a request and put it inside the card.
        assertNotNull(ad.adView.getLastAdRequest());
        assertEquals(ad.cardView, ad.adView.getParent());

        // Bound again, a row keeps its one ad view.
        list(home).getAdapter().notifyDataSetChanged();
        AdHolder again = holderAt(home, 6);
        // One child after rebinding shows that the same ad view was kept rather than a second one
        // added.
        assertEquals(1, again.cardView.getChildCount());
        assertEquals(again.adView, again.cardView.getChildAt(0));
    }
}
