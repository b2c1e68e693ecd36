/*
 * Hosts the password entry and creation screens: the security_mode extra sets up the toolbar, and
 * a SecurityLaunchFragment fills the container. Modes 1 and 4 show a flat toolbar with a back
 * arrow and a mode title, and every other mode hides it. openNextScreen is the way out: it starts
 * HomeActivity or ThemesActivity depending on MainApplication.hasThemes and then finishes.
 */
package mob.smart.tube.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.WindowManager;

import mob.smart.tube.MainApplication;
import mob.smart.tube.R;
import mob.smart.tube.callbacks.SecurityLaunchFragment;

/**
 * Общее активити, используемое для ввода или создания пароля
 * Фрагмент определяет бизнес-логику ввода
 */
public class SecurityActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//Изменяем статус бар (под иконками) на темный, если есть возможность
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }

        // экран не гаснет, пока открыто активити
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        MainApplication.getPreferences().getString("security_code", "");

        final Intent intent = getIntent();
        // Defaults to -1 when the extra is absent, which falls into the hidden-toolbar case below.
        int SECURITY_MODE = intent.getIntExtra("security_mode", -1);


        setContentView(R.layout.security_activity);

        findViewById(R.id.fragmentContainer);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        /*
         * Скрываем тулбар, если режим не ввод кода или меню кода
         */
        if (SECURITY_MODE != 1 && SECURITY_MODE != 4) {
            getSupportActionBar().hide();
        } else {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setElevation(0f);
            if (SECURITY_MODE == 1)
                getSupportActionBar().setTitle(R.string.set_enter_code_header);
            if (SECURITY_MODE == 4)
                getSupportActionBar().setTitle(R.string.change_icon_and_app_name);
        }

        // replace swaps out any fragment already in the container, so a recreated activity ends up
        // with one fresh fragment.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragmentContainer, SecurityLaunchFragment.newInstance())
                .commit();


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;

        switch (item.getItemId()) {
            case android.R.id.home:
                MainApplication.trackEvent(getString(R.string.ga_action), getString(R.string.ga_actionbar_home));
                finish();
                break;

            default:
                // Items other than home return false and so are not consumed here.
                result = false;
                break;
        }

        return result;
    }


    /**
     * Открывает главный экран или экран выбора темы и закрывает это активити
     */
    public final void openNextScreen() {

        // If hasThemes throws, this empty intent is the one that gets started.
        Intent intent = new Intent();
        try {
            if (MainApplication.hasThemes().booleanValue()) {
                intent = new Intent(getApplicationContext(), HomeActivity.class);
            } else {
                intent = new Intent(getApplicationContext(), ThemesActivity.class);
            }
        } catch (Exception e) {
            // запускаем с пустым интентом
        } finally {
            // The finally block starts whichever intent was chosen, even after an exception, and
            // the screen then finishes.
            startActivityWithAd(intent, Boolean.valueOf(false));
        }
        finish();
    }
}
