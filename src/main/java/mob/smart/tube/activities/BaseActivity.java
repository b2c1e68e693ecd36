/*
 * Base for the app's screens: onCreate locks portrait when needed, colours the status bar and
 * keeps the screen on, onResume may open SecurityActivity when MainApplication reports an ad due,
 * and onPause frees Glide memory. Subclasses register Rx subscriptions through addSubscription so
 * onDestroy can cancel them together. startActivityWithAd routes navigation through the
 * interstitial shared in MainApplication. showToast reuses one toast per activity for messages
 * posted from any thread.
 */
package mob.smart.tube.activities;

import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;

import mob.smart.tube.MainApplication;
import mob.smart.tube.R;
import rx.Observable;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class BaseActivity extends AppCompatActivity {
    /**
     * Null until the first showToast call; that call's isShown check throws a
     * NullPointerException, so the catch creates the toast.
     */
    Toast toast;
    private CompositeSubscription subscriptions = new CompositeSubscription();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!MainApplication.isPortrait()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (MainApplication.isAdDue(this)) {
            // Passing false forces no interstitial, so this simply starts SecurityActivity with
            // the extra activity set to -1.
            startActivityWithAd(new Intent(getApplicationContext(), SecurityActivity.class).putExtra("activity", -1), false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MainApplication.isAdDue(null);
        Glide.get(getApplicationContext()).clearMemory();
        Glide.get(getApplicationContext()).trimMemory(ComponentCallbacks2.TRIM_MEMORY_MODERATE);
    }

    public final void showToast(String text) {
        runOnUiThread(() -> {
            // Reuse the current toast while it still has a view, otherwise create a new one
            try {
                toast.getView().isShown();
                toast.setText(text);
            } catch (Exception e) {
                toast = Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT);
            }

            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        });
    }

    /**
     * forceGoBack is unboxed, so null throws. On the ad path the intent starts only when the ad
     * closes, after a new ad load is requested, and this listener replaces any earlier one.
     * Otherwise the intent starts at once.
     */
    public final void startActivityWithAd(final Intent intent, Boolean forceGoBack) {
        if (forceGoBack && MainApplication.interstitialAd.isLoaded()) {
            final BaseActivity activity = this;
            MainApplication.interstitialAd.setAdListener(new AdListener() {
                @Override
                public final void onAdClosed() {
                    MainApplication.loadInterstitialAd();
                    activity.startActivity(intent);
                }
            });
            MainApplication.interstitialAd.show();
        } else {
            startActivity(intent);
        }
    }

    public final void addSubscription(Subscription subscription) {
        if (subscriptions != null) {
            subscriptions.add(subscription);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (subscriptions != null) {
            // With RxJava's CompositeSubscription, anything added after this call is unsubscribed
            // immediately.
            subscriptions.unsubscribe();
        }
    }

    /**
     * Emits one value and then completes, so a subscriber's body runs once.
     */
    public static Observable<String> emptyStringObservable() {
        return Observable.just("");
    }
}
