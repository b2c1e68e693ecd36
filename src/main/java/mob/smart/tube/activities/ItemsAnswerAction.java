/*
 * Stateless singleton that hands each emitted value to DataProcessor.handleVideos. Any value that
 * is not an ItemsAnswer throws ClassCastException.
 */
package mob.smart.tube.activities;

import mob.smart.tube.net.DataProcessor;
import mob.smart.tube.net.answers.ItemsAnswer;

final class ItemsAnswerAction implements rx.functions.Action1 {
    @Override public final void call(Object value) {
        DataProcessor.instance().handleVideos(((ItemsAnswer) value));
    }
    private final static ItemsAnswerAction INSTANCE;
    static {
        INSTANCE = new ItemsAnswerAction();
    }
    private ItemsAnswerAction() {
    }
    public final static rx.functions.Action1 getInstance() {
        return INSTANCE;
    }
}
