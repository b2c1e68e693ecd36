package mob.smart.tube.activities;

/**
 * Runs HistoryActivity.refreshHistory on the activity captured when the task was created.
 */
final class HistoryRefreshTask implements java.lang.Runnable {
    @Override public final void run() {
        HistoryActivity.refreshHistory(this.activity);
    }
    private final HistoryActivity activity;
    private HistoryRefreshTask(HistoryActivity activity) {
        this.activity = activity;
    }
    public final static java.lang.Runnable create(HistoryActivity activity) {
        return (new HistoryRefreshTask(activity));
    }
}
