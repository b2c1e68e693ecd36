package mob.smart.tube.activities;

/**
 * Passes each emitted String to FavoriteActivity.showMessage, together with the item id fixed at
 * creation.
 */
final class FavoriteMessageAction implements c.c.b_2 {
    @Override public final void call_2(Object value) {
        FavoriteActivity.showMessage(this.activity, this.itemId, ((String) value));
    }
    private final FavoriteActivity activity;
    private final Integer itemId;
    private FavoriteMessageAction(FavoriteActivity activity, Integer itemId) {
        this.activity = activity;
        this.itemId = itemId;
    }
    public final static c.c.b_2 create(FavoriteActivity activity, Integer itemId) {
        return (new FavoriteMessageAction(activity, itemId));
    }
}
