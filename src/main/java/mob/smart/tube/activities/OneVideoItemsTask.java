package mob.smart.tube.activities;

import mob.smart.tube.net.answers.ItemsAnswer;

/**
 * Keeps the activity and the ItemsAnswer given at creation. Running the task loads exactly that
 * answer, however late it runs.
 */
final class OneVideoItemsTask implements java.lang.Runnable {
    @Override public final void run() {
        OneVideoActivity.loadItems(this.activity, this.answer);
    }
    private final OneVideoActivity activity;
    private final ItemsAnswer answer;
    private OneVideoItemsTask(OneVideoActivity activity, ItemsAnswer answer) {
        this.activity = activity;
        this.answer = answer;
    }
    public final static java.lang.Runnable create(OneVideoActivity activity, ItemsAnswer answer) {
        return (new OneVideoItemsTask(activity, answer));
    }
}
