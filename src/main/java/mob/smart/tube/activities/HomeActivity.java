/*
 * Runs the home screen: onCreate wires the toolbar, the search field and the search button to
 * listener objects built from this activity, and adds the feed fragment only on a fresh start. The
 * toolbar slides by animating its translationY from wherever it currently is toward 0 or minus its
 * height. searchShown keeps the field, the title, the search button and the drawer icon in step.
 * search() passes the query on through the application's component holder.
 */
package mob.smart.tube.activities;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import mob.smart.tube.MainApplication;
import mob.smart.tube.R;
import mob.smart.tube.callbacks.HomeVideosFragment;

/**
 * Home screen: hosts the video feed under a toolbar that slides away while scrolling down, and a
 * search field in the toolbar. While searching, the drawer icon turns into a back arrow that
 * leaves the search.
 */
public class HomeActivity extends DrawerActivity {

    /**
     * Holds the toolbar; its translationY is what slides, and its height is how far it hides.
     */
    private LinearLayout toolbarContainer;
    private EditText searchField;
    private View searchButton;
    private boolean searchShown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_activity);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.app_name);

        toolbarContainer = findViewById(R.id.toolbarContainer);
        searchField = findViewById(R.id.searchField);
        searchButton = findViewById(R.id.searchButton);
        searchField.setOnEditorActionListener(HomeSearchListener.create(this));
        searchField.setOnFocusChangeListener(HomeFocusChangeListener.create(this));
        searchButton.setOnClickListener(HomeClickListener.create(this));

        initViews();

        // On a restore the fragment manager brings the old fragment back itself; adding it here as
        // well would stack a second feed.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragmentContainer, HomeVideosFragment.newInstance(false))
                    .commit();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        selectMenuItem(0);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // While searching, the arrow in place of the drawer icon leaves the search.
        if (item.getItemId() == android.R.id.home && searchShown) {
            showSearch(false, false);
            return true;
        }
        // Otherwise the drawer toggle gets first chance, and the default handling runs only if the
        // toggle does not consume the item.
        return getDrawerToggle().onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // An open drawer closes first, then an open search, and only with neither open does the
        // default back handling run.
        if (drawerLayout.isDrawerOpen(leftDrawerContainer)) {
            drawerLayout.closeDrawer(leftDrawerContainer);
        } else if (searchShown) {
            showSearch(false, false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        toolbarContainer.post(HomeUpdateRunnable.create(this));
    }

    public final void showToolbar() {
        slideToolbar(0f);
    }

    public final void hideToolbar() {
        // Slides up by the full current height so the bar ends just above the top; before layout
        // the height is 0 and nothing moves.
        slideToolbar(-toolbarContainer.getHeight());
    }

    private void slideToolbar(float translation) {
        // Starts from the current translation, so a reversed slide carries on from there: at -40
        // of a 112-pixel bar, showing animates -40 to 0.
        ValueAnimator animator = ValueAnimator.ofFloat(toolbarContainer.getTranslationY(), translation);
        animator.addUpdateListener(HomeAnimationUpdateListener.create(this));
        animator.start();
    }

    final void onToolbarAnimationUpdate(ValueAnimator animator) {
        toolbarContainer.setTranslationY((Float) animator.getAnimatedValue());
    }

    /**
     * Shows or hides the search field in the toolbar. Hiding it puts the feed back.
     */
    public final void showSearch(boolean show, boolean focus) {
        // A repeated request skips the swap and animation, but the focus step below still runs, so
        // showSearch(true, true) on an open search only refocuses.
        if (show != searchShown) {
            searchShown = show;
            ValueAnimator animator = show ? ValueAnimator.ofFloat(0f, 1f) : ValueAnimator.ofFloat(1f, 0f);
            animator.addUpdateListener(LeftMenuAnimationListener.create(this));
            animator.start();
            getSupportActionBar().setDisplayShowTitleEnabled(!show);
            searchField.setVisibility(show ? View.VISIBLE : View.GONE);
            searchButton.setVisibility(show ? View.GONE : View.VISIBLE);
            // Leaving clears the query and the focus before posting the runnable, so it runs after
            // these view changes.
            if (!show) {
                searchField.setText("");
                searchField.clearFocus();
                toolbarContainer.post(OpenHomeRunnable.create(this));
            }
        }
        // The keyboard is asked for only if focus was actually taken; SHOW_IMPLICIT lets the
        // system decline.
        if (show && focus && searchField.requestFocus()) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(searchField, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    final void onMenuAnimationUpdate(ValueAnimator animator) {
        // The drawer icon turns into a back arrow as the value goes from 0 to 1.
        getDrawerToggle().onDrawerSlide(leftDrawerContainer, (Float) animator.getAnimatedValue());
    }

    /**
     * Shows the results for the query in place of the feed.
     */
    public final void search(String query) {
        // Putting the query in the field means a search started elsewhere, such as from a card,
        // shows its text there.
        searchField.setText(query);
        hideKeyboard();
        MainApplication.getComponentHolder().setStateAndMessage(1, query);
    }

    /**
     * Only the keyboard's search action with non-blank text searches: "  piano " searches "piano",
     * while "   " or another action returns false.
     */
    final boolean performSearch(TextView view, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH && view.getText().toString().trim().length() > 0) {
            search(view.getText().toString().trim());
            return true;
        }
        return false;
    }

    final void onSearchFocusChange(View view, boolean hasFocus) {
        if (!hasFocus) {
            hideKeyboard();
        }
    }

    private void hideKeyboard() {
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchField.getWindowToken(), 0);
    }

    final void openHome() {
        MainApplication.getComponentHolder().setState(0);
    }

    final void updateHome() {
        MainApplication.getComponentHolder().setState(3);
    }
}
