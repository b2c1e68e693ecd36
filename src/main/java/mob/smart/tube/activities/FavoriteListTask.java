package mob.smart.tube.activities;

import java.util.List;

/**
 * Hands the item id and list captured at creation to FavoriteActivity.showVideos. The list
 * reference is stored as given.
 */
final class FavoriteListTask implements java.lang.Runnable {
    @Override public final void run() {
        this.activity.showVideos(this.itemId, this.items);
    }
    private final FavoriteActivity activity;
    private final Integer itemId;
    private final List items;
    private FavoriteListTask(FavoriteActivity activity, Integer itemId, List items) {
        this.activity = activity;
        this.itemId = itemId;
        this.items = items;
    }
    public final static java.lang.Runnable create(FavoriteActivity activity, Integer itemId, List items) {
        return (new FavoriteListTask(activity, itemId, items));
    }
}
