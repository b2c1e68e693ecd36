package mob.smart.tube.activities;

/**
 * Passes each emitted value to HistoryActivity.showToast. Values must be Strings, or the cast
 * throws.
 */
final class HistoryToastAction implements rx.functions.Action1 {
    @Override public final void call(Object value) {
        this.activity.showToast(((String) value));
    }
    private final HistoryActivity activity;
    private HistoryToastAction(HistoryActivity activity) {
        this.activity = activity;
    }
    public final static rx.functions.Action1 create(HistoryActivity activity) {
        return (new HistoryToastAction(activity));
    }
}
