package mob.smart.tube.activities;

/**
 * Passes each emitted value to OneVideoActivity.showError. Values must be Strings, or the cast
 * throws.
 */
final class OneVideoErrorAction implements c.c.b_2 {
    @Override public final void call_2(Object value) {
        OneVideoActivity.showError(this.activity, ((String) value));
    }
    private final OneVideoActivity activity;
    private OneVideoErrorAction(OneVideoActivity activity) {
        this.activity = activity;
    }
    public final static c.c.b_2 create(OneVideoActivity activity) {
        return (new OneVideoErrorAction(activity));
    }
}
