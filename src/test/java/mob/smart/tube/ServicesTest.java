package mob.smart.tube;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.module.ManifestParser;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import mob.smart.tube.activities.FavoriteActivity;
import mob.smart.tube.activities.HomeActivity;
import mob.smart.tube.activities.SecurityActivity;
import mob.smart.tube.db.DatabaseManager;
import mob.smart.tube.models.db.Video;
import mob.smart.tube.tools.AppLogger;
import mob.smart.tube.tools.GcmIntentService;
import mob.smart.tube.tools.GlideConfiguration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Push, ads, analytics, logging and images: the services the screens call into.
 */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Frames come only as the clock moves, so the screens' spinners cannot keep idle() busy;
        // the ad timer restarts as the app's own onPause does.
        ShadowChoreographer.setPaused(true);
        MainApplication.isAdDue(null);
    }

    @Test
    public void pushMessagePostsNotificationThatOpensSplash() {
        Robolectric.buildService(GcmIntentService.class).create().get()
                .onMessageReceived(new RemoteMessage("New videos", "Fresh clips for your themes"));

        Notification notification = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        assertEquals("New videos", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Fresh clips for your themes", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertTrue(shadowOf(notification.contentIntent).isActivityIntent());
        assertEquals(SecurityActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void forcedNavigationStartsAtOnceWithoutLoadedInterstitial() {
        FavoriteActivity favorites = Robolectric.buildActivity(FavoriteActivity.class).setup().get();

        // The home menu item navigates with forceGoBack; the stand-in never has an ad loaded.
        shadowOf(favorites).clickMenuItem(R.id.action_home);
        assertEquals(HomeActivity.class.getName(), shadowOf(favorites).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void adDueReopensSplashAfterAMinuteAway() throws Exception {
        ActivityController<FavoriteActivity> favorites = Robolectric.buildActivity(FavoriteActivity.class).setup();
        favorites.pause().resume();
        assertNull(shadowOf(favorites.get()).getNextStartedActivity());

        // A minute away: onPause stamps the time, the test moves that stamp back past a minute.
        favorites.pause();
        Field lastActivityTime = MainApplication.class.getDeclaredField("lastActivityTime");
        lastActivityTime.setAccessible(true);
        lastActivityTime.setLong(null, lastActivityTime.getLong(null) - 61000L);
        favorites.resume();
        Intent splash = shadowOf(favorites.get()).getNextStartedActivity();
        assertEquals(SecurityActivity.class.getName(), splash.getComponent().getClassName());
        assertEquals(-1, splash.getIntExtra("activity", 0));
    }

    @Test
    public void drawerSectionSwitchIsTracked() {
        FavoriteActivity favorites = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        favorites.findViewById(R.id.changeContent).performClick();
        favorites.findViewById(R.id.changeContent).performClick();

        List<Tracker> trackers = GoogleAnalytics.getInstance(context).getTrackers();
        List<Map<String, String>> hits = trackers.get(trackers.size() - 1).getHits();
        List<String> last = new ArrayList<>();
        for (Map<String, String> hit : hits.subList(hits.size() - 2, hits.size())) {
            last.add(hit.get("&t") + " " + hit.get("&ec") + " " + hit.get("&ea"));
        }
        assertEquals(List.of("event action left_menu_hide", "event action left_menu_show"), last);
    }

    @Test
    public void errorIsLoggedWithItsCaller() {
        // A video without thumbnails: setImageUrl logs the error it catches.
        new Video().setImageUrl();
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("mob.smart.tube");
        assertEquals(Log.ERROR, logs.get(logs.size() - 1).type);
        assertTrue(logs.get(logs.size() - 1).msg.startsWith("[Video.setImageUrl:"));
    }

    @Test
    public void outsideDebugExceptionsGoToCrashReporting() throws Exception {
        // A logger started as a release build starts it, with the debug flag off.
        Field instance = AppLogger.class.getDeclaredField("sharedInstance");
        Field debug = AppLogger.class.getDeclaredField("debugEnabled");
        instance.setAccessible(true);
        debug.setAccessible(true);
        Object appLogger = instance.get(null);
        Object appDebug = debug.get(null);
        instance.set(null, null);
        debug.set(null, null);
        try {
            IllegalStateException lost = new IllegalStateException("lost");
            AppLogger.initialize(context, false).logException(lost);
            assertEquals(lost, ShadowLog.getLogsForTag("Crashlytics").get(0).throwable);
            assertEquals(lost, ShadowLog.getLogsForTag("FirebaseCrash").get(0).throwable);
        } finally {
            instance.set(null, appLogger);
            debug.set(null, appDebug);
        }
    }

    @Test
    public void uncaughtExceptionIsLoggedAndHandedOn() throws Exception {
        // Test classes with other Robolectric settings load their own AppLogger, and the last one
        // made is the default: compare the class by name, then use this application's logger.
        assertEquals(AppLogger.class.getName(), Thread.getDefaultUncaughtExceptionHandler().getClass().getName());
        AppLogger handler = AppLogger.getInstance();

        // Nothing was installed before the app, so the handler AppLogger captured is null here;
        // a recording handler takes its place for this test.
        Field captured = AppLogger.class.getDeclaredField("defaultHandler");
        captured.setAccessible(true);
        Object previous = captured.get(handler);
        List<Throwable> handedOn = new ArrayList<>();
        captured.set(handler, (Thread.UncaughtExceptionHandler) (thread, throwable) -> handedOn.add(throwable));
        try {
            IllegalStateException crash = new IllegalStateException("boom");
            handler.uncaughtException(Thread.currentThread(), crash);
            assertEquals(List.of(crash), handedOn);
        } finally {
            captured.set(handler, previous);
        }
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("mob.smart.tube");
        assertTrue(logs.get(logs.size() - 1).msg.contains("uncaughtException\njava.lang.IllegalStateException: boom"));
    }

    @Test
    public void glideModuleIsRegisteredAndThumbnailLoads() throws Exception {
        assertTrue(new ManifestParser(context).parse().get(0) instanceof GlideConfiguration);

        String url = System.getProperty("api.base.url") + "thumbnails/mus00000001.png";
        DatabaseManager.getHelper().getVideoDao().executeRaw("INSERT INTO `video` (`video_id`, `title`, `image`, `favorite`, `favoriteDate`) VALUES (?, ?, ?, ?, ?)",
                "mus00000001", "Guitar lesson", url, "1", "1");
        FavoriteActivity favorites = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        // Frame by frame the list lays out its card, whose image Glide loads from the local server.
        for (int t = 0; t < 500 && !(thumbnail(favorites) instanceof GlideBitmapDrawable); t++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        // The module's PREFER_RGB_565 (also Glide 3's default) decodes it without alpha.
        assertEquals(Bitmap.Config.RGB_565, ((GlideBitmapDrawable) thumbnail(favorites)).getBitmap().getConfig());
    }

    private static Drawable thumbnail(FavoriteActivity favorites) {
        ImageView image = favorites.findViewById(R.id.image);
        return image == null ? null : image.getDrawable();
    }
}
