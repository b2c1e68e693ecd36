package mob.smart.tube.activities;

/**
 * Runs HistoryActivity$2.clearHistory on the instance captured when the task was created.
 */
final class HistoryClearTask implements java.lang.Runnable {
    @Override public final void run() {
        HistoryActivity$2.clearHistory(this.activity);
    }
    private final HistoryActivity$2 activity;
    private HistoryClearTask(HistoryActivity$2 activity) {
        this.activity = activity;
    }
    public final static java.lang.Runnable create(HistoryActivity$2 activity) {
        return (new HistoryClearTask(activity));
    }
}
