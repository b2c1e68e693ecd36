/*
 * Base activity that builds and drives the left navigation drawer and its profile header. The
 * views and handlers are wired only when initViews runs, after a layout containing these ids is in
 * place: navigation, feedback, avatar change and name change all hang off it. The header shows a
 * name stored under the "name" preference key and an avatar kept as a file named "avatar" in the
 * download directory. onResume and a successful gallery pick both redraw the header through
 * refreshProfile. Every navigation handler launches its screen through startActivityWithAd and
 * then closes the drawer.
 */
package mob.smart.tube.activities;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;

import mob.smart.tube.MainApplication;
import mob.smart.tube.R;
import mob.smart.tube.tools.AppLogger;

public class DrawerActivity extends BaseActivity {
    /**
     * Holds the negation of the class's desired assertion status, so each null check guarded by it
     * throws AssertionError only when assertions are enabled for this class.
     */
    private static final boolean assertionsDisabled = !DrawerActivity.class.desiredAssertionStatus();
    private CircleImageView avatarView;
    /**
     * mainContainer and minorContainer are shown alternately: the down arrow goes with
     * mainContainer visible, the up arrow with minorContainer visible.
     */
    LinearLayout mainContainer;
    TextView nameView;
    /**
     * The video, favorite and history entries each have a text and an image child whose selected
     * state selectMenuItem keeps equal to the frame's own.
     */
    private FrameLayout videoButton;
    private FrameLayout favoriteButton;
    private FrameLayout historyButton;
    private FrameLayout themesButton;
    private TextView videoButtonText;
    private TextView favoriteButtonText;
    private TextView historyButtonText;
    private ImageView videoButtonImage;
    private ImageView favoriteButtonImage;
    private ImageView historyButtonImage;
    RelativeLayout leftDrawerContainer;
    LinearLayout minorContainer;
    ImageView arrowImage;
    DrawerLayout drawerLayout;
    /**
     * Created in initViews and null before that, which is why onPostCreate checks it and
     * getDrawerToggle may return null.
     */
    private ActionBarDrawerToggle drawerToggle;

    @Override
    public void onResume() {
        super.onResume();
        // Search history is cleared on every resume, and then the header is reloaded from the
        // current preference and avatar file.
        MainApplication.clearSearchHistory();
        refreshProfile();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);
            // Request code 1 is the gallery pick started from the change-avatar button
            if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
                Uri uri = data.getData();
                String[] projection = {MediaStore.Images.Media.DATA};
                // Resolves the picked content URI to a file path through the MediaStore DATA
                // column; only the first row is read, and the cursor is closed in finally even if
                // reading throws.
                Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
                if (!assertionsDisabled && cursor == null) {
                    throw new AssertionError();
                }
                String picturePath;
                try {
                    cursor.moveToFirst();
                    picturePath = cursor.getString(cursor.getColumnIndex(projection[0]));
                } finally {
                    cursor.close();
                }
                BitmapFactory.Options options = new BitmapFactory.Options();
                // With inJustDecodeBounds set, decodeFile reads only the image header and fills
                // outWidth and outHeight without allocating a bitmap, so the size check costs
                // little.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(picturePath, options);
                int photoW = options.outWidth;
                int photoH = options.outHeight;
                String type = options.outMimeType;
                // Either side of 500 pixels or more rejects the image: 499x300 passes, but 500x20
                // is refused and recorded as a try rather than a success.
                if (photoW >= 500 || photoH >= 500) {
                    MainApplication.trackEvent(getString(R.string.ga_action), getString(R.string.ga_set_avatar_try));
                    showToast(getResources().getString(R.string.size_error));
                    return;
                }
                MainApplication.trackEvent(getString(R.string.ga_action), getString(R.string.ga_set_avatar_success));
                // On a failed copy the old avatar stays and the header is not refreshed.
                if (!copyAvatarFile(picturePath)) {
                    showToast(getResources().getString(R.string.avatar_exception));
                    return;
                }
                refreshProfile();
                showToast(getResources().getString(R.string.changed_avatar));
            }
        } catch (Exception ex) {
            // Any exception, such as a null cursor or an unreadable path, is logged and shown with
            // the same avatar error toast as a failed copy.
            AppLogger.getInstance().logException(ex);
            showToast(getResources().getString(R.string.avatar_exception));
        }
    }

    /**
     * Posts two tasks to the UI thread: the one from LoadAvatarTask.create for avatarView, and a
     * lambda that shows the stored name, defaulting to an empty string, skipped while nameView is
     * still null.
     */
    private void refreshProfile() {
        runOnUiThread(LoadAvatarTask.create(this, this.avatarView));
        runOnUiThread(() -> {
            if (nameView != null) {
                nameView.setText(MainApplication.getPreferences().getString("name", ""));
            }
        });
    }

    /**
     * Copies the image at path into the download directory as "avatar", overwriting any earlier
     * copy with a single channel transfer. It returns false only when an exception is thrown; it
     * returns true without copying when external storage is not writable or the source file does
     * not exist.
     */
    private static boolean copyAvatarFile(String path) {
        try {
            if (Environment.getExternalStorageDirectory().canWrite()) {
                // Splits at the last slash: "/sdcard/DCIM/a.jpg" gives parent "/sdcard/DCIM" and
                // name "a.jpg". A path without a slash gives pos -1, substring throws, and the
                // method returns false.
                int pos = path.lastIndexOf("/");
                File currentFile = new File(path.substring(0, pos), path.substring(pos + 1, path.length()));
                File backupFile = new File(MainApplication.getDownloadDirectory(), "avatar");
                if (currentFile.exists()) {
                    FileChannel src = new FileInputStream(currentFile).getChannel();
                    FileChannel dst = new FileOutputStream(backupFile).getChannel();
                    // Transfers src.size() bytes into dst starting at position 0, so the whole
                    // source file replaces the destination content.
                    dst.transferFrom(src, 0, src.size());
                    src.close();
                    dst.close();
                }
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Every findViewById here assumes the drawer layout is already the content view, and every
     * click handler reads fields assigned in this method.
     */
    public final void initViews() {
        this.drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        this.leftDrawerContainer = (RelativeLayout) findViewById(R.id.left_drawer_container);
        // Closing the drawer always resets it to the main section with the down arrow, so it
        // reopens in its default state; both callbacks invalidate the options menu so it is
        // rebuilt for the new drawer state.
        this.drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.drawer_open, R.string.drawer_close) {

            @Override
            public void onDrawerClosed(View view) {
                supportInvalidateOptionsMenu();
                mainContainer.setVisibility(View.VISIBLE);
                arrowImage.setImageResource(R.drawable.ic_arrow_drop_down_white_24dp);
                minorContainer.setVisibility(View.GONE);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                supportInvalidateOptionsMenu();
            }
        };
        // Registers the toggle so it receives the drawer's slide, open and close events.
        drawerLayout.addDrawerListener(this.drawerToggle);
        this.mainContainer = (LinearLayout) findViewById(R.id.mainContainer);
        minorContainer = (LinearLayout) findViewById(R.id.minorContainer);
        arrowImage = (ImageView) findViewById(R.id.arrow);
        FrameLayout changeContentButton = (FrameLayout) findViewById(R.id.changeContent);
        if (!assertionsDisabled && changeContentButton == null) {
            throw new AssertionError();
        }
        // Switches between the main and the minor menu section
        changeContentButton.setOnClickListener(view -> {
            // The current visibility of mainContainer decides the direction, so the two sections
            // and the arrow always flip together.
            if (mainContainer.getVisibility() == View.VISIBLE) {
                MainApplication.trackEvent(getString(R.string.ga_action), getString(R.string.ga_left_menu_hide));
                mainContainer.setVisibility(View.GONE);
                arrowImage.setImageResource(R.drawable.ic_arrow_drop_up_white_24dp);
                minorContainer.setVisibility(View.VISIBLE);
            } else {
                MainApplication.trackEvent(getString(R.string.ga_action), getString(R.string.ga_left_menu_show));
                mainContainer.setVisibility(View.VISIBLE);
                arrowImage.setImageResource(R.drawable.ic_arrow_drop_down_white_24dp);
                minorContainer.setVisibility(View.GONE);
            }
        });
        videoButton = (FrameLayout) findViewById(R.id.videoButton);
        videoButtonImage = (ImageView) findViewById(R.id.videoButtonImage);
        videoButtonText = (TextView) findViewById(R.id.videoButtonText);
        videoButton.setOnClickListener(view -> {
            // Passes page 0 as the "page" extra to HomeActivity; selectMenuItem also uses 0 for
            // the video entry.
            Integer page = 0;
            startActivityWithAd(new Intent(getApplicationContext(), HomeActivity.class).putExtra("page", page),
                    Boolean.valueOf(true));
            drawerLayout.closeDrawer(leftDrawerContainer);
        });
        favoriteButton = (FrameLayout) findViewById(R.id.favoriteButton);
        favoriteButtonImage = (ImageView) findViewById(R.id.favoriteButtonImage);
        favoriteButtonText = (TextView) findViewById(R.id.favoriteButtonText);
        favoriteButton.setOnClickListener(view -> {
            // Resets the drawer to its main section before leaving, the same state onDrawerClosed
            // restores.
            mainContainer.setVisibility(View.VISIBLE);
            arrowImage.setImageResource(R.drawable.ic_arrow_drop_down_white_24dp);
            minorContainer.setVisibility(View.GONE);
            startActivityWithAd(new Intent(getApplicationContext(), FavoriteActivity.class), Boolean.valueOf(true));
            drawerLayout.closeDrawer(leftDrawerContainer);
            MainApplication.trackEvent(getString(R.string.ga_action), getString(R.string.ga_left_menu_favorite));
        });
        historyButton = (FrameLayout) findViewById(R.id.historyButton);
        historyButtonImage = (ImageView) findViewById(R.id.historyButtonImage);
        historyButtonText = (TextView) findViewById(R.id.historyButtonText);
        historyButton.setOnClickListener(view -> {
            MainApplication.trackEvent(getString(R.string.ga_action), getString(R.string.ga_left_menu_history));
            startActivityWithAd(new Intent(getApplicationContext(), HistoryActivity.class), Boolean.valueOf(true));
            drawerLayout.closeDrawer(leftDrawerContainer);
        });
        themesButton = (FrameLayout) findViewById(R.id.themesButton);
        if (!assertionsDisabled && themesButton == null) {
            throw new AssertionError();
        }
        themesButton.setOnClickListener(view -> {
            MainApplication.trackEvent(getString(R.string.ga_action), getString(R.string.ga_left_menu_themes));
            startActivityWithAd(new Intent(getApplicationContext(), ThemesActivity.class), Boolean.valueOf(true));
            drawerLayout.closeDrawer(leftDrawerContainer);
        });
        FrameLayout feedbackButton = (FrameLayout) findViewById(R.id.feedbackButton);
        if (!assertionsDisabled && feedbackButton == null) {
            throw new AssertionError();
        }
        feedbackButton.setOnClickListener(view -> {
            sendFeedback();
            drawerLayout.closeDrawer(leftDrawerContainer);
        });
        nameView = (TextView) findViewById(R.id.name);
        this.avatarView = (CircleImageView) findViewById(R.id.avatar);
        // Copied into effectively final locals that the nested permission and dialog lambdas
        // capture to close the drawer.
        DrawerLayout localDrawerLayout = this.drawerLayout;
        RelativeLayout localLeftDrawerContainer = this.leftDrawerContainer;
        this.avatarView = (CircleImageView) findViewById(R.id.avatar);
        TextView changeAvatar = (TextView) findViewById(R.id.changeAvatarButton);
        if (!assertionsDisabled && changeAvatar == null) {
            throw new AssertionError();
        }
        // Asks for write permission first because copyAvatarFile writes to external storage. The
        // gallery picker starts only when permission is granted, and its result arrives in
        // onActivityResult with request code 1.
        changeAvatar.setOnClickListener(view -> com.tbruyelle.rxpermissions.RxPermissions.getInstance(DrawerActivity.this).request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(granted -> {
            if (granted) {
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1);
                localDrawerLayout.closeDrawer(localLeftDrawerContainer);
            }
        }));
        nameView = (TextView) findViewById(R.id.name);
        TextView changeName = (TextView) findViewById(R.id.changeNameButton);
        if (changeName != null) {
            changeName.setOnClickListener(view -> {
                // Input dialog prefilled with the current name; cancelable(false) means it closes
                // only through its buttons.
                new com.afollestad.materialdialogs.MaterialDialog.Builder(this).title(R.string.type_name).cancelable(false).positiveText(R.string.ok).negativeText(R.string.cancel).input("", nameView.getText(), (dialog, input) -> {
                    // Names of 2 to 20 characters are accepted. "A" gets the short-length toast
                    // and a 21-character name the long one; both are recorded as tries and nothing
                    // is saved.
                    if (input.toString().length() <= 1 || input.toString().length() >= 21) {
                        if (input.toString().length() <= 1) {
                            showToast(getResources().getString(R.string.lenght_error_short));
                        } else {
                            showToast(getResources().getString(R.string.lenght_error_long));
                        }
                        MainApplication.trackEvent(getString(R.string.ga_action), getString(R.string.ga_set_name_try));
                        return;
                    }
                    nameView.setText(input);
                    // apply writes the preference asynchronously; refreshProfile reads the same
                    // "name" key on the next resume.
                    SharedPreferences.Editor editor = MainApplication.getPreferences().edit();
                    editor.putString("name", input.toString());
                    editor.apply();
                    showToast(getResources().getString(R.string.changed_name));
                    MainApplication.trackEvent(getString(R.string.ga_action), getString(R.string.ga_set_name_success));
                }).show();
                // The drawer closes as soon as the dialog is shown, without waiting for input.
                localDrawerLayout.closeDrawer(localLeftDrawerContainer);
            });
        }
    }

    public final ActionBarDrawerToggle getDrawerToggle() {
        return this.drawerToggle;
    }

    /**
     * Clears the selected state of the video, favorite and history entries, then selects one: 0 is
     * video, 2 favorite, 3 history. Any other number, including 1, leaves all three unselected. It
     * must follow initViews, since the button fields are used without null checks.
     */
    public final void selectMenuItem(int number) {
        if (videoButton.isSelected()) {
            videoButtonText.setSelected(false);
            videoButtonImage.setSelected(false);
            videoButton.setSelected(false);
        }
        if (favoriteButton.isSelected()) {
            favoriteButtonText.setSelected(false);
            favoriteButtonImage.setSelected(false);
            favoriteButton.setSelected(false);
        }
        if (historyButton.isSelected()) {
            historyButtonText.setSelected(false);
            historyButtonImage.setSelected(false);
            historyButton.setSelected(false);
        }
        switch (number) {
            case 0:
                videoButton.setSelected(true);
                videoButtonText.setSelected(true);
                videoButtonImage.setSelected(true);
                return;
            case 2:
                favoriteButton.setSelected(true);
                favoriteButtonText.setSelected(true);
                favoriteButtonImage.setSelected(true);
                return;
            case 3:
                historyButton.setSelected(true);
                historyButtonText.setSelected(true);
                historyButtonImage.setSelected(true);
                return;
            default:
                return;
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // syncState aligns the toggle's indicator with the drawer's open or closed state once the
        // activity has been created or restored.
        if (this.drawerToggle != null) {
            this.drawerToggle.syncState();
        }
    }

    /**
     * Opens a chooser for a mailto intent with a preset subject; if no activity can handle it, the
     * ActivityNotFoundException is caught and a toast is shown instead.
     */
    public final void sendFeedback() {
        getApplicationContext();
        MainApplication.trackEvent(getString(R.string.ga_action), getString(R.string.ga_feedback));
        Intent mailer = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "feedback@app.example", null));
        mailer.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.feedback_action));
        try {
            startActivityWithAd(Intent.createChooser(mailer, getString(R.string.send_feedback)), Boolean.valueOf(true));
        } catch (ActivityNotFoundException e) {
            showToast(getString(R.string.no_email_client));
        }
    }

    /**
     * Stores the installed versionCode under "rated_version"; if the lookup fails, the error is
     * only logged and the previous value stays.
     */
    public final void saveRatedVersion() {
        try {
            int verCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            SharedPreferences.Editor edit = MainApplication.getPreferences().edit();
            edit.putInt("rated_version", verCode);
            edit.apply();
        } catch (Exception ex) {
            AppLogger.getInstance().logException(ex);
        }
    }
}
