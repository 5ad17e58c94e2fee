/*
 * A singleton plus one static method, all forwarding to StaticFlurryEvent; the Context arguments
 * are accepted but not used.
 */
package unnamed;

import android.content.Context;

import com.garreza.ad.StaticFlurryEvent;

/**
 * Analytics events with a category and a label, and page counts.
 */
public class Analytics {
    private static final Analytics INSTANCE = new Analytics();

    public static Analytics getInstance() {
        return INSTANCE;
    }

    public static void logEvent(String event) {
        StaticFlurryEvent.logEvent(event);
    }

    public void logEvent(Context context, String event, String category, String label) {
        StaticFlurryEvent.logFabricEvent(event, category, label);
    }

    /**
     * Logged with the page as event name, the category as category and the count as a decimal
     * string label, so a count of 3 becomes "3".
     */
    public void logCategory(Context context, String category, int count, String page) {
        StaticFlurryEvent.logFabricEvent(page, category, String.valueOf(count));
    }
}
