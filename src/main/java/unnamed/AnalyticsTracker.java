/*
 * Abstract analytics backend whose subclasses report screens and events. It also has two protected
 * lookups that map an app package name to a tracking id string. Each lookup walks an if/else chain
 * comparing the whole name with equals, so matching is exact and case-sensitive, and any name it
 * does not list gets the empty string. AdManager.trackScreen reaches trackScreen here through the
 * tracker that the factory returns.
 */
package unnamed;

import android.content.Context;

/**
 * Analytics tracking backend.
 */
public abstract class AnalyticsTracker {

    /**
     * AdManager.trackScreen calls this with its three arguments unchanged and swallows anything it
     * throws.
     */
    public abstract void trackScreen(Context context, String screenName, String extra);

    /**
     * trackEvent and trackSecondaryEvent share one signature; which account or backend each one
     * reaches is left to the subclass.
     */
    public abstract void trackEvent(Context context, String category, String label, String extra);

    public abstract void trackSecondaryEvent(Context context, String category, String label, String extra);

    /**
     * packageName must be non-null, because the first equals call is made on it. Every listed name
     * appears once, so branch order never changes the result. A name that only ends with a listed
     * package, or differs from it in letter case, gets the empty string.
     */
    protected String getTrackingIdForPackage(String packageName) {
        // The empty string is the no-match result. null is never returned, so callers should test
        // for an empty result rather than null.
        String gaAccountid = "";
        // Branches run top to bottom and stop at the first exact match; a name matched by no
        // branch falls through to the return.
        if (packageName.equals("com.pipcamera.activity")) {
            gaAccountid = "UA-PLACEHOLDER1-8";
        } else if (packageName.equals("com.wantu.activity")) {
            gaAccountid = "UA-PLACEHOLDER1-6";
        } else if (packageName.equals("com.instamag.activity")) {
            gaAccountid = "UA-PLACEHOLDER1-7";
        } else if (packageName.equals("com.garreza.helpr")) {
            gaAccountid = "UA-PLACEHOLDER1-10";
        } else if (packageName.equals("com.garreza.fotobeauty")) {
            gaAccountid = "UA-PLACEHOLDER1-9";
        } else if (packageName.equals("com.exmaple.starcamera")) {
            gaAccountid = "UA-PLACEHOLDER1-11";
        } else if (packageName.equals("com.evvemex.editor.you.makeup.beauty.camera")) {
            gaAccountid = "UA-PLACEHOLDER2-2";
        } else if (packageName.equals("com.garreza.makeup")) {
            gaAccountid = "UA-PLACEHOLDER2-3";
        } else if (packageName.equals("com.garreza.paintlab")) {
            gaAccountid = "UA-PLACEHOLDER2-17";
        } else if (packageName.equals("com.garreza.cat")) {
            gaAccountid = "UA-PLACEHOLDER2-16";
        } else if (packageName.equals("com.garreza.live.wallpaper")) {
            gaAccountid = "UA-PLACEHOLDER2-11";
        } else if (packageName.equals("com.garreza.moon.wallpaper")) {
            gaAccountid = "UA-PLACEHOLDER2-12";
        } else if (packageName.equals("com.garreza.snow")) {
            gaAccountid = "UA-PLACEHOLDER2-14";
        } else if (packageName.equals("com.garreza.waterfall.wallpaper")) {
            gaAccountid = "UA-PLACEHOLDER2-15";
        } else if (packageName.equals("com.garreza.hd.wallpaper")) {
            gaAccountid = "UA-PLACEHOLDER2-13";
        } else if (packageName.equals("com.garreza.flower.wallpaper")) {
            gaAccountid = "UA-PLACEHOLDER2-10";
        } else if (packageName.equals("com.garreza.wallpaper")) {
            gaAccountid = "UA-PLACEHOLDER2-8";
        } else if (packageName.equals("com.garreza.faceswap.c403")) {
            gaAccountid = "UA-PLACEHOLDER2-18";
        } else if (packageName.equals("com.garreza.snapfilters")) {
            gaAccountid = "UA-PLACEHOLDER2-19";
        }
        return gaAccountid;
    }

    /**
     * The legacy table only partly matches the one above. Entries from com.garreza.paintlab down
     * give identical ids in both tables. com.garreza.photocollage appears only here.
     * com.garreza.helpr, com.exmaple.starcamera, com.evvemex.editor.you.makeup.beauty.camera and
     * com.garreza.makeup appear only above. com.pipcamera.activity, com.wantu.activity,
     * com.instamag.activity and com.garreza.fotobeauty appear in both tables with different ids.
     */
    protected String getLegacyTrackingIdForPackage(String packageName) {
        // Uses the same exact matching and empty-string default as getTrackingIdForPackage, over
        // its own sixteen names. packageName must likewise be non-null.
        String gaAccountid = "";
        if (packageName.equals("com.pipcamera.activity")) {
            gaAccountid = "UA-PLACEHOLDER2-5";
        } else if (packageName.equals("com.wantu.activity")) {
            gaAccountid = "UA-PLACEHOLDER2-1";
        } else if (packageName.equals("com.instamag.activity")) {
            gaAccountid = "UA-PLACEHOLDER2-6";
        } else if (packageName.equals("com.garreza.fotobeauty")) {
            gaAccountid = "UA-PLACEHOLDER2-4";
        } else if (packageName.equals("com.garreza.photocollage")) {
            gaAccountid = "UA-PLACEHOLDER2-7";
        } else if (packageName.equals("com.garreza.paintlab")) {
            gaAccountid = "UA-PLACEHOLDER2-17";
        } else if (packageName.equals("com.garreza.cat")) {
            gaAccountid = "UA-PLACEHOLDER2-16";
        } else if (packageName.equals("com.garreza.live.wallpaper")) {
            gaAccountid = "UA-PLACEHOLDER2-11";
        } else if (packageName.equals("com.garreza.moon.wallpaper")) {
            gaAccountid = "UA-PLACEHOLDER2-12";
        } else if (packageName.equals("com.garreza.snow")) {
            gaAccountid = "UA-PLACEHOLDER2-14";
        } else if (packageName.equals("com.garreza.waterfall.wallpaper")) {
            gaAccountid = "UA-PLACEHOLDER2-15";
        } else if (packageName.equals("com.garreza.hd.wallpaper")) {
            gaAccountid = "UA-PLACEHOLDER2-13";
        } else if (packageName.equals("com.garreza.flower.wallpaper")) {
            gaAccountid = "UA-PLACEHOLDER2-10";
        } else if (packageName.equals("com.garreza.wallpaper")) {
            gaAccountid = "UA-PLACEHOLDER2-8";
        } else if (packageName.equals("com.garreza.faceswap.c403")) {
            gaAccountid = "UA-PLACEHOLDER2-18";
        } else if (packageName.equals("com.garreza.snapfilters")) {
            gaAccountid = "UA-PLACEHOLDER2-19";
        }
        return gaAccountid;
    }
}
