/*
 * Each method forwards unchanged to DensityUtils, so the rounding and locale rules there apply
 * here.
 */
package unnamed;

import android.content.Context;

/**
 * Screen and locale helpers (the same rules as DensityUtils).
 */
public class DeviceUtils {

    public static int dip2px(Context context, float dp) {
        return DensityUtils.dpToPx(context, dp);
    }

    public static int getScreenWidth(Context context) {
        return DensityUtils.getScreenWidth(context);
    }

    /**
     * True for zh with no country as well, since it is useAltTitle.
     */
    public static boolean isChineseSimplified() {
        return DensityUtils.useAltTitle();
    }

    public static boolean isChineseTraditional() {
        return DensityUtils.useSecondAltTitle();
    }
}
