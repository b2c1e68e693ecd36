/*
 * Shows a launch layout and, two seconds after each resume, asks the hosting SecurityActivity to
 * open the next screen. onPause removes the pending callback, so leaving the screen before the
 * delay ends cancels the switch, and the next resume starts a new two-second wait.
 */
package mob.smart.tube.callbacks;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import mob.smart.tube.R;
import mob.smart.tube.activities.SecurityActivity;

/**
 * Экран запуска для {@link SecurityActivity}
 */

public final class SecurityLaunchFragment extends Fragment {

    private Runnable launchRunnable;
    private Handler handler;

    public static SecurityLaunchFragment newInstance() {
        return new SecurityLaunchFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.security_launch_screen_fragment, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new handler and runnable for each resume keep removeCallbacks in onPause aimed at the
        // runnable just posted.
        handler = new Handler();
        launchRunnable = new Runnable() {
            @Override
            public void run() {
                ((SecurityActivity)getActivity()).openNextScreen();
            }
        };
        handler.postDelayed(launchRunnable, 2000);
    }

    @Override
    public void onPause() {
        super.onPause();
        handler.removeCallbacks(launchRunnable);
    }

}
