/*
 * Plays one video in an embedded YouTube player and shows a two-column list of related videos that
 * loads more pages as the user scrolls. Each onResume calls loadVideo, which reads the Video
 * record by id from the database and puts it at the top of the list as a header. In portrait mode
 * (MainApplication.isPortrait()) it also fills the title and the favorite button, and it then
 * starts loadMoreRelated. Each related page is fetched through Api on an io thread and passed to
 * DataProcessor, then appended on the main thread; the loading flag, the page token and the end
 * flag carry over between calls. Fullscreen reports from the player (onFullscreen) and orientation
 * changes both end in updateLayout, which sizes the player and decides whether the header sits in
 * the list or in the info panel.
 */
package mob.smart.tube.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.melnykov.fab.FloatingActionButton;

import java.lang.ref.WeakReference;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import mob.smart.tube.MainApplication;
import mob.smart.tube.R;
import mob.smart.tube.adapter.RelatedVideosAdapter;
import mob.smart.tube.db.DatabaseManager;
import mob.smart.tube.models.Data;
import mob.smart.tube.models.Item;
import mob.smart.tube.models.db.Video;
import mob.smart.tube.net.Api;
import mob.smart.tube.net.DataProcessor;
import mob.smart.tube.net.answers.ItemsAnswer;
import mob.smart.tube.tools.AppLogger;

public class OneVideoActivity extends BaseActivity implements YouTubePlayer.OnFullscreenListener {

    /**
     * Chosen by API level: below Gingerbread the fixed portrait value is used, otherwise sensor
     * portrait, which also allows upside-down portrait; landscapeOrientation below follows the
     * same rule.
     */
    @SuppressLint("InlinedApi")
    private static final int portraitOrientation = Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD
            ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
    @SuppressLint("InlinedApi")
    private static final int landscapeOrientation = Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD
            ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;

    /**
     * Static and reassigned in every onCreate. A failed page request posts its retry through it,
     * and because ActivityHandler holds the activity only weakly, a message that arrives after the
     * activity is gone does nothing.
     */
    public static ActivityHandler handler;

    /**
     * The list header item for the current video, null until loadVideo has read the record;
     * updateLayout moves it into or out of the adapter.
     */
    Data videoData;
    CircularProgressView relativesProgress;
    /**
     * nextPageToken is null before the first page is requested and then holds the token of the
     * latest response; videoId is replaced in onCreate from the intent or the search stack.
     */
    String nextPageToken, videoId = "";
    RecyclerView relativesList = null;
    TextView titleText;
    /**
     * loading keeps page requests from overlapping: it is set true before a request and cleared by
     * onError or onCompleted. noMorePages has three states: null means the first page has not been
     * shown yet, false means more pages remain, and true means the end footer was appended and no
     * further requests are made.
     */
    Boolean loading = false, noMorePages;
    RelatedVideosAdapter adapter;
    Video video;
    private RelativeLayout infoContainer, videoContainer;
    /**
     * Mirrors the player's latest onFullscreen report; onBackPressed and updateLayout branch on
     * it.
     */
    private boolean fullscreen = false;
    private Toolbar toolbar;
    /**
     * Looked up only in portrait mode and otherwise null, which is why markFavorite and
     * unmarkFavorite check it before use.
     */
    FloatingActionButton favoriteButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Assigned first so that a retry posted by a request from this instance targets this
        // activity.
        handler = new ActivityHandler(this);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//Изменяем статус бар (под иконками) на темный, если есть возможность
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }

        setContentView(R.layout.one_video_activity);

        // красивый тулбар
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.view);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);


        videoContainer = (RelativeLayout) findViewById(R.id.videoPlayContainer);

        // обработчики списка похожих видео
        relativesList = (RecyclerView) findViewById(R.id.relatives_list);
        relativesList.setItemAnimator(new DefaultItemAnimator());
        // Two columns stacked vertically; the scroll listener below reads item counts and
        // positions from this same manager.
        final StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        relativesList.setLayoutManager(layoutManager);
        // The video_id extra wins. Otherwise the last search id is only peeked here, while
        // navigateBack pops it from the stack.
        if (getIntent().hasExtra("video_id"))
            videoId = getIntent().getStringExtra("video_id");
        else
            videoId = MainApplication.peekLastSearch();
        adapter = new RelatedVideosAdapter(this);
        relativesList.setAdapter(adapter);
        // No header yet: loadVideo sets it once the Video is read, and updateLayout uses it as the
        // list header from then on.
        videoData = null;
        // Captured so that the anonymous scroll listener can call loadMoreRelated on this
        // activity.
        final OneVideoActivity activity = this;
        relativesList.addOnScrollListener(new RecyclerView.OnScrollListener() {

            private int itemCount, lastVisiblePosition;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Example: with 20 items and a last fully visible position of 15, 15 + 5 >= 20, so
                // another page is requested. loadMoreRelated ignores the call while a request is
                // in flight or after the end is reached, so a burst of scroll events starts at
                // most one request.
                itemCount = layoutManager.getItemCount();
                layoutManager.findFirstCompletelyVisibleItemPositions(null);
                int[] lastVisibles = layoutManager.findLastCompletelyVisibleItemPositions(null);

                // Only the first column's position is used; in a staggered grid the second column
                // can end at a different index.
                lastVisiblePosition = lastVisibles[0];

                // Подгружаем следующую страницу, когда до конца списка осталось 5 элементов
                if (itemCount > 0 && (lastVisiblePosition + 5) >= itemCount) {
                    activity.loadMoreRelated();
                }
            }
        });


        // Portrait-only views; in the other mode these fields stay null and the code that uses
        // them is guarded or reached only in portrait mode.
        if (MainApplication.isPortrait()) {
            favoriteButton = (FloatingActionButton) findViewById(R.id.favoriteButton);
            infoContainer = (RelativeLayout) findViewById(R.id.infoContainer);
            titleText = (TextView) findViewById(R.id.titleText);

        }

        // Hidden until loadMoreRelated shows it for a request in flight.
        relativesProgress = (CircularProgressView) findViewById(R.id.progressRelatives);
        relativesProgress.setVisibility(View.GONE);


        // The player fragment is added to its container, this activity is registered with
        // MainApplication as the fullscreen listener, and the player is initialized with the
        // application object as its callback.
        YouTubePlayerSupportFragment playerFragment = YouTubePlayerSupportFragment.newInstance();
        getSupportFragmentManager().beginTransaction().add(R.id.youtube_fragment, playerFragment).commit();
        //Подписываемся на изменение размера плеера
        MainApplication.setFullscreenListener(this);
        //Инициализация плеера
        playerFragment.initialize("YOUR_YOUTUBE_API_KEY", (MainApplication) getApplication());
        // fullscreen is still false and videoData is still null here, so this only sizes the
        // player for the current orientation. In the portrait-mode, non-side-by-side case it also
        // calls loadVideo, which onResume then repeats; the guards in loadVideo, onVideoLoaded and
        // loadMoreRelated keep the header and the setup from being duplicated.
        updateLayout();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears Glide's in-memory image cache each time the screen comes back to the foreground.
        Glide.get(this).clearMemory();
        // Runs on every resume. A repeated call leaves the header and title as they are and
        // fetches at most the next related page.
        loadVideo();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Refreshes the star from the Video already held, for example after returning from another
        // screen; on the first start video is still null and onVideoLoaded sets the star later.
        if (video != null) {
            if (video.isFavorite())
                markFavorite();
            else
                unmarkFavorite();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The adapter and list are released here; the response handler in loadMoreRelated checks
        // both for null, so a page that arrives after destruction adds nothing.
        if (adapter != null)
            adapter.clear();
        adapter = null;
        relativesList = null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.one_video, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Stays true for every item handled here; only unknown items are passed to the superclass.
        boolean result = true;

        switch (item.getItemId()) {
            // Кнопка Назад
            case android.R.id.home:
                MainApplication.trackEvent(getString(R.string.ga_action), getString(R.string.ga_actionbar_back));
                // Finishes this screen and reopens the previous video from the search stack, with
                // no home fallback when the stack is empty.
                navigateBack(Boolean.valueOf(true), Boolean.valueOf(false));
                break;
            //Кнопка Домой
            case R.id.action_home:
                MainApplication.trackEvent(getString(R.string.ga_action), getString(R.string.ga_actionbar_home));
                Intent homeIntent = new Intent(getApplicationContext(), HomeActivity.class);
                startActivityWithAd(homeIntent, Boolean.valueOf(true));
                // With openLast false, navigateBack only finishes this screen; the openHome
                // argument is not consulted in that case.
                navigateBack(Boolean.valueOf(false), Boolean.valueOf(true));
                break;
            //Кнопка Избранное
            case R.id.action_favorites:
                MainApplication.trackEvent(getString(R.string.ga_action), getString(R.string.ga_actionbar_favorites));
                Intent favoritesIntent = new Intent(getApplicationContext(), FavoriteActivity.class);
                startActivityWithAd(favoritesIntent, Boolean.valueOf(true));
                navigateBack(Boolean.valueOf(false), Boolean.valueOf(false));
                break;
            case R.id.action_share:
                MainApplication.trackEvent(getString(R.string.ga_action), getString(R.string.ga_share_one_video));
                // Sharing opens a system chooser for plain text and leaves this screen open.
                Intent shareIntent = new Intent().setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_header));
                shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text));
                shareIntent.setType("text/plain");
                shareIntent = Intent.createChooser(shareIntent, getResources().getText(R.string.action_share));
                startActivityWithAd(shareIntent, Boolean.valueOf(false));
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    /**
     * Does nothing when videoId is null. Observable.just with no scheduler runs the lambda at once
     * on the calling thread. If no record matches, nothing further happens. If a record is found
     * and the list is empty, the header is inserted on the UI thread. In either case, portrait
     * mode then runs onVideoLoaded, and loadMoreRelated is called. Any exception is logged and
     * swallowed.
     */
    void loadVideo() {
        if (videoId != null)
            addSubscription(Observable.just("").subscribe(s -> {
                try {
                    video = DatabaseManager.getHelper().getVideoDao().findByVideoId(videoId);
                    if (video != null) {
                        if (adapter.getItemCount() == 0) {
                            runOnUiThread(() -> {
                                // Kept in the field so that updateLayout can later remove or
                                // reinsert the same header object.
                                videoData = new Data(video, 1);
                                // The header is skipped in the side-by-side case (portrait mode
                                // with the device in landscape), where the info panel shows the
                                // video instead. It is also skipped when a header is already
                                // present or the list is no longer empty when this runnable runs.
                                if ((!MainApplication.isPortrait() || getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE)
                                        && !adapter.hasHeaderItem() && adapter.getItemCount() == 0) {
                                    adapter.insertItem(videoData, 0);
                                    adapter.notifyItemInserted(0);
                                }
                            });
                            if (MainApplication.isPortrait())
                                onVideoLoaded();
                            loadMoreRelated();
                        } else {
                            if (MainApplication.isPortrait())
                                onVideoLoaded();
                            loadMoreRelated();
                        }
                    }
                } catch (Exception e) {
                    AppLogger.getInstance().logException(e);
                }
            }));
    }

    /**
     * Starts a request only when a video is loaded, no request is in flight, and the end has not
     * been reached. The response is passed to DataProcessor.handleVideos on the io thread before
     * it reaches the main thread. Exceptions thrown while setting up the request are logged.
     */
    final void loadMoreRelated() {
        try {
            if (video != null && !loading && (noMorePages == null || !noMorePages.booleanValue())) {
                loading = true;
                runOnUiThread(() -> relativesProgress.setVisibility(View.VISIBLE));
                addSubscription(
                        Api.instance().getRelatedItems(nextPageToken, videoId)
                                .subscribeOn(Schedulers.io())
                                // Сохраняем полученные видео до передачи ответа в UI
                                .doOnNext(answer -> DataProcessor.instance().handleVideos(answer))
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Subscriber<ItemsAnswer>() {
                                    @Override
                                    public void onError(Throwable e) {
                                        loading = false;
                                        // Clears the loading flag and, after 5000 ms, sends an
                                        // empty message whose handler calls loadMoreRelated again.
                                        // A failing request is therefore retried every five
                                        // seconds for as long as the guards allow it.
                                        handler.postDelayed(() -> handler.sendMessage(new Message()), 5000L);
                                    }

                                    @Override
                                    public void onNext(ItemsAnswer response) {
                                        try {
                                            // Here the end is detected only after a page token
                                            // has already been used. An empty token on the first
                                            // response is handled with the first page below.
                                            if (nextPageToken != null && (response.getNextPageToken() == null || response.getNextPageToken().length() == 0))
                                                noMorePages = Boolean.valueOf(true);
                                        } catch (Exception e) {
                                            (AppLogger.getInstance()).logException(e);
                                        }
                                        try {
                                            // The token is stored even when null or empty; if
                                            // reading it throws, it falls back to null. Example:
                                            // when the previous token was "abc" and this response
                                            // carries "", the check above has already set
                                            // noMorePages to true, which blocks any further
                                            // request.
                                            nextPageToken = response.getNextPageToken();
                                        } catch (Exception e) {
                                            nextPageToken = null;
                                        }
                                        if (response != null && relativesList != null && adapter != null)
                                            runOnUiThread(() -> {
                                                // On the first page only, a Data of type 3 is
                                                // appended ahead of the videos. The flag is then set,
                                                // true when the first page has no next page, so this
                                                // happens once.
                                                if (noMorePages == null) {
                                                    adapter.insertItem(new Data(null, 3), adapter.getItemCount());
                                                    adapter.notifyItemInserted(adapter.getItemCount() - 1);
                                                    // Example: if the first response carries token "X",
                                                    // the flag becomes false; if the token is null, it
                                                    // becomes true and the footer below is appended
                                                    // after this page's items.
                                                    noMorePages = Boolean.valueOf(nextPageToken == null || nextPageToken.length() == 0);
                                                }
                                                // Each related video is appended as a type 9 Data,
                                                // and the adapter is notified for the new last
                                                // index.
                                                for (Item item : response.getItems()) {
                                                    adapter.insertItem(new Data(item.getVideo(), 9), adapter.getItemCount());
                                                    adapter.notifyItemInserted(adapter.getItemCount() - 1);
                                                }
                                                // A type 2 footer is appended on the response that
                                                // reaches the end; because the flag then blocks new
                                                // requests, the footer is added once.
                                                if (noMorePages.booleanValue()) {
                                                    adapter.insertItem(new Data(null, 2), adapter.getItemCount());
                                                    adapter.notifyItemInserted(adapter.getItemCount() - 1);
                                                }
                                                relativesProgress.setVisibility(View.GONE);
                                            });
                                    }

                                    @Override
                                    public void onCompleted() {
                                        // Clearing the flag here lets the next scroll or retry
                                        // request the following page.
                                        loading = false;
                                    }
                                })
                );

            }
        } catch (Exception e) {
            AppLogger.getInstance().logException(e);
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // Outside fullscreen, Back leaves the screen; in fullscreen, it only asks the player
            // to leave fullscreen and keeps the activity open.
            if (!fullscreen) {
                MainApplication.trackEvent(getString(R.string.ga_action), getString(R.string.ga_navigationbar_back));
                navigateBack(Boolean.valueOf(true), Boolean.valueOf(false));
            } else if (MainApplication.getPlayer() != null)
                MainApplication.getPlayer().setFullscreen(false);
        } catch (Exception e) {
            AppLogger.getInstance().logException(e);
        }
    }

    /**
     * finish is called first and the next screen is started afterwards. popLastSearch removes the
     * id it returns. With openLast true and an empty stack, the screen finishes and Home opens
     * only when openHome is true.
     */
    private void navigateBack(Boolean openLast, Boolean openHome) {
        finish();
        if (openLast.booleanValue()) {
            String lastSearchId = null;
            try {
                lastSearchId = MainApplication.popLastSearch();
            } catch (Exception e) {
                AppLogger.getInstance().logException(e);
            }
            if (lastSearchId != null) {
                Intent oneIntent = new Intent(getApplicationContext(), OneVideoActivity.class).putExtra("video_id", lastSearchId);
                startActivityWithAd(oneIntent, Boolean.valueOf(false));
            } else if (openHome.booleanValue()) {
                Intent homeIntent = new Intent(getApplicationContext(), HomeActivity.class);
                startActivityWithAd(homeIntent, Boolean.valueOf(false));
            }
        }
    }

    /**
     * The drawing is posted to the UI thread because this is also called from loadVideo and from
     * the favorite click subscription. Marked shows a filled white star on the primary color;
     * unmarkFavorite below shows an outlined star on pink.
     */
    final void markFavorite() {
        if (favoriteButton != null) {
            runOnUiThread(() -> {
                favoriteButton.setImageResource(R.drawable.ic_star_white_24dp);
                favoriteButton.setColorFilter(getResources().getColor(R.color.colorWhite));
                favoriteButton.setColorNormal(getResources().getColor(R.color.colorPrimary));
                favoriteButton.setColorPressed(getResources().getColor(R.color.colorPrimaryTransperancy));
                favoriteButton.setColorRipple(getResources().getColor(R.color.colorPrimary));
            });
        }
    }

    final void unmarkFavorite() {
        if (favoriteButton != null) {
            runOnUiThread(() -> {
                favoriteButton.setImageResource(R.drawable.ic_star_border_white_24dp);
                favoriteButton.setColorFilter(getResources().getColor(R.color.darkGrayTextColor));
                favoriteButton.setColorNormal(getResources().getColor(R.color.transperancyPink));
                favoriteButton.setColorPressed(getResources().getColor(R.color.colorWhite));
                favoriteButton.setColorRipple(getResources().getColor(R.color.transperancyPink));
            });
        }
    }

    /**
     * Each rotation scrolls the list back to the top. The layout is rebuilt only in portrait mode.
     * Turning to landscape in portrait mode asks the player to go fullscreen, and turning to
     * portrait in any mode asks it to leave fullscreen.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (relativesList != null)
            relativesList.scrollToPosition(0);

        if (MainApplication.isPortrait())
            updateLayout();
        try {
            if (MainApplication.isPortrait() && newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE && MainApplication.getPlayer() != null) {
                MainApplication.getPlayer().setFullscreen(true);
            }
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT && MainApplication.getPlayer() != null) {
                MainApplication.getPlayer().setFullscreen(false);
            }
        } catch (Exception e) {
            AppLogger.getInstance().logException(e);
        }
    }

    @Override
    public void onFullscreen(boolean isFullscreen) {
        // Stored before the window flags change so that updateLayout below branches on the new
        // state.
        fullscreen = isFullscreen;
        Window window = getWindow();
        if (fullscreen) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
            // FULLSCREEN and FORCE_NOT_FULLSCREEN are swapped in both branches, so only one of the
            // two is left set.
            window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

        }
        updateLayout();
    }

    /**
     * In fullscreen it locks landscape, stretches the player over the screen and hides the panel,
     * list and toolbar. Otherwise it shows them, sizes the player, and in portrait mode places the
     * header either in the list or in the info panel.
     */
    private void updateLayout() {
        if (fullscreen) {
            setRequestedOrientation(landscapeOrientation);
            int id = getResources().getIdentifier("config_enableTranslucentDecor", "bool", "android");
            boolean hasMenuKey = ViewConfiguration.get(this).hasPermanentMenuKey();
            boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
            // The navigation bar height is added only when the system translucent-decor resource
            // exists and the device lacks a permanent menu key or a back key. Example: a long side
            // of 1280 and a navBar dimension of 48 give a player width of 1328.
            if (id == 0 || (hasMenuKey && hasBackKey)) {
                setPlayerSize(MainApplication.getScreenMaxSide().intValue(), MainApplication.getScreenMinSide());
            } else { // учитываем высоту экранной панели навигации
                setPlayerSize(MainApplication.getScreenMaxSide().intValue() + Math.round(getResources().getDimension(R.dimen.navBar)), MainApplication.getScreenMinSide());
            }
            if (infoContainer != null)
                infoContainer.setVisibility(View.GONE);
            if (relativesList != null)
                relativesList.setVisibility(View.GONE);
            if (toolbar != null)
                toolbar.setVisibility(View.GONE);
        } else {
            if (infoContainer != null)
                infoContainer.setVisibility(View.VISIBLE);
            if (relativesList != null)
                relativesList.setVisibility(View.VISIBLE);
            if (toolbar != null)
                toolbar.setVisibility(View.VISIBLE);

            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            if (MainApplication.isPortrait()) {
                // Side by side means portrait mode while the device is in landscape; the player
                // then takes the left half and the list and info panel sit to its right.
                boolean sideBySide = MainApplication.isPortrait() && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

                //Половина экрана под видео, если ориентация горизонтальная
                int playerSmall = sideBySide ? Math.round(MainApplication.getScreenMinSide() / 2) : Math.round(MainApplication.getScreenMinSide());

                // 16:9 height computed with integer division. Example: a short side of 720 gives
                // 720 / 16 = 45, times 9 = 405; in side-by-side mode 720 / 2 = 360 gives 22 * 9 =
                // 198.
                int playerShortSide = (playerSmall / 16) * 9;
                // infoContainer and titleText are used without null checks here, relying on this
                // branch running only in portrait mode, where onCreate found them.
                RelativeLayout.LayoutParams infoParams = (RelativeLayout.LayoutParams) infoContainer.getLayoutParams();
                infoParams.width = playerSmall;
                infoParams.addRule(RelativeLayout.BELOW, R.id.videoPlayContainer);
                infoParams.setMargins(
                        Math.round(getResources().getDimension(R.dimen.categoryLeft)),
                        //Не трогаем высоту
                        infoParams.topMargin,
                        infoParams.rightMargin,
                        infoParams.bottomMargin
                );
                infoContainer.setLayoutParams(infoParams);
                RelativeLayout.LayoutParams listParams = (RelativeLayout.LayoutParams) relativesList.getLayoutParams();
                listParams.width = playerSmall;
                if (sideBySide) {
                    // In side-by-side mode the info panel shows the video, so the header is taken
                    // out of the list.
                    if (videoData != null && adapter.hasHeaderItem()) {
                        adapter.removeItem(videoData);
                        adapter.notifyItemRemoved(0);
                    }
                    adapter.notifyDataSetChanged();

                    infoContainer.setVisibility(View.VISIBLE);
                    listParams.addRule(RelativeLayout.RIGHT_OF, R.id.videoPlayContainer);
                    relativesList.setPadding(
                            relativesList.getPaddingLeft(),
                            0,
                            relativesList.getPaddingRight(),
                            relativesList.getPaddingBottom()
                    );
                } else {
                    // The header returns to position 0 of the list. loadVideo is then called,
                    // which also covers the case where the record has not been read yet.
                    if (videoData != null && !adapter.hasHeaderItem()) {
                        adapter.insertItem(videoData, 0);
                        adapter.notifyItemInserted(0);
                    }
                    adapter.notifyDataSetChanged();

                    infoContainer.setVisibility(View.GONE);
                    // Rule value 0 clears the earlier RIGHT_OF anchor, so the list spans below the
                    // player again.
                    listParams.addRule(RelativeLayout.RIGHT_OF, 0);
                    relativesList.setPadding(
                            relativesList.getPaddingLeft(),
                            playerShortSide,
                            relativesList.getPaddingRight(),
                            relativesList.getPaddingBottom()
                    );
                    loadVideo();
                }
                relativesList.setLayoutParams(listParams);
                // setPlayerSize also sets the list's top padding to the player height, overwriting
                // the padding set in the branches above.
                setPlayerSize(playerSmall, playerShortSide);
            } else {
                setRequestedOrientation(portraitOrientation);
                // Outside portrait mode, portrait orientation is locked and the player spans the
                // short side at 16:9.
                setPlayerSize(MainApplication.getScreenMinSide(), Math.round(MainApplication.getScreenMinSide() / 16 * 9));
            }
        }
    }

    /**
     * Resizes the player container and pads the list's top by the player's height, so list content
     * starts below the player.
     */
    private void setPlayerSize(int width, int height) {
        RelativeLayout.LayoutParams containerParams = (RelativeLayout.LayoutParams) videoContainer.getLayoutParams();
        containerParams.height = height;
        containerParams.width = width;
        videoContainer.setLayoutParams(containerParams);
        if (relativesList != null) {
            try {
                relativesList.setPadding(
                        relativesList.getPaddingLeft(),
                        height,
                        relativesList.getPaddingRight(),
                        relativesList.getPaddingBottom()
                );
            } catch (Exception e) {
                AppLogger.getInstance().logException(e);
            }
        }
    }

    /**
     * Runs its setup only while the title is still empty, so repeated loadVideo calls skip it. It
     * needs titleText and favoriteButton, which exist only in portrait mode, and that is the only
     * mode in which it is called.
     */
    final void onVideoLoaded() {
        if (titleText.getText().length() == 0) {
            video.setDateLastView();
            runOnUiThread(() -> titleText.setText(video.getTitle()));
            if (video.isFavorite())
                markFavorite();
            else
                unmarkFavorite();
            // Each click toggles the flag on the held Video record, redraws the star, shows a
            // toast and logs the event; Observable.just runs the toggle at once on the click
            // thread.
            favoriteButton.setOnClickListener(view -> addSubscription(Observable.just("").subscribe(s -> {
                if (video != null) {
                    video.setFavorite(!video.isFavorite());
                    if (video.isFavorite()) {
                        markFavorite();
                        showToast(getString(R.string.added_to_favorites));
                    } else {
                        unmarkFavorite();
                        showToast(getString(R.string.removed_from_favorites));
                    }
                    MainApplication.trackEvent(getString(R.string.ga_action), getString(R.string.ga_add_favorite));
                }
            })));
        }
    }

    /**
     * Message contents are ignored: any message makes the live activity, if still reachable,
     * request the next related page.
     */
    static final class ActivityHandler extends Handler {
        private WeakReference<OneVideoActivity> activity;

        ActivityHandler(OneVideoActivity source) {
            this.activity = new WeakReference<>(source);
        }

        @Override
        public final void handleMessage(Message message) {
            OneVideoActivity target = this.activity.get();
            if (target != null)
                target.loadMoreRelated();
        }
    }
}
