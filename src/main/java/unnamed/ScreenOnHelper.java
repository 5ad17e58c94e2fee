/*
 * Forwards the screen-on event to BatteryInfo's refresh with the same context.
 */
package unnamed;

import android.content.Context;

/**
 * Screen-on hook of BatteryCoreService.
 */
public class ScreenOnHelper {

    /**
     * Takes a fresh battery reading, so the screens opened next show the current state.
     */
    public static void onScreenOn(Context context) {
        BatteryInfo.getInstance(context).refresh(context);
    }
}
