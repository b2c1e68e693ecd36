/*
 * Shows a paged grid of videos that switches between fresh items from the picked themes'
 * categories (sourceType 0) and search results (sourceType 1). It follows state changes from the
 * application's component holder, which it observes from onResume until onStop. Each load goes
 * through subscribeToItems: the request runs on the io scheduler, its answer passes through
 * DataProcessor and toItems (which also records the next page token), and the resulting Data list
 * is appended on the main thread by appendItems, which mixes in service entries. The loading flag
 * and the categoryRequests counter allow one batch of requests at a time, and most failures retry
 * after five seconds through the static HomeHandler. Before a reload, prepareReload empties the
 * adapter and, for fresh items, keeps the old list in cachedItems so that a refresh or a return to
 * fresh items can show it at once.
 */
package mob.smart.tube.callbacks;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.melnykov.fab.FloatingActionButton;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import mob.smart.tube.MainApplication;
import mob.smart.tube.R;
import mob.smart.tube.activities.HomeActivity;
import mob.smart.tube.adapter.HomeAdapter;
import mob.smart.tube.db.DatabaseManager;
import mob.smart.tube.models.Data;
import mob.smart.tube.models.Item;
import mob.smart.tube.models.db.Theme;
import mob.smart.tube.models.db.Video;
import mob.smart.tube.net.Api;
import mob.smart.tube.net.DataProcessor;
import mob.smart.tube.net.answers.ItemsAnswer;
import mob.smart.tube.tools.AppLogger;
import mob.smart.tube.tools.CacheSettings;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public final class HomeVideosFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, Observer {

    /**
     * Shown by showPage; it hides itself two seconds later unless the call came from a jump.
     */
    TextView pageLabel; // Надпись с номером страницы при перещелкивании страниц

    private FloatingActionButton fab; // кнопка вверх
    /**
     * The pending hide task from the last showPage call, kept so that a newer call can cancel it
     * before posting its own.
     */
    private Runnable hidePageRunnable;
    private View rootView;
    RecyclerView recyclerView;
    /**
     * Holds every request subscription so that onDestroy can cancel them all at once.
     */
    private CompositeSubscription subscription = new CompositeSubscription();
    /**
     * Replaced by updateLayoutManager whenever the column count may change; the scroll listener
     * and the up button cast it to GridLayoutManager.
     */
    RecyclerView.LayoutManager layoutManager;
    private CircularProgressView progressView;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * The first visible position remembered when leaving fresh items; showProgress scrolls back to
     * it after restoring cachedItems, and onRefresh resets it to 0.
     */
    int savedPosition = 0;
    // токен следующей страницы контента
    private String nextPageToken;
    // выбранные темы
    private List<Theme> themes;
    /**
     * Category ids from all picked themes, in order, rebuilt by loadCategories; loadFreshItems
     * sends one request for each entry.
     */
    List<String> categories = new ArrayList<>();

    // общее число элементов в списке, первый полностью видимый элемент, последний полностью видимый элемент для списка, общее
    // уже пройденное расстояние скроллом, видна ли кнопка вверх, для избежания множества загрузок
    private int totalItemCount, firstVisibleItem, lastVisibleItem, scrollDistance = 0;
    private boolean fabShown = true;
    /**
     * Set by the up button so that the next onScrolled shows the page label without hiding it;
     * onScrolled then clears it.
     */
    boolean pageJump = false;
    /**
     * Guard against overlapping loads. It is set before requests start and cleared in onError, or
     * in onCompleted once no category request is left running.
     */
    Boolean loading = false; // флаг грузится ли страница
    /**
     * Number of category requests of the current fresh batch not yet completed; each completion
     * with a themeIdx counts it down.
     */
    private int categoryRequests = 0;

    /**
     * Null until the first scroll computes it; after that it is the first fully visible item / 10
     * + 1.
     */
    private Integer currentPage = null; // текущая страница в общем списке
    private Integer sourceType = 0; // тип (0 - свежие видео, 1 - поиск) в общем списке
    private String searchQuery = ""; // ключевое слово поиска видео

    /**
     * A snapshot of the fresh list taken by prepareReload, shown again by showProgress.
     */
    List<Data> cachedItems = new ArrayList<>(); // сохраненные трендовые видео

    /**
     * Compared in onResume with CacheSettings.cacheDurationMillis to decide whether the list is
     * stale.
     */
    private long lastLoadTime = 0L; // храним время последней загрузки

    /**
     * Compared with the stored "rated_version" preference to decide whether appendItems adds the
     * rate entry; stays 0 if the lookup in onCreate fails.
     */
    private int versionCode = 0;

    /**
     * Static and replaced in each onCreate, so delayed retries reach the fragment that was created
     * last, through a weak reference.
     */
    public static HomeHandler handler;
    HomeAdapter adapter;

    /**
     * Any message loads the next page for the fragment's current sourceType; other source types
     * ignore it.
     */
    static final class HomeHandler extends android.os.Handler {

        private WeakReference<HomeVideosFragment> fragmentRef;

        HomeHandler(HomeVideosFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            HomeVideosFragment homeVideosFragment = fragmentRef.get();
            // A collected fragment drops the message.
            if (homeVideosFragment == null)
                return;
            switch (homeVideosFragment.sourceType) {
                case 0: // трендовые
                    homeVideosFragment.loadFreshItems(true);
                    break;
                case 1: // поиск
                    homeVideosFragment.loadSearch(true);
                    break;
            }
        }
    }

    public static HomeVideosFragment newInstance(boolean premium) {

        Bundle bundle = new Bundle();
        bundle.putBoolean("premium", false);

        HomeVideosFragment fragment = new HomeVideosFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Starting with the current time means the first onResume loads because the list is empty,
        // not because the data is stale.
        sourceType = 0;
        lastLoadTime = new Date().getTime();
        handler = new HomeHandler(this);

        loadCategories();

        // ищем текущую версию
        try {
            // If the package lookup throws, the error is logged and versionCode keeps 0.
            versionCode = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionCode;
        } catch (Exception e) {
            AppLogger.getInstance().logException(e);
        }
    }

    /**
     * Empties categories, then refills it from the picked themes in the database. A failure is
     * only logged, so categories may be left empty or partly filled.
     */
    private void loadCategories() {
        try {
            categories.clear();
            themes = DatabaseManager.getHelper().getThemeDao().getPickedThemes();
            for (Theme theme : themes) {
                Collections.addAll(categories, theme.getYoutubeCategories());
            }
        } catch (Exception e) {
            AppLogger.getInstance().logException(e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // Registered here and removed in onStop, so state changes made while the fragment is
        // stopped are not received.
        MainApplication.getComponentHolder().addObserver(this);
        ((HomeActivity) getActivity()).showToolbar();
        // Rebuilds the grid for the current column count, which may have changed while the
        // fragment was away.
        updateLayoutManager();

        // остановим крутится рефреш
        if (swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(false);
        }

        // если мы еще не грузили страницу вообще, грузим
        if (adapter.items.size() == 0) {
            // An empty adapter means nothing has loaded yet, so the first page is requested.
            loadFreshItems(true);
        } else {
            // если последняя загрузка была давно перезагружаем страницу
            if (((new Date().getTime() - lastLoadTime) > CacheSettings.cacheDurationMillis) || MainApplication.isLoading()) {
                MainApplication.setLoading(false);
                lastLoadTime = new Date().getTime();
                loading = false; //потому что мы в любом случае начитаем загружать
                // Saves the current fresh list to cachedItems and empties the adapter before new
                // items come in.
                prepareReload();
                loadFreshItems(true);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        MainApplication.getComponentHolder().deleteObserver(this);
    }

    // подготавливаемся к загрузке свежих данных
    // на UI-потоке
    private void prepareReload() {

        // A null token makes the next search ask for its first page; the page tokens stored on the
        // themes are left as they are.
        nextPageToken = null;

        // если грузим трендовые, запоминаем видео
        if (sourceType == 0 && adapter.items.size() > 0) {
            // The copy is taken before the clear below, so cachedItems keeps the list that was on
            // screen.
            cachedItems.clear();
            cachedItems.addAll(adapter.items);
        }

        // runOnUiThread runs the clear at once when called on the main thread, so the adapter is
        // already empty when the following steps run.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.clear();
            }
        });
        // Re-reads the categories so that changes to the picked themes apply to the next fresh
        // load.
        loadCategories();
    }

    // на UI-потоке
    private void showProgress() {
        // The spinner shows only briefly, because appendItems hides it again after appending the
        // cached list.
        progressView.setVisibility(View.VISIBLE);
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                appendItems(cachedItems, true);
                recyclerView.scrollToPosition(savedPosition);
            }
        });
    }

    /*
    добавить элементы к списку
     */
    // на UI-потоке
    private void appendItems(List<Data> feeds, boolean fromCache) {

        // Cached lists and other source types are added in one block with a single full refresh,
        // and no service entries are inserted.
        if (fromCache || !(sourceType == 0 || sourceType == 1)) {
            adapter.items.addAll(feeds);
            adapter.notifyDataSetChanged();
        } else {
            // currentPosition is the item count before this feed, so every check uses the slot the
            // feed would take before any service entry is added.
            for (Data feed : feeds) {
                // позиция, на которую добавляется элемент
                int currentPosition = adapter.getItemCount();

                // Popular-search and rate entries go only into fresh items; search results get
                // only the periodic type 13 entries.
                if (sourceType == 0) {
                    // для трендовых добавляем служебный элемент на заданных позициях
                    if (CacheSettings.popularSearchPositions.contains(currentPosition)) {
                        // Type 5 goes after positions listed in popularSearchPositions.
                        adapter.insertItem(new Data(null, 5), adapter.getItemCount());
                    }

                    // проверятем позицию просим оценить приложение или нет если еще не оценено
                    if (MainApplication.getPreferences().getInt("rated_version", -1) != versionCode
                            && currentPosition == CacheSettings.ratePromptPosition) {
                        // Type 10 goes at ratePromptPosition while the stored rated_version differs
                        // from versionCode.
                        adapter.insertItem(new Data(null, 10), CacheSettings.ratePromptPosition);
                    }
                }

                // для трендовых и для искомых кладем служебный элемент через каждые N позиций
                if (currentPosition > 0 && currentPosition % CacheSettings.adInterval == 0) {
                    // With adInterval of 6, a type 13 entry goes before the feed at positions
                    // 6, 12 and so on. Those positions include earlier service entries.
                    adapter.insertItem(new Data(null, 13), adapter.getItemCount());
                }

                // добавляем фид самый
                adapter.insertItem(feed, adapter.getItemCount());

            }
        }
        // Runs after every append, even an empty one, so both indicators stop whenever any answer
        // arrives.
        progressView.setVisibility(View.GONE);
        swipeRefresh.setRefreshing(false);
    }

    // на фоновом потоке
    List<Data> toItems(ItemsAnswer itemsAnswer, Integer themeIdx) {

        // Runs on the io thread inside subscribeToItems.
        List<Data> data = new ArrayList<>();
        // State 4 yields no items and leaves every page token unchanged.
        if (sourceType == 4)
            return data;

        // A theme request stores its token on that theme, which getPageSeen reads for the next
        // request; a search stores it in nextPageToken. If reading the token throws, the token
        // becomes null.
        if (themeIdx != null) {
            try {
                themes.get(themeIdx).setPageSeen(itemsAnswer.getNextPageToken());
            } catch (Exception e) {
                themes.get(themeIdx).setPageSeen(null);
            }
        } else {
            try {
                nextPageToken = itemsAnswer.getNextPageToken();
            } catch (Exception e) {
                nextPageToken = null;
            }
        }

        // конвертируем данные в список видео
        if (itemsAnswer.getItems().size() > 0) {
            for (Item item : itemsAnswer.getItems()) {

                // Each item's id is copied into its video, the image URL is set, and the video is
                // wrapped as a type 0 entry.
                Video video = item.getVideo();
                video.setVideo_id(item.getId());
                video.setImageUrl();
                data.add(new Data(video, 0));

            }
        }

        return data;
    }

    @Override
    public void onRefresh() {
        // Resetting to 0 makes the cached list reappear from the top.
        savedPosition = 0;
        // сбрасываем анимацию
        adapter.lastAnimatedPosition = -1;

        // производим удаление
        prepareReload();

        // обновляем сообразно типу просмотра списка
        switch (sourceType) {
            // Fresh items come back from cachedItems with no request started here; the next page
            // loads once scrolling nears the end.
            case 0:
                // показываем кэш
                showProgress();
                break;
            case 1:
                // false keeps the spinner hidden, because the swipe indicator already shows
                // progress.
                loadSearch(false);
                break;
        }
        MainApplication.trackEvent(getString(R.string.ga_action), getString(R.string.ga_list_refresh));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.home_videos_list, container, false);

        // SwipeRefreshLayout
        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
        // The refresh indicator travels from half of the "empty" dimension down to the full one.
        swipeRefresh.setProgressViewOffset(true, Math.round(getResources().getDimension(R.dimen.empty) / 2), Math.round(getResources().getDimension(R.dimen.empty)));
        swipeRefresh.setOnRefreshListener(this);

        // прогресс-бар
        progressView = (CircularProgressView) rootView.findViewById(R.id.progress);
        // Visible until the first append hides it.
        progressView.setVisibility(View.VISIBLE);
        // список видео
        recyclerView = (RecyclerView) rootView.findViewById(R.id.list);

        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // кнопка вверх
        fab = (FloatingActionButton) rootView.findViewById(R.id.up);
        fab.attachToRecyclerView(recyclerView);
        fab.setShadow(false);

        // The adapter is still null here, so this only installs the grid layout manager; the
        // adapter is attached below.
        updateLayoutManager();

        // ui
        recyclerView.setPadding(0, MainApplication.getToolbarHeight(), 0, Math.round(getResources().getDimension(R.dimen.tabHeight)));

        adapter = new HomeAdapter(getActivity());
        recyclerView.setAdapter(adapter);

        // скроллом стандартный вью
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                // Проверяем последний ли у нас элеменет или предпоследний открыт и если есть, отдаем номер страницы для получения данных
                totalItemCount = layoutManager.getItemCount();
                // The casts rely on updateLayoutManager always installing a GridLayoutManager.
                firstVisibleItem = ((GridLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition();
                lastVisibleItem = ((GridLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition();

                // если открыты последние элементы
                if (lastVisibleItem + 3 >= totalItemCount) {
                    // по типу контента
                    switch (sourceType) {
                        // трендовые
                        case 0:
                            // With 40 items and item 37 the last fully visible, 37 + 3 >= 40 loads
                            // the next page. For fresh items an empty list is left to onResume and
                            // the refresh paths.
                            if (totalItemCount > 0)
                                loadFreshItems(true);
                            break;
                        // поиск
                        case 1:
                            // loadSearch itself does nothing while a load runs or once the final
                            // token is reached.
                            loadSearch(true);
                            break;
                    }
                }

                // если проскроллено вниз достаточно далеко
                if (scrollDistance > 1000 && fabShown) {
                    ((HomeActivity) getActivity()).hideToolbar();
                    // After 1000 pixels of downward scrolling since the last flip, the toolbar and
                    // the button hide; any upward scroll while they are hidden shows them again.
                    fab.hide();
                    fabShown = false;
                    scrollDistance = 0;
                } else if (dy < 0 && !fabShown) {
                    ((HomeActivity) getActivity()).showToolbar();
                    fab.show();
                    fabShown = true;
                    scrollDistance = 0;
                }

                // чел проскроллил вниз при показанной кнопке или вверх при скрытой
                if ((fabShown && dy > 0) || (!fabShown && dy < 0)) {
                    // While they are shown, scrolling down 400 and then 700 pixels adds up to
                    // 1100, so the next callback hides them.
                    scrollDistance += dy;
                }

                if (firstVisibleItem == 0) {
                    // At the top of the list the button stays hidden whatever its state.
                    fab.hide();
                }

                // изменяем страницу если скроллим более конкретному элементу. на каждый 10 айтем мы меняем страницу
                if (firstVisibleItem % 10 == 0 ||
                        ((currentPage == null || Math.round(firstVisibleItem / 10) + 1 != currentPage) && totalItemCount > 0 && firstVisibleItem > 0) ||
                        pageJump) {
                    // Integer division gives the page, so item 25 gives 25 / 10 + 1 = 3, and
                    // Math.round receives an int. The first computation, while currentPage is
                    // null, sets the page without showing the label.
                    if (currentPage != null) {
                        currentPage = Math.round(firstVisibleItem / 10) + 1;
                        showPage(String.valueOf(currentPage), pageJump);
                    } else {
                        currentPage = Math.round(firstVisibleItem / 10) + 1;
                    }
                }

                // для избежания повторных перемоток сбрасываем перепрыгивание страниц
                pageJump = false;
                // для блокировки рефреша если мы еще не скроллили
                swipeRefresh.setEnabled((firstVisibleItem == 0 && adapter.items.size() > 0));
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Only scrolls that come to rest are tracked, not every scroll step.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    getActivity().getApplication();
                    MainApplication.trackEvent(getString(R.string.ga_action), getString(R.string.ga_scroll));
                }
            }
        });

        // отступы под экранную панель навигации
        int resId = getResources().getIdentifier("config_enableTranslucentDecor", "bool", "android");
        boolean hasMenuKey = ViewConfiguration.get(getActivity()).hasPermanentMenuKey();
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) fab.getLayoutParams();

        // Margins are added when the platform has the translucent decor resource and the device
        // lacks a permanent menu key or a back key; the button and the page container both move up
        // by the navBar dimension.
        if (resId != 0 && !(hasMenuKey && hasBackKey)) {
            // create margins
            lp.setMargins(0, 0, Math.round(getResources().getDimension(R.dimen.cardMarginBase) * 2), Math.round(getResources().getDimension(R.dimen.navBar)));
            fab.setLayoutParams(lp);

            LinearLayout pagerContainer = (LinearLayout) rootView.findViewById(R.id.pagerContainer);
            FrameLayout.LayoutParams containerLayout = (FrameLayout.LayoutParams) pagerContainer.getLayoutParams();
            containerLayout.setMargins(0, 0, 0, Math.round(getResources().getDimension(R.dimen.navBar) + getResources().getDimension(R.dimen.cardMarginBase)));
            pagerContainer.setLayoutParams(containerLayout);
        }

        // для нажатия на UP
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View btn) {
                // Moves back ten positions, never below 0: first visible item 23 goes to 13, and 7
                // goes to 0.
                recyclerView.scrollToPosition(((GridLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition() - 10 < 0 ? 0 : ((GridLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition() - 10);
                // Makes the next onScrolled show the page label and keep it on screen.
                pageJump = true;
                getActivity().getApplication();
                MainApplication.trackEvent(getString(R.string.ga_action), getString(R.string.ga_pagination_minus));
            }
        });

        // для долгого нажатия на UP
        fab.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press goes straight to the top instead of back ten positions.
                recyclerView.scrollToPosition(0);
                pageJump = true;
                getActivity().getApplication();
                MainApplication.trackEvent(getString(R.string.ga_action), getString(R.string.ga_pagination_home));
                return true;
            }
        });

        pageLabel = (TextView) rootView.findViewById(R.id.pager);
        return rootView;
    }

    private void loadSearch(boolean needProgress) {
        // An empty token comes with the last page (null asks for the first), so nothing is left.
        if ("".equals(nextPageToken))
            return;
        // The spinner shows even when a load is already running and no new request starts.
        if (needProgress) progressView.setVisibility(View.VISIBLE);
        if (!loading) {
            loading = true;
            // A search passes a null themeIdx, so its onCompleted clears loading without the
            // category counter.
            subscribeToItems(Api.instance().getSearchItems(nextPageToken, searchQuery), null);
        }
    }

    // подгрузка видео из ютюба
    private void loadFreshItems(boolean needProgress) {
        // главный прогрессбар если есть необходимость
        if (needProgress) progressView.setVisibility(View.VISIBLE);
        if (!loading) {
            // With no categories no request runs, so nothing would clear the flag.
            categoryRequests = categories.size();
            loading = categoryRequests > 0;
            // парсим контент для всех категорий
            for (int themeIdx = 0; themeIdx < categories.size(); themeIdx++) {
                // Each category gets its own request with the page token stored on the theme at
                // the same index; the third argument is 2 with several categories and 10 with one.
                subscribeToItems(
                        Api.instance().getFreshItems(getPageSeen(themeIdx), categories.get(themeIdx), categories.size() > 1 ? 2 : 10), themeIdx);
            }
        }
    }

    /**
     * Returns null, after logging, when themes is null or the index is out of its range; that null
     * is then passed to the request.
     */
    private String getPageSeen(int themeIdx) {
        String pageSeen = null;
        try {
            pageSeen = themes.get(themeIdx).getPageSeen();
        } catch (Exception e) {
            AppLogger.getInstance().logException(e);
        }
        return pageSeen;
    }

    @Override
    public void update(Observable observable, Object data) {
        // The new state is read from the holder; the notify arguments are ignored.
        switch (MainApplication.getComponentHolder().getState()) {
            case 0: {
                updateLayoutManager();
                // prepareReload runs while sourceType still holds the previous state, so
                // cachedItems is refreshed only when the fragment was already on fresh items.
                prepareReload();
                // перекидываемся на трендовые
                sourceType = MainApplication.getComponentHolder().getState();
                if (cachedItems.size() > 0) {
                    showProgress();
                } else {
                    adapter.lastAnimatedPosition = -1; //обновляем анимацию
                    loadFreshItems(true);
                }
                break;
            }
            case 1: {
                // запоминаем последнюю позицию при уходе с трендовых
                rememberScrollPosition(((GridLayoutManager) layoutManager).findFirstVisibleItemPosition());
                adapter.lastAnimatedPosition = -1; //обновляем анимацию
                prepareReload();
                // Вкладка поиска
                sourceType = MainApplication.getComponentHolder().getState();
                searchQuery = MainApplication.getComponentHolder().getMessage();
                // prepareReload has nulled the token, so this search starts from its first page.
                loadSearch(true);
                break;
            }
            case 3: {
                // Only the grid is rebuilt; the list and the source stay as they are.
                updateLayoutManager();
                break;
            }
            case 4: {
                // запоминаем последнюю позицию при уходе с трендовых
                rememberScrollPosition(((GridLayoutManager) layoutManager).findFirstVisibleItemPosition());
                adapter.lastAnimatedPosition = -1; //обновляем анимацию
                prepareReload();
                // No load starts for this state, and toItems returns nothing while it lasts.
                sourceType = MainApplication.getComponentHolder().getState();
                break;
            }
            default: {
                break;
            }
        }
    }

    private void rememberScrollPosition(Integer position) {
        // Position 0 or null keeps the earlier value.
        if (position != null && position > 0)
            savedPosition = position;
    }

    private void updateLayoutManager() {
        // The column count is updated even before the view exists; the grid is rebuilt only once
        // recyclerView is set.
        MainApplication.updateColumnCount();
        if (recyclerView != null) {
            layoutManager = new GridLayoutManager(getActivity(), MainApplication.getColumnCount());
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
            // Scrolling to the last first visible item keeps the user's place when the column
            // count changes.
            recyclerView.scrollToPosition(firstVisibleItem);
        }
    }

    /*
     показывает номер страница в списке
      */
    public void showPage(String page, boolean jump) {
        // Cancelling the pending hide lets the latest label stay for its full two seconds.
        if (hidePageRunnable != null)
            pageLabel.removeCallbacks(hidePageRunnable);

        pageLabel.setVisibility(View.VISIBLE);
        pageLabel.setText(getResources().getString(R.string.page) + " " + page);

        // After a jump, the label stays visible until a later call that is not a jump posts a
        // hide.
        if (!jump)
            pageLabel.postDelayed(hidePageRunnable = new Runnable() {
                @Override
                public void run() {
                    pageLabel.setVisibility(View.GONE);
                }
            }, 2000);
    }

    @Override
    public void onDestroy() {
        if (subscription != null) {
            // Stops all request subscriptions so that no callback touches views after the fragment
            // is destroyed.
            subscription.unsubscribe();
        }
        super.onDestroy();
    }

    private void subscribeToItems(rx.Observable<ItemsAnswer> itemsAnswerObservable, final Integer themeIdx) {
        // Both map steps, including the token writes in toItems, run on the io thread; only the
        // subscriber callbacks run on the main thread.
        subscription.add(itemsAnswerObservable
                .subscribeOn(Schedulers.io()) // на фоновый поток
                .map((ItemsAnswer itemsAnswer) -> DataProcessor.instance().handleVideos(itemsAnswer)) // возвращаем итемы
                .map((ItemsAnswer itemsAnswer) -> toItems(itemsAnswer, themeIdx))
                .observeOn(AndroidSchedulers.mainThread()) // на UI поток для работы с контролом
                .subscribe(new Subscriber<List<Data>>() {
                    @Override
                    public void onCompleted() {
                        // отменяем загрузку в крайнем случае
                        if (themeIdx == null || --categoryRequests == 0)
                            loading = false;
                    }

                    @Override
                    public void onError(Throwable e) {
                        loading = false;
                        // Errors whose message contains "400", and errors with no message, are not
                        // retried; the others send a message to the static handler after five
                        // seconds.
                        if (e != null && e.getMessage() != null && !e.getMessage().trim().contains("400")) {
                            // повторяем загрузку через обработчик
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    handler.sendMessage(new Message());
                                }
                            }, 5000);
                        }
                        if (e != null && e.getMessage() != null) {
                            AppLogger.getInstance().logError(e.getMessage());
                        }
                    }

                    @Override
                    public void onNext(List<Data> itemEntities) {
                        // Each answer is appended on its own, so category results show in the
                        // order their requests finish.
                        appendItems(itemEntities, false);
                    }
                }));
    }

}
