/*
 * Returns a fresh, empty FrameLayout on every call; the style argument does not change the result.
 */
package unnamed;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Makes the frame that keeps the home-wall ad's place while the ad loads.
 */
public class AdContainerFactory {

    public static FrameLayout createWallContainer(Context context, int style) {
        return new FrameLayout(context);
    }
}
