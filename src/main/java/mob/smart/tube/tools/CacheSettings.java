package mob.smart.tube.tools;

import java.util.Arrays;
import java.util.List;

public final class CacheSettings {
    /**
     * 12 * 60 * 60 * 1000 = 43,200,000 ms, i.e. 12 hours.
     */
    public final static Integer cacheDurationMillis = 12 * 60 * 60 * 1000;
    public final static Integer ratePromptPosition = 15;
    public final static List<Integer> popularSearchPositions = Arrays.asList(2, 7);
    /**
     * An ad row at every 6th position of the feed.
     */
    public final static Integer adInterval = 6;
}
