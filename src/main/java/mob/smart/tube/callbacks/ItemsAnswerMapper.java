package mob.smart.tube.callbacks;

import mob.smart.tube.net.answers.ItemsAnswer;

/**
 * Holds no state, so one shared instance serves every caller; the mapping is done by the fragment.
 */
final class ItemsAnswerMapper implements c.c.e {
    private static final ItemsAnswerMapper instance = new ItemsAnswerMapper();

    private ItemsAnswerMapper() {
    }

    public static c.c.e getInstance() {
        return instance;
    }

    // Delegates the mapping of an ItemsAnswer to the fragment's accessor.
    @Override
    public final Object call(final Object object) {
        return HomeVideosFragment.access$9200((ItemsAnswer) object);
    }
}
