/*
 * Shows the videos marked as favorite in a grid, newest favorite first, reading them from the
 * video table 50 rows at a time. Each resume rebuilds the grid's layout manager and adapter,
 * resets allLoaded and loads the first page. From then on a scroll listener asks loadVideos for
 * the next page whenever the last row becomes fully visible. loadVideos runs the query and passes
 * each non-empty page to showVideos on the UI thread, which replaces the rows for offset 0 and
 * appends them otherwise. allLoaded and scrollPosition are shared by the listener, the loader and
 * the layout rebuild that runs on configuration changes.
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

import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.j256.ormlite.stmt.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

import mob.smart.tube.MainApplication;
import mob.smart.tube.R;
import mob.smart.tube.adapter.FavoriteAdapter;
import mob.smart.tube.db.DatabaseManager;
import mob.smart.tube.db.VideoDao;
import mob.smart.tube.models.Data;
import mob.smart.tube.models.db.Video;
import mob.smart.tube.tools.AppLogger;

public class FavoriteActivity extends DrawerActivity {

    RecyclerView recyclerView;
    /**
     * Only updateLayoutManager assigns this, and it always creates a GridLayoutManager, which is
     * what the scroll listener casts it to.
     */
    RecyclerView.LayoutManager layoutManager;
    FavoriteAdapter adapter;
    private ActionBarDrawerToggle drawerToggle;
    CircularProgressView progressView;
    View contentView;
    /**
     * Set to true when a later page comes back empty while rows are already shown. The scroll
     * listener then stops requesting pages until onResume clears the flag.
     */
    Boolean allLoaded = false;
    /**
     * The first completely visible position, saved on every scroll so updateLayoutManager can
     * return a new layout manager to it.
     */
    int scrollPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.history_list_activity);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_menu_white_24dp);
        getSupportActionBar().setTitle(getResources().getString(R.string.action_favorites));

        LinearLayout container = findViewById(R.id.container);
        contentView = getLayoutInflater().inflate(R.layout.favorite_videos_list, container, true);
        contentView.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

        progressView = contentView.findViewById(R.id.progress);

        initViews();
        drawerToggle = getDrawerToggle();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.favorite, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle other action bar items...
        if (!drawerToggle.isDrawerIndicatorEnabled()) {
            // While the drawer indicator is off, any selected item acts as back, and the indicator
            // is switched on again.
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
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        recyclerView = contentView.findViewById(R.id.list);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Runs after recyclerView is assigned. In onConfigurationChanged before the first resume
        // it only refreshes the column count.
        updateLayoutManager();

        // A new adapter on every resume, so the grid is rebuilt from the database rather than kept
        // from before the pause.
        adapter = new FavoriteAdapter(this);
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
                // Example: with 50 rows loaded and row 49 fully visible, 49 + 1 == 50, so the next
                // page is requested at offset 50.
                if (lastVisible + 1 == itemCount) {
                    if (!allLoaded) {
                        loadVideos(itemCount);
                    }
                }
                scrollPosition = firstVisible;
            }
        });

        // The list is reloaded from the start, so paging must be allowed again
        allLoaded = false;
        loadVideos(0);
        selectMenuItem(2);
    }

    private void loadVideos(Integer offset) {
        if (recyclerView.getVisibility() == View.GONE) {
            progressView.setVisibility(View.VISIBLE);
        }

        // Reads the next page of favorites off the UI thread
        addSubscription(rx.Observable.just("").subscribe(message -> {
            try {
                VideoDao dao = DatabaseManager.getHelper().getVideoDao();
                QueryBuilder<Video, Integer> builder = dao.queryBuilder();
                // Pages hold 50 rows ordered by favoriteDate descending. The offset is the number
                // of rows already in the grid, so pages follow on without overlap.
                builder.limit(50L);
                builder.offset(offset.longValue());
                builder.orderBy("favoriteDate", false);
                builder.where().eq("favorite", true);
                List<Video> videos = dao.query(builder.prepare());
                if (videos.size() > 0) {
                    List<Data> items = new ArrayList<>();
                    for (Video video : videos) {
                        items.add(new Data(video, 7));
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
        // Offset 0 is the reload from onResume, so earlier rows are dropped instead of being shown
        // twice.
        if (offset.intValue() == 0) {
            adapter.clear();
        }
        for (Data data : items) {
            // Appending at the end keeps the query's order across pages.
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
            // Replacing the layout manager loses its scroll state, so the saved scrollPosition is
            // applied straight after.
            layoutManager = new GridLayoutManager(this, MainApplication.getSafeColumnCount());
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.scrollToPosition(scrollPosition);
        }
    }

}
