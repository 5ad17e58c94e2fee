/*
 * Static flags read across the app. The context comes from SelfiePlusApplication, so getmContext
 * returns null before that Application's onCreate.
 */
package com.garreza.ad;

import android.content.Context;

import com.evvemex.editor.you.makeup.beauty.camera.application.SelfiePlusApplication;

/**
 * Global app state: the app context, the Google Play build flag and the launch-ad flag.
 */
public class ApplicationState {
    /** true in the Google Play build: store links go to Play and the exit dialog shows its ad. */
    public static boolean _isGoogleApk = true;
    /** true while the launch ad is shown; the home wall ad stays hidden then. */
    public static boolean b_needShowLaunch = false;
    /**
     * Private and false by default, so ads count as not removed until setAdRemoved(true) is
     * called. It is a plain static field and is not stored anywhere, so it resets with the
     * process.
     */
    private static boolean adRemoved = false;

    public static Context getmContext() {
        return SelfiePlusApplication.context;
    }

    /** The paid ad removal: false until a purchase is recorded. */
    public static boolean isAdRemoved() {
        return adRemoved;
    }

    /** Records the ad-removal purchase; only a purchase result (or a test) may call this. */
    static void setAdRemoved(boolean removed) {
        adRemoved = removed;
    }
}
