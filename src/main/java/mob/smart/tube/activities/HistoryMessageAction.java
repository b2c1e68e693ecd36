package mob.smart.tube.activities;

/**
 * Passes each emitted String to HistoryActivity.showMessage, together with the item id fixed at
 * creation.
 */
final class HistoryMessageAction implements c.c.b_2 {
    @Override public final void call_2(Object value) {
        HistoryActivity.showMessage(this.activity, this.itemId, ((String) value));
    }
    private final HistoryActivity activity;
    private final Integer itemId;
    private HistoryMessageAction(HistoryActivity activity, Integer itemId) {
        this.activity = activity;
        this.itemId = itemId;
    }
    public final static c.c.b_2 create(HistoryActivity activity, Integer itemId) {
        return (new HistoryMessageAction(activity, itemId));
    }
}
