package mob.smart.tube.activities;

/**
 * Runs HistoryActivity.clearHistory on the instance captured when the task was created.
 */
final class HistoryClearTask implements java.lang.Runnable {
    @Override public final void run() {
        this.activity.clearHistory();
    }
    private final HistoryActivity activity;
    private HistoryClearTask(HistoryActivity activity) {
        this.activity = activity;
    }
    public final static java.lang.Runnable create(HistoryActivity activity) {
        return (new HistoryClearTask(activity));
    }
}
