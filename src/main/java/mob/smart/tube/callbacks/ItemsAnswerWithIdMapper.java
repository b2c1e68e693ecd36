/*
 * Turns each ItemsAnswer emitted in an RxJava chain into the fragment's items. It captures a
 * fragment and a page number when created and passes both, with the answer, to the fragment's
 * toItems, so one instance is needed per page request.
 */
package mob.smart.tube.callbacks;

import mob.smart.tube.net.answers.ItemsAnswer;
import rx.functions.Func1;

final class ItemsAnswerWithIdMapper implements Func1 {
    private final HomeVideosFragment owner;
    private final Integer pageNumber;

    /**
     * Private, so instances come only from create; both values are kept as given, including null.
     */
    private ItemsAnswerWithIdMapper(final HomeVideosFragment homeVideosFragment,
                                    final Integer n) {
        this.owner = homeVideosFragment;
        this.pageNumber = n;
    }

    public static Func1 create(final HomeVideosFragment homeVideosFragment,
                               final Integer n) {
        return new ItemsAnswerWithIdMapper(homeVideosFragment, n);
    }

    // Delegates the mapping of an ItemsAnswer, together with the captured values, to the fragment's accessor.
    @Override
    public final Object call(final Object o) {
        return this.owner.toItems((ItemsAnswer) o, this.pageNumber);
    }
}
