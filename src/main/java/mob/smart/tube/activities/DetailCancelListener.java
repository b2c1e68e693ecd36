package mob.smart.tube.activities;

/**
 * Forwards each click to DrawerActivity.onDetailCancel with the activity captured at creation.
 * create() returns a new instance every time.
 */
final class DetailCancelListener implements android.view.View.OnClickListener {
    @Override public final void onClick(android.view.View view) {
        DrawerActivity.onDetailCancel(this.activity, view);
    }
    private final DrawerActivity activity;
    private DetailCancelListener(DrawerActivity activity) {
        this.activity = activity;
    }
    public final static android.view.View.OnClickListener create(DrawerActivity activity) {
        return (new DetailCancelListener(activity));
    }
}
