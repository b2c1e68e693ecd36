/*
 * Checks the drawer on the favourites screen under Robolectric: its navigation buttons, the switch
 * between the main and minor panels with the feedback mail, the name dialog's length limits, and
 * the avatar picker's permission and size checks. Each helper clicks a control, then asserts the
 * started intent, the stored preference, the latest toast or the written file.
 */
package mob.smart.tube;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;

import mob.smart.tube.activities.FavoriteActivity;
import mob.smart.tube.activities.HistoryActivity;
import mob.smart.tube.activities.HomeActivity;
import mob.smart.tube.activities.ThemesActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The drawer (job 10), opened on the favourites screen.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest extends ScreenTest {

    private FavoriteActivity activity;

    @Before
    public void openDrawerScreen() {
        activity = start(FavoriteActivity.class, null);
        waitFor(() -> true);
    }

    /**
     * Clicks a drawer button and asserts that the given screen was started.
     */
    private void opens(int button, Class<?> screen) {
        activity.findViewById(button).performClick();
        started(activity, screen);
    }

    @Test
    public void buttonsOpenTheirScreensAndTheSwitchShowsFeedback() {
        // The favourites button starts selected because that is the open screen.
        assertTrue(activity.findViewById(R.id.favoriteButton).isSelected());
        opens(R.id.videoButton, HomeActivity.class);
        opens(R.id.favoriteButton, FavoriteActivity.class);
        opens(R.id.historyButton, HistoryActivity.class);
        opens(R.id.themesButton, ThemesActivity.class);

        View main = activity.findViewById(R.id.mainContainer);
        View minor = activity.findViewById(R.id.minorContainer);
        // changeContent toggles which container shows; the second click below puts them back.
        activity.findViewById(R.id.changeContent).performClick();
        assertEquals(View.GONE, main.getVisibility());
        assertEquals(View.VISIBLE, minor.getVisibility());
        activity.findViewById(R.id.feedbackButton).performClick();
        // The feedback button wraps a mailto SENDTO intent in a chooser, so the mail intent is
        // read from the chooser's EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        activity.findViewById(R.id.changeContent).performClick();
        assertEquals(View.VISIBLE, main.getVisibility());
        assertEquals(View.GONE, minor.getVisibility());
    }

    /** Types the name into the change-name dialog and confirms it. */
    private void assertName(String typed, String stored, int toast) {
        activity.findViewById(R.id.changeNameButton).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getInputEditText().setText(typed);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // A rejected name leaves the preference at Username, the value it held before.
        assertEquals(stored, MainApplication.getPreferences().getString("name", ""));
        assertEquals(activity.getString(toast), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void changeNameTakesTwoToTwentyCharacters() {
        // Four cases bound the length: 1 character is too short and 21 too long, while 2 and
        // exactly 20 are stored and shown in the name view.
        assertName("A", "Username", R.string.lenght_error_short);
        assertName("A12345678901234567890", "Username", R.string.lenght_error_long);
        assertName("Al", "Al", R.string.changed_name);
        assertName("A1234567890123456789", "A1234567890123456789", R.string.changed_name);
        assertEquals("A1234567890123456789", ((TextView) activity.findViewById(R.id.name)).getText().toString());
    }

    /** Picks a picture of the given size from the gallery; returns its bytes. */
    private byte[] pick(int width, int height) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), width + "x" + height + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A real PNG of the requested size is written, so its dimensions can be read back from
            // the file.
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Uri uri = Uri.parse("content://pictures/" + width + "x" + height);
        RoboCursor cursor = new RoboCursor();
        cursor.setColumnNames(List.of("_data"));
        cursor.setResults(new Object[][] {{file.getPath()}});
        // A query on the uri is stubbed to return one row whose _data column is the file's path.
        shadowOf(activity.getContentResolver()).setCursor(uri, cursor);
        activity.findViewById(R.id.changeAvatarButton).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, request.intent.getAction());
        // Delivers the gallery's answer as if the user had chosen that uri.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(uri));
        return Files.readAllBytes(file.toPath());
    }

    @Test
    public void changeAvatarAsksPermissionAndTakesPicturesUnder500Pixels() throws Exception {
        File avatar = new File(MainApplication.getDownloadDirectory(), "avatar");
        activity.findViewById(R.id.changeAvatarButton).performClick();
        // Without the storage permission the click starts no picker.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // 500 pixels on either side is too many, so 500x10 and 10x500 both show the size error and
        // leave no avatar file.
        for (int[] size : new int[][] {{500, 10}, {10, 500}}) {
            pick(size[0], size[1]);
            assertEquals(activity.getString(R.string.size_error), ShadowToast.getTextOfLatestToast());
        }
        assertFalse(avatar.exists());

        // 499x499 passes, and the saved avatar is byte for byte the picked file.
        byte[] picture = pick(499, 499);
        assertEquals(activity.getString(R.string.changed_avatar), ShadowToast.getTextOfLatestToast());
        assertArrayEquals(picture, Files.readAllBytes(avatar.toPath()));
    }
}
