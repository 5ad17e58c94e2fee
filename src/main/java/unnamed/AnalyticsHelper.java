/*
 * Forwards to StaticFlurryEvent with the fixed category "value" and the given value as label.
 */
package unnamed;

import com.garreza.ad.StaticFlurryEvent;

/**
 * An analytics event with one value.
 */
public class AnalyticsHelper {

    public static void logEvent(String event, String value) {
        StaticFlurryEvent.logFabricEvent(event, "value", value);
    }
}
