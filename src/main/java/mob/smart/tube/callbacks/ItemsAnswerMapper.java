package mob.smart.tube.callbacks;

import mob.smart.tube.net.DataProcessor;
import mob.smart.tube.net.answers.ItemsAnswer;
import rx.functions.Func1;

/**
 * Holds no state, so one shared instance serves every caller; the mapping is done by DataProcessor.
 */
final class ItemsAnswerMapper implements Func1 {
    private static final ItemsAnswerMapper instance = new ItemsAnswerMapper();

    private ItemsAnswerMapper() {
    }

    public static Func1 getInstance() {
        return instance;
    }

    // Delegates the mapping of an ItemsAnswer to DataProcessor.handleVideos.
    @Override
    public final Object call(final Object object) {
        return DataProcessor.instance().handleVideos((ItemsAnswer) object);
    }
}
