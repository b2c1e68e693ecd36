package mob.smart.tube;

/**
 * Robolectric creates this in place of MainApplication (its "Test" prefix rule), so the API setting
 * points at the local search server before the first start builds the API client, whatever test
 * runs first.
 */
public class TestMainApplication extends MainApplication {

    static {
        TestSupport.useSearchServer();
    }
}
