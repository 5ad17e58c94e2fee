/*
 * Reads the configuration and display metrics of the static application context at each call, so
 * callers need no context of their own.
 */
package unnamed;

import com.evvemex.editor.you.makeup.beauty.camera.application.SelfiePlusApplication;

/**
 * Orientation and screen size of the app's display.
 */
public class ScreenUtil {

    public static int getOrientation() {
        // Compare the result with Configuration.ORIENTATION_PORTRAIT or ORIENTATION_LANDSCAPE.
        return SelfiePlusApplication.context.getResources().getConfiguration().orientation;
    }

    public static int getScreenHeight() {
        return SelfiePlusApplication.context.getResources().getDisplayMetrics().heightPixels;
    }
}
