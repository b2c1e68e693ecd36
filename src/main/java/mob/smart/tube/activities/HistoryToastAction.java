package mob.smart.tube.activities;

/**
 * Passes each emitted value to HistoryActivity$2.showToast. Values must be Strings, or the cast
 * throws.
 */
final class HistoryToastAction implements c.c.b_2 {
    @Override public final void call_2(Object value) {
        HistoryActivity$2.showToast(this.activity, ((String) value));
    }
    private final HistoryActivity$2 activity;
    private HistoryToastAction(HistoryActivity$2 activity) {
        this.activity = activity;
    }
    public final static c.c.b_2 create(HistoryActivity$2 activity) {
        return (new HistoryToastAction(activity));
    }
}
