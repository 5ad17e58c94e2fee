// Stand-in for the Flurry analytics SDK: records each event in the log.
package com.flurry.android;

import android.util.Log;

public final class FlurryAgent {
    private FlurryAgent() {
    }

    public static void logEvent(String event) {
        // Only logged locally here; Flurry's agent sends the event to its service.
        Log.i("FlurryAgent", event);
    }
}
