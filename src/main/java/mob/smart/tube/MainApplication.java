/*
 * Boots the app process and keeps process-wide state in static fields that activities read through
 * static getters. onCreate runs once: it starts crash reporting, logging and the database,
 * measures the screen to derive toolbar height, column count and min/max sides, shuffles the
 * popular searches, seeds or trims the theme table, prepares an interstitial ad, and builds the
 * Retrofit client handed to Api. The constructor stores the instance first, because
 * updateColumnCount, getTracker and getDownloadDirectory read it. The class is also the YouTube
 * player init listener, storing the player and starting the top search-stack entry.
 */
package mob.smart.tube;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;

import com.bumptech.glide.Glide;
import com.bumptech.glide.MemoryCategory;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.Random;
import java.util.Stack;

import io.fabric.sdk.android.Fabric;
import mob.smart.tube.db.DatabaseManager;
import mob.smart.tube.models.Item;
import mob.smart.tube.models.PopularSearch;
import mob.smart.tube.models.db.Theme;
import mob.smart.tube.net.Api;
import mob.smart.tube.net.DataProcessor;
import mob.smart.tube.net.MyApiEndpointInterface;
import mob.smart.tube.net.json.ItemsDeserializer;
import mob.smart.tube.tools.AppLogger;
import mob.smart.tube.tools.StateNotifier;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Most state is static and set in onCreate, so getters such as getPreferences return null, and
 * isPortrait throws on unboxing, if read before onCreate completes.
 */
public class MainApplication extends Application implements YouTubePlayer.OnInitializedListener {

    /**
     * Created and first loaded in onCreate; loadInterstitialAd reuses this same object for every
     * later request.
     */
    public static InterstitialAd interstitialAd;

    private static MainApplication instance;
    private static StateNotifier componentHolder;
    private static Tracker tracker;
    /**
     * Zero means the first isAdDue call with a non-null activity returns true, since any current
     * time is more than 60000 ms past the epoch, until a null call restarts the timer.
     */
    private static long lastActivityTime = 0;
    private static YouTubePlayer player = null;
    private static Boolean portrait;
    private static YouTubePlayer.OnFullscreenListener fullscreenListener;
    private static boolean fullscreen = true;
    /**
     * The top of this stack is the current search; popLastSearch walks back one entry at a time.
     */
    private static Stack<String> searchStack = new Stack<>();
    /**
     * Starts at 1 and is replaced by updateColumnCount during onCreate.
     */
    private static Integer columns = 1;
    private static Integer toolbarHeight = 0;
    private static ArrayList<PopularSearch> popularSearches = new ArrayList<>();
    private static SharedPreferences prefs;
    private static Intent pendingIntent;
    private static Boolean hasThemes;
    private static Boolean loading;
    private static Integer screenMaxSide;
    private static Integer screenMinSide;
    private static float density;

    public MainApplication() {

        // Runs before onCreate, so static helpers that reach instance work from onCreate onward.
        instance = this;

    }

    @Override
    public void onCreate() {

        super.onCreate();

        Fabric.with(this, new Crashlytics());

        AppLogger.initialize(getApplicationContext(), true);

        // The database must be initialized here because populateThemes, called later in onCreate,
        // queries the theme DAO.
        DatabaseManager.initialize(getApplicationContext());

        // Read once at startup from a resource, so isPortrait keeps the value from process start
        // and does not follow later rotations.
        portrait = getResources().getInteger(R.integer.orientation) == 0;

        // getDimension returns pixels. For example, a
        // 12px card padding gives 24.
        int toolbarHeightPx = Math.round(2 * getResources().getDimension(R.dimen.cardPaddingTop));

        //If the Android version is 4.1 or higher, add the action bar height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

            // getDimension returns a float and the compound += truncates it to int, so 56.7px adds
            // 56.
            toolbarHeightPx += getResources().getDimension(R.dimen.actionBar);

        }

        //If the Android version is 4.4 or higher, add the notification bar height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            @SuppressLint("InternalInsetResource")
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            // Running total example: 24 from the padding plus a 56px action bar and a 24px status
            // bar gives 104.
            toolbarHeightPx += getResources().getDimensionPixelSize(resourceId);

        }

        toolbarHeight = toolbarHeightPx;

        // Needs instance set by the constructor, since updateColumnCount is static and reads
        // resources through it.
        updateColumnCount();

        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        loading = false;

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

        //Get the minimum and maximum size of the display, regardless of the current orientation.
        if (displayMetrics.widthPixels > displayMetrics.heightPixels) {

            // Example: a 1920x1080 landscape display gives min 1080 and max 1920, the same as a
            // portrait reading of the same screen.
            screenMinSide = displayMetrics.heightPixels;
            screenMaxSide = displayMetrics.widthPixels;

        } else {

            screenMinSide = displayMetrics.widthPixels;
            screenMaxSide = displayMetrics.heightPixels;

        }

        density = displayMetrics.density;

        // Sixteen entries; each pairs a localized label with a fixed key string that stays the
        // same in every language.
        popularSearches.add(new PopularSearch(getString(R.string.popular_search_1), "popular_search_1"));
        popularSearches.add(new PopularSearch(getString(R.string.popular_search_2), "popular_search_2"));
        popularSearches.add(new PopularSearch(getString(R.string.popular_search_3), "popular_search_3"));
        popularSearches.add(new PopularSearch(getString(R.string.popular_search_4), "popular_search_4"));
        popularSearches.add(new PopularSearch(getString(R.string.popular_search_5), "popular_search_5"));
        popularSearches.add(new PopularSearch(getString(R.string.popular_search_6), "popular_search_6"));
        popularSearches.add(new PopularSearch(getString(R.string.popular_search_7), "popular_search_7"));
        popularSearches.add(new PopularSearch(getString(R.string.popular_search_8), "popular_search_8"));
        popularSearches.add(new PopularSearch(getString(R.string.popular_search_9), "popular_search_9"));
        popularSearches.add(new PopularSearch(getString(R.string.popular_search_10), "popular_search_10"));
        popularSearches.add(new PopularSearch(getString(R.string.popular_search_11), "popular_search_11"));
        popularSearches.add(new PopularSearch(getString(R.string.popular_search_12), "popular_search_12"));
        popularSearches.add(new PopularSearch(getString(R.string.popular_search_13), "popular_search_13"));
        popularSearches.add(new PopularSearch(getString(R.string.popular_search_14), "popular_search_14"));
        popularSearches.add(new PopularSearch(getString(R.string.popular_search_15), "popular_search_15"));
        popularSearches.add(new PopularSearch(getString(R.string.popular_search_16), "popular_search_16"));

        long seed = System.nanoTime();

        // Seeding from nanoTime gives a different order on each process start; getPopularSearches
        // hands out this same shuffled list.
        Collections.shuffle(popularSearches, new Random(seed));

        populateThemes();

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("YOUR_AD_UNIT_ID");
        // interstitialAd must be assigned first, because loadInterstitialAd reads the static
        // field.
        loadInterstitialAd();

        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");

        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.BASIC);

        // BASIC logging records the request and response lines of every call made through this
        // client.
        OkHttpClient httpClient = new OkHttpClient.Builder().addInterceptor(logging).build();

        // Item values in responses are parsed by ItemsDeserializer rather than by Gson's default
        // reflection.
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(Item.class, new ItemsDeserializer())
                .create();

        RxJavaCallAdapterFactory rxAdapter = RxJavaCallAdapterFactory.create();

        // A system property can override the default base address; Retrofit requires the base to
        // end with a slash.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("api.base.url", "https://www.googleapis.com/"))
                .client(httpClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(rxAdapter)
                .build();

        // Api receives the generated endpoint plus the default locale string and country code,
        // both captured here at startup.
        Api.instance(getApplicationContext(), retrofit.create(MyApiEndpointInterface.class), Locale.getDefault().toString(), Locale.getDefault().getCountry());
        DataProcessor.instance(getApplicationContext());
        componentHolder = new StateNotifier();

        // LOW shrinks Glide's memory cache and bitmap pool for the whole process.
        Glide.get(getApplicationContext()).setMemoryCategory(MemoryCategory.LOW);

        // A missing key also yields length 0 through the empty default, so both a first launch and
        // a blanked name get "Username".
        if (prefs.getString("name", "").length() == 0) {

            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("name", "Username");
            editor.apply();

        }

    }

    @Override
    public void onTerminate() {

        super.onTerminate();

        // Android calls onTerminate only in emulated process environments, so this release is not
        // reached on ordinary devices.
        DatabaseManager.release();

    }

    public static StateNotifier getComponentHolder() {

        return componentHolder;

    }

    /**
     * Gets the default {@link Tracker} for this {@link Application}.
     *
     * @return tracker
     */
    synchronized private static Tracker getTracker() {

        // Created lazily on first use; synchronized keeps two threads from creating separate
        // trackers.
        if (tracker == null) {

            GoogleAnalytics analytics = GoogleAnalytics.getInstance(instance);
            tracker = analytics.newTracker(R.xml.global_tracker);
            tracker.enableAdvertisingIdCollection(true);

        }
        return tracker;
    }

    synchronized public static void trackEvent(String section, String action) {

        // Each call builds one event hit with the section as category and the action as action,
        // sent through the shared tracker.
        getTracker().send(new HitBuilders.EventBuilder().setCategory(section).setAction(action).build());

    }

    /**
     * Returning true does not restart the timer, so the ad stays due until a caller passes null.
     */
    public static boolean isAdDue(Activity activity) {

        //Passing null restarts the timer; otherwise the ad is due once more than a minute
        // has passed since the timer was last restarted.
        if (activity == null) {

            lastActivityTime = System.currentTimeMillis();

        } else if (System.currentTimeMillis() - lastActivityTime > 60000L) {

            return true;

        }

        return false;

    }

    private void populateThemes() {

        try {

            // Counts whatever getPickedThemes returns before any seeding, so hasThemes is false on
            // a run that inserts the defaults; if the query throws, hasThemes stays null and the
            // catch logs the error.
            long themeCount = DatabaseManager.getHelper().getThemeDao().getPickedThemes().size();

            hasThemes = themeCount > 0;

            if (themeCount == 0) {

                ArrayList<Theme> themes = new ArrayList<>();

                // Id 5 is left out of the defaults; DeleteDefaultThemeTask removes a row with that
                // id when themes already exist.
                themes.add(new Theme(1, getString(R.string.theme_1), getResources().getStringArray(R.array.theme_1), "theme_1"));
                themes.add(new Theme(2, getString(R.string.theme_2), getResources().getStringArray(R.array.theme_2), "theme_2"));
                themes.add(new Theme(3, getString(R.string.theme_3), getResources().getStringArray(R.array.theme_3), "theme_3"));
                themes.add(new Theme(4, getString(R.string.theme_4), getResources().getStringArray(R.array.theme_4), "theme_4"));

                themes.add(new Theme(6, getString(R.string.theme_6), getResources().getStringArray(R.array.theme_6), "theme_6"));
                themes.add(new Theme(7, getString(R.string.theme_7), getResources().getStringArray(R.array.theme_7), "theme_7"));
                themes.add(new Theme(8, getString(R.string.theme_8), getResources().getStringArray(R.array.theme_8), "theme_8"));
                themes.add(new Theme(9, getString(R.string.theme_9), getResources().getStringArray(R.array.theme_9), "theme_9"));
                themes.add(new Theme(10, getString(R.string.theme_10), getResources().getStringArray(R.array.theme_10), "theme_10"));
                themes.add(new Theme(11, getString(R.string.theme_11), getResources().getStringArray(R.array.theme_11), "theme_11"));
                themes.add(new Theme(12, getString(R.string.theme_12), getResources().getStringArray(R.array.theme_12), "theme_12"));

                for (final Theme theme : themes) {

                    // Each theme gets its own callBatchTasks call, so the eleven inserts run as
                    // separate batches rather than one.
                    DatabaseManager.getHelper().getThemeDao().callBatchTasks(CreateThemeTask.forTheme(theme));

                }

            } else DatabaseManager.getHelper().getThemeDao().callBatchTasks(DeleteDefaultThemeTask.getInstance());

        } catch (Exception e) {

            AppLogger.getInstance().logException(e);

        }

    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {

        // A restored player is not stored or restarted; the previously stored player, possibly
        // null, stays in place.
        if (!wasRestored) {

            // Kept statically so getPlayer can hand it to other components; loadVideo receives the
            // top of the search stack, which is null if nothing was pushed.
            MainApplication.player = player;

            //Set the player style to default
            player.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);

            //Start buffering
            MainApplication.player.loadVideo(MainApplication.peekLastSearch());
            MainApplication.player.play();

            // fullscreenListener must be set through setFullscreenListener before initialization
            // succeeds, otherwise null is registered.
            MainApplication.player.setOnFullscreenListener(fullscreenListener);

            // Flags are added only when the startup orientation was portrait, with 15 or 11 chosen
            // by the fullscreen field.
            if (MainApplication.isPortrait()) {

                if (fullscreen) {

                    MainApplication.player.addFullscreenControlFlag(15);

                } else MainApplication.player.addFullscreenControlFlag(11);

            }

        }

    }

    /**
     * Failures are ignored, leaving player at its previous value.
     */
    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {
    }

    public static YouTubePlayer getPlayer() {

        return player;

    }

    public static void setFullscreenListener(YouTubePlayer.OnFullscreenListener listener) {

        fullscreenListener = listener;

    }

    public static boolean isPortrait() {

        return portrait;

    }

    public static void updateColumnCount() {

        //Calculate how many 320dp-wide columns fit the screen width.
        DisplayMetrics display = instance.getResources().getDisplayMetrics();

        // Example: 1080px at density 3.0 is 360dp, 360/320 = 1.125, rounded to 1; 1920px at
        // density 2.0 is 960dp, giving 3; a screen under 160dp wide rounds to 0.
        columns = Math.round((display.widthPixels / display.density) / 320L);

    }

    public static int getColumnCount() {

        return columns;

    }

    public static int getSafeColumnCount() {

        // Both 0 and 1 map to 2, so callers that need a multi-column grid always get at least two.
        return columns > 1 ? columns : 2;

    }

    public static void pushSearch(String term) {

        searchStack.push(term);

    }

    public static void clearSearchHistory() {

        searchStack.clear();

    }

    public static String peekLastSearch() {

        // Stack.lastElement is the most recently pushed term, so this reads the top without
        // removing it; an empty stack yields null instead of an exception.
        return searchStack.size() > 0 ? searchStack.lastElement() : null;

    }

    public static String popLastSearch() {

        // Discards the current search and returns the one beneath it; if the stack was empty or
        // held one entry, the result is null.
        String lastSearch = searchStack.size() > 0 ? searchStack.pop() : null;

        return lastSearch != null ? MainApplication.peekLastSearch() : null;

    }

    public static Integer getToolbarHeight() {

        return toolbarHeight;

    }

    public static String getDownloadDirectory() throws Exception {

        String downloadDirectory = null;

        try {

            File[] fileArray;

            // getExternalFilesDirs is missing from Context below KitKat, so ContextCompat supplies
            // it there.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {

                fileArray = ContextCompat.getExternalFilesDirs(MainApplication.instance, null);

            } else {

                fileArray = MainApplication.instance.getExternalFilesDirs(null);

            }

            // The first entry is the primary external storage; if it is null, getPath throws, the
            // catch logs it and the shared-storage fallback runs.
            if (fileArray != null && fileArray.length > 0) {

                return fileArray[0].getPath();

            }

        } catch (Exception e) {

            AppLogger.getInstance().logException(e);

        }

        // Fallback: a MobileTube folder at the root of external storage, returned as a path ending
        // in a slash, or null if it can neither be created nor found.
        File mobileTubeDirectory = new File(Environment.getExternalStorageDirectory().getPath() + "//MobileTube/");

        //The directory may already exist from an earlier call, in which case mkdirs() returns false.
        boolean fileCreated = mobileTubeDirectory.mkdirs() || mobileTubeDirectory.isDirectory();

        if (fileCreated)

            downloadDirectory = Environment.getExternalStorageDirectory().getPath() + "//MobileTube/";

        return downloadDirectory;

    }

    public static SharedPreferences getPreferences() {

        return prefs;

    }

    public static void setPendingIntent(Intent pendingIntent) {

        MainApplication.pendingIntent = pendingIntent;

    }

    public static Intent getPendingIntent() {

        return pendingIntent;

    }

    public static void setHasThemes(Boolean hasThemes) {

        MainApplication.hasThemes = hasThemes;

    }

    public static Boolean hasThemes() {

        return hasThemes;

    }

    public static void setLoading(Boolean loading) {

        MainApplication.loading = loading;

    }

    public static Boolean isLoading() {

        return loading;

    }

    public static Integer getScreenMaxSide() {

        return screenMaxSide;

    }

    public static Integer getScreenMinSide() {

        return screenMinSide;

    }

    public static float getDensity() {

        return density;

    }

    public static ArrayList<PopularSearch> getPopularSearches() {

        return popularSearches;

    }

    public static void loadInterstitialAd() {

        AdRequest adRequest = new AdRequest.Builder().build();
        // Each call sends a new default request on the shared interstitialAd; onCreate makes the
        // first call.
        interstitialAd.loadAd(adRequest);

    }

}
