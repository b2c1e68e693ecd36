package mob.smart.tube.activities;

/**
 * Passes each emitted value to OneVideoActivity.showToast. Values must be Strings, or the cast
 * throws.
 */
final class OneVideoMessageAction implements rx.functions.Action1 {
    @Override public final void call(Object value) {
        this.activity.showToast(((String) value));
    }
    private final OneVideoActivity activity;
    private OneVideoMessageAction(OneVideoActivity activity) {
        this.activity = activity;
    }
    public final static rx.functions.Action1 create(OneVideoActivity activity) {
        return (new OneVideoMessageAction(activity));
    }
}
