/*
 * onCreate sets up the toolbar and the done button. onResume rebuilds the list, grid and adapter,
 * then queries every Theme row and either fills the adapter or shows the empty view, hiding the
 * spinner in both cases. The up arrow, the done button and back all lead to navigateHome, which
 * opens HomeActivity. A configuration change recomputes the column count and rebuilds the grid.
 */
package mob.smart.tube.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.j256.ormlite.stmt.QueryBuilder;
import com.melnykov.fab.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

import mob.smart.tube.MainApplication;
import mob.smart.tube.R;
import mob.smart.tube.adapter.ThemesAdapter;
import mob.smart.tube.db.DatabaseManager;
import mob.smart.tube.db.ThemeDao;
import mob.smart.tube.models.Data;
import mob.smart.tube.models.db.Theme;
import mob.smart.tube.tools.AppLogger;

/**
 * Shows the stored themes in a grid. The up arrow and the done button appear only when hadThemes
 * is true.
 */
public class ThemesActivity extends BaseActivity {
    View themesView;
    RecyclerView themeList;
    ThemesAdapter themeAdapter;
    private RecyclerView.LayoutManager layoutManager;
    CircularProgressView progressView;
    private FloatingActionButton doneButton;
    private int spanCount = 0;
    /**
     * Read once when the instance is created, so it holds the value from before navigateHome sets
     * hasThemes to true.
     */
    private boolean hadThemes = MainApplication.hasThemes();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.themes_list_activity);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (hadThemes) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        }
        getSupportActionBar().setTitle(R.string.action_themes);

        LinearLayout container = (LinearLayout) findViewById(R.id.container);

        themesView = getLayoutInflater().inflate(R.layout.themes_list, container, true);
        progressView = (CircularProgressView) themesView.findViewById(R.id.progress);

        doneButton = (FloatingActionButton) themesView.findViewById(R.id.done);
        // With no earlier themes, the button keeps its layout visibility until setDoneVisible
        // changes it.
        if (hadThemes) {
            doneButton.setVisibility(View.VISIBLE);
        }
        doneButton.setOnClickListener(view -> navigateHome());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                navigateHome();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * This always finishes the screen and sets hasThemes. An interstitial is forced only when
     * hadThemes is true.
     */
    final void navigateHome() {
        // Only the forced path sets loading. HomeActivity then starts when the interstitial
        // closes, which can be after finish below has run.
        if (hadThemes) {
            MainApplication.setLoading(true);
            startActivityWithAd(new Intent(getApplicationContext(), HomeActivity.class), true);
        } else {
            startActivityWithAd(new Intent(getApplicationContext(), HomeActivity.class), false);
        }
        ThemesActivity.this.finish();
        // Set after the launch, so later ThemesActivity instances read true into hadThemes.
        MainApplication.setHasThemes(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list, its grid and a new adapter are rebuilt on every resume, before the query
        // refills the list.
        themeList = (RecyclerView) themesView.findViewById(R.id.list);
        themeList.setItemAnimator(new DefaultItemAnimator());

        applyGridLayout();

        themeAdapter = new ThemesAdapter(this);
        themeList.setAdapter(themeAdapter);

        // The list becomes visible only after a non-empty load, so the spinner shows until then.
        if (themeList.getVisibility() == View.GONE) {
            progressView.setVisibility(View.VISIBLE);
        }

        // Load the stored themes off the UI thread, then fill the list
        addSubscription(emptyStringObservable().subscribe(s -> {
            try {
                ThemeDao themeDao = DatabaseManager.getHelper().getThemeDao();
                QueryBuilder<Theme, Integer> queryBuilder = themeDao.queryBuilder();
                // Ascending id. Items are then appended at the adapter's current count, so the
                // grid keeps this order.
                queryBuilder.orderBy("id", true);

                List<Theme> themes = themeDao.query(queryBuilder.prepare());

                if (themes.size() > 0) {
                    final List<Data> items = new ArrayList<>();

                    for (Theme theme : themes) {
                        items.add(new Data(theme, 4));
                    }

                    runOnUiThread(() -> {
                        if (themeList.getVisibility() == View.GONE) {
                            themeList.setVisibility(View.VISIBLE);
                        }

                        for (Data item : items) {
                            themeAdapter.insertItem(item, themeAdapter.getItemCount());
                        }

                        progressView.setVisibility(View.GONE);
                    });
                } else {
                    runOnUiThread(() -> {
                             themesView.findViewById(R.id.empty).setVisibility(View.VISIBLE);
                             progressView.setVisibility(View.GONE);
                         });
                }
            } catch (Exception e) {
                // A failed query is only logged, leaving the spinner and the views as they were.
                AppLogger.getInstance().logException(e);
            }
        }));
    }

    @Override
    public void onBackPressed() {
        // Back goes through navigateHome, so it opens HomeActivity and finishes this screen
        // instead of only closing it.
        navigateHome();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        applyGridLayout();
    }

    private void applyGridLayout() {
        MainApplication.updateColumnCount();

        // themeList is assigned in onResume, so a configuration change before the first resume
        // only updates the column count.
        if (themeList != null) {
            layoutManager = new GridLayoutManager(this, MainApplication.getSafeColumnCount());
            themeList.setLayoutManager(layoutManager);
            // The scroll position returns to the top each time the grid is rebuilt.
            themeList.scrollToPosition(0);
        }
    }

    public final void setDoneVisible(boolean visible) {
        // Unlike onCreate, this can hide the button as well as show it.
        doneButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
