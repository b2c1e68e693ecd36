package mob.smart.tube.activities;

/**
 * Forwards each click to OneVideoActivity.handleClick with the activity captured at creation.
 * create() returns a new instance every time.
 */
final class OneVideoClickListener implements android.view.View.OnClickListener {
    @Override public final void onClick(android.view.View view) {
        OneVideoActivity.handleClick(this.activity, view);
    }
    private final OneVideoActivity activity;
    private OneVideoClickListener(OneVideoActivity activity) {
        this.activity = activity;
    }
    public final static android.view.View.OnClickListener create(OneVideoActivity activity) {
        return (new OneVideoClickListener(activity));
    }
}
