package mob.smart.tube.activities;

import mob.smart.tube.net.answers.ItemsAnswer;

/**
 * Holds no state, so one shared instance serves all callers. Values must be ItemsAnswer, or the
 * cast throws.
 */
final class ItemsAnswerAction implements c.c.b_2 {
    @Override public final void call_2(Object value) {
        OneVideoActivity.handleItems(((ItemsAnswer) value));
    }
    private final static ItemsAnswerAction INSTANCE;
    static {
        INSTANCE = new ItemsAnswerAction();
    }
    private ItemsAnswerAction() {
    }
    public final static c.c.b_2 getInstance() {
        return INSTANCE;
    }
}
