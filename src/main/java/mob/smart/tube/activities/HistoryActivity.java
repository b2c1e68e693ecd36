/*
 * Shows watched videos in a grid, most recently viewed first, paging through video rows whose
 * lastView is above zero, 50 at a time. onResume rebuilds the layout manager and adapter and
 * attaches a scroll listener that requests the next page when the last row is fully visible. It
 * then resets allLoaded and loads offset 0. loadVideos passes each non-empty page to showVideos on
 * the UI thread. From the menu the user can open the home or favorites screen or, after a
 * confirmation, run clearHistory. clearHistory zeroes lastView in the database, so those rows stop
 * matching the history query, and then empties the grid.
 */
package mob.smart.tube.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.util.ArrayList;
import java.util.List;

import mob.smart.tube.MainApplication;
import mob.smart.tube.R;
import mob.smart.tube.adapter.HistoryAdapter;
import mob.smart.tube.db.DatabaseManager;
import mob.smart.tube.db.VideoDao;
import mob.smart.tube.models.Data;
import mob.smart.tube.models.db.Video;
import mob.smart.tube.tools.AppLogger;

public class HistoryActivity extends DrawerActivity {

    CircularProgressView progressView;
    View contentView;
    RecyclerView recyclerView;
    HistoryAdapter adapter;
    /**
     * Assigned only in updateLayoutManager, always as a GridLayoutManager. The scroll listener and
     * loadVideos rely on it being set before the first load.
     */
    RecyclerView.LayoutManager layoutManager;
    private ActionBarDrawerToggle drawerToggle;
    /**
     * Turns true once a later page comes back empty while rows exist. It blocks further page
     * requests from the scroll listener until the next onResume.
     */
    Boolean allLoaded = false;
    /**
     * The first completely visible position, kept from the last scroll so a rebuilt layout manager
     * can return to it.
     */
    int scrollPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.history_list_activity);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        assert toolbar != null;
        toolbar.setNavigationIcon(R.drawable.ic_menu_white_24dp);
        getSupportActionBar().setTitle(R.string.history);

        LinearLayout container = findViewById(R.id.container);
        contentView = getLayoutInflater().inflate(R.layout.history_videos_list, container, true);

        progressView = contentView.findViewById(R.id.progress);

        initViews();
        drawerToggle = getDrawerToggle();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.history, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle other action bar items...
        if (!drawerToggle.isDrawerIndicatorEnabled()) {
            // With the drawer indicator off, any selected item behaves as back, and the indicator
            // is restored.
            onBackPressed();
            drawerToggle.setDrawerIndicatorEnabled(true);
            return true;
        } else if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        // Reached only when the drawer toggle did not consume the item.
        switch (item.getItemId()) {
            case R.id.action_home:
                MainApplication.trackEvent(getString(R.string.ga_action), getString(R.string.ga_actionbar_home));
                Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
                startActivityWithAd(intent, Boolean.TRUE);

                return true;
            case R.id.action_favorites:
                MainApplication.trackEvent(getString(R.string.ga_action), getString(R.string.ga_actionbar_favorites));
                intent = new Intent(getApplicationContext(), FavoriteActivity.class);
                startActivityWithAd(intent, Boolean.TRUE);

                return true;
            case R.id.action_clean_history:
                MainApplication.trackEvent(getString(R.string.ga_action), getString(R.string.ga_actionbar_clean_history));
                // The confirmation opens only when the grid holds rows. Either way the item counts
                // as handled.
                if (adapter.getItemCount() > 0) {
                    // Because the dialog is not cancelable, only Cancel or OK close it, and only
                    // OK starts the clearing.
                    new MaterialDialog.Builder(this)
                            .content(getString(R.string.clean_history_confirmation))
                            .cancelable(false).negativeText(R.string.cancel).positiveText(R.string.ok)
                            .callback(new MaterialDialog.ButtonCallback() {
                                @Override
                                public void onPositive(MaterialDialog dialog) {
                                    super.onPositive(dialog);
                                    // clearHistory runs inside a subscription registered through
                                    // addSubscription, the same way the page loads do.
                                    addSubscription(BaseActivity.emptyStringObservable().subscribe(message -> clearHistory()));
                                }
                            }).show();
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    // Resets the last view time of every watched video, then empties the list
    void clearHistory() {
        try {
            // Every row whose lastView is not "0" is set to "0". Since loadVideos keeps only
            // lastView > 0, those videos leave the history while their rows stay in the table.
            UpdateBuilder<Video, Integer> builder = DatabaseManager.getHelper().getVideoDao().updateBuilder();
            builder.updateColumnValue("lastView", "0");
            builder.where().ne("lastView", "0");
            builder.update();
            // The grid is emptied only after the update returns. If it throws, the rows stay
            // visible and the exception is only logged.
            runOnUiThread(() -> {
                adapter.clear();
                // With the grid hidden, the next loadVideos shows the progress view until a page
                // arrives.
                recyclerView.setVisibility(View.GONE);
                contentView.findViewById(R.id.empty).setVisibility(View.VISIBLE);
            });
        } catch (Exception e) {
            AppLogger.getInstance().logException(e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        recyclerView = contentView.findViewById(R.id.list);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Must follow the recyclerView assignment, because updateLayoutManager sets no layout manager
        // while recyclerView is null.
        updateLayoutManager();

        // A new adapter on every resume, so the history is rebuilt from the database each time the
        // screen returns.
        adapter = new HistoryAdapter(this);
        recyclerView.setAdapter(adapter);

        // The list view outlives a pause, so the listener of the last resume is dropped first.
        recyclerView.clearOnScrollListeners();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            private int firstVisible;
            private int lastVisible;
            private int itemCount;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                itemCount = layoutManager.getItemCount();
                firstVisible = ((GridLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition();
                lastVisible = ((GridLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition();
                // Example: 50 rows loaded and row 49 fully visible gives 49 + 1 == 50, so the page
                // at offset 50 is requested.
                if (lastVisible + 1 == itemCount) {
                    if (!allLoaded) {
                        loadVideos(itemCount);
                    }
                }
                // Kept on each scroll so updateLayoutManager can restore it after a configuration
                // change.
                scrollPosition = firstVisible;
            }
        });

        // The list is reloaded from the start, so paging must be allowed again
        allLoaded = false;
        loadVideos(0);
        selectMenuItem(3);
    }

    private void loadVideos(Integer offset) {
        if (recyclerView.getVisibility() == View.GONE) {
            progressView.setVisibility(View.VISIBLE);
        }

        // Reads the next page of watched videos off the UI thread
        addSubscription(rx.Observable.just("").subscribe(message -> {
            try {
                VideoDao dao = DatabaseManager.getHelper().getVideoDao();
                QueryBuilder<Video, Integer> builder = dao.queryBuilder();
                // Pages of 50 rows, newest lastView first. The offset equals the rows already
                // shown, so pages follow on without gaps or repeats.
                builder.limit(50L);
                builder.offset(offset.longValue());
                builder.orderBy("lastView", false);
                // Rows with lastView 0, including those reset by clearHistory, are left out.
                builder.where().gt("lastView", 0);
                List<Video> videos = dao.query(builder.prepare());
                if (videos.size() > 0) {
                    List<Data> items = new ArrayList<>();
                    for (Video video : videos) {
                        items.add(new Data(video, 8));
                    }
                    runOnUiThread(() -> showVideos(offset, items));
                } else if (layoutManager.getItemCount() > 0) {
                    allLoaded = true;
                } else {
                    runOnUiThread(() -> {
                        contentView.findViewById(R.id.empty).setVisibility(View.VISIBLE);
                        progressView.setVisibility(View.GONE);
                    });
                }
            } catch (Exception e) {
                AppLogger.getInstance().logException(e);
            }
        }));
    }

    void showVideos(Integer offset, List<Data> items) {
        if (recyclerView.getVisibility() == View.GONE) {
            recyclerView.setVisibility(View.VISIBLE);
        }
        // Rows found after the empty view was shown replace it.
        contentView.findViewById(R.id.empty).setVisibility(View.GONE);
        // Offset 0 is the onResume reload, so earlier rows are cleared rather than shown twice.
        if (offset.intValue() == 0) {
            adapter.clear();
        }
        for (Data data : items) {
            // Appending at the end keeps the query's newest-first order across pages.
            adapter.insertItem(data, adapter.getItemCount());
        }
        progressView.setVisibility(View.GONE);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilds the grid with the column count MainApplication holds after updateColumnCount.
        updateLayoutManager();
    }

    private void updateLayoutManager() {
        MainApplication.updateColumnCount();
        if (recyclerView != null) {
            // Replacing the layout manager loses its scroll state, so scrollPosition is applied
            // right after it is set.
            layoutManager = new GridLayoutManager(this, MainApplication.getColumnCount());
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.scrollToPosition(scrollPosition);
        }
    }

}
