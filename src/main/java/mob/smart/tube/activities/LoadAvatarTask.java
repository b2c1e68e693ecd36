/*
 * When posted, shows the saved avatar file from the download directory in the given circular view.
 * A null view or a missing file leaves the view unchanged, and any failure is logged instead of
 * thrown.
 */
package mob.smart.tube.activities;

import mob.smart.tube.MainApplication;
import mob.smart.tube.R;
import mob.smart.tube.tools.AppLogger;

final class LoadAvatarTask implements Runnable {
    @Override public final void run() {
        try {
            if (this.view != null && new java.io.File(MainApplication.getDownloadDirectory(), "avatar").exists()) {
                this.view.setColorFilter(null);
                // Scales to a square of the avatar dimension rounded to whole pixels. If
                // decodeFile returns null for an unreadable file, createScaledBitmap throws and
                // the catch logs it.
                this.view.setImageBitmap(android.graphics.Bitmap.createScaledBitmap(android.graphics.BitmapFactory.decodeFile(MainApplication.getDownloadDirectory() + "/avatar"), Math.round(this.activity.getResources().getDimension(R.dimen.avatar)), Math.round(this.activity.getResources().getDimension(R.dimen.avatar)), false));
            }
        } catch(Exception e) {
            AppLogger.getInstance().logException(e);
        }
    }
    private final BaseActivity activity;
    private final de.hdodenhof.circleimageview.CircleImageView view;
    private LoadAvatarTask(BaseActivity activity, de.hdodenhof.circleimageview.CircleImageView view) {
        this.activity = activity;
        this.view = view;
    }
    public final static Runnable create(BaseActivity activity, de.hdodenhof.circleimageview.CircleImageView view) {
        return (new LoadAvatarTask(activity, view));
    }
}
