package mob.smart.tube.tools;

import java.util.Arrays;
import java.util.List;

public final class CacheSettings {
    /**
     * 12 * 60 * 60 * 1000 = 43,200,000 ms, i.e. 12 hours.
     */
    public final static Integer cacheDurationMillis = 12 * 60 * 60 * 1000;
    public final static Integer maxRetries = 15;
    public final static List<Integer> reminderDays = Arrays.asList(2, 7);
    /**
     * 6 days.
     */
    public final static Integer retentionDays = 4+2;
}
