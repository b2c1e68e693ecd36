/*
 * Lets a text field's editor actions run HomeActivity.performSearch and returns its result, which
 * tells the TextView whether the action was consumed.
 */
package mob.smart.tube.activities;

final class HomeSearchListener implements android.widget.TextView.OnEditorActionListener {
    @Override public final boolean onEditorAction(android.widget.TextView view, int actionId, android.view.KeyEvent event) {
        return this.activity.performSearch(view, actionId, event);
    }
    private final HomeActivity activity;
    private HomeSearchListener(HomeActivity activity) {
        this.activity = activity;
    }
    public final static android.widget.TextView.OnEditorActionListener create(HomeActivity activity) {
        return (new HomeSearchListener(activity));
    }
}
