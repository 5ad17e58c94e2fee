/*
 * Funnels all analytics calls into the single-string logEvent, which passes them to FlurryAgent
 * and swallows any Throwable. The other overloads only flatten their extra data into the event
 * name, and logException writes to Logcat only.
 */
package com.garreza.ad;

import android.util.Log;

import com.flurry.android.FlurryAgent;

import java.util.Map;

/**
 * The app's analytics wrapper: every event goes to the analytics agent. Never throws, so callers
 * may use it inside catch blocks.
 */
public class StaticFlurryEvent {
    private static final String TAG = "StaticFlurryEvent";

    public static void logEvent(String event) {
        try {
            FlurryAgent.logEvent(event);
        } catch (Throwable ignored) {
        }
    }

    public static void logEvent(String event, Map<String, String> params) {
        // For example, event "share" with params {to=mail} becomes "share {to=mail}" through the
        // Map's toString; a null map sends the bare event.
        logEvent(params == null ? event : event + " " + params);
    }

    public static void logFabricEvent(String event, String key, String value) {
        logEvent(event + " " + key + "=" + value);
    }

    public static void logException(Throwable throwable) {
        try {
            Log.e(TAG, "exception", throwable);
        } catch (Throwable ignored) {
        }
    }
}
