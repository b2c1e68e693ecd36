// Stand-in for com.google.android.gms.analytics.HitBuilders (Google Analytics for Android, not
// served by Maven Central). An event hit is a map with the Measurement Protocol keys "&t" (hit
// type "event"), "&ec" (category) and "&ea" (action).
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    public static class EventBuilder {

        private final Map<String, String> params = new HashMap<>();

        public EventBuilder() {
            params.put("&t", "event");
        }

        public EventBuilder setCategory(String category) {
            params.put("&ec", category);
            return this;
        }

        public EventBuilder setAction(String action) {
            params.put("&ea", action);
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<>(params);
        }
    }
}
