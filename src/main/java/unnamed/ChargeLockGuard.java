/*
 * Both checks fetch the variant's helper afresh on each call and treat a missing helper as no
 * variant.
 */
package unnamed;

import android.content.Context;

/**
 * Decides between this app's charge screens and the charge lock of the ad variant
 * (AdManager.getChargeLockHelper). Without a variant the lock screen may show and the smart-charge
 * screen stays off.
 */
public class ChargeLockGuard {

    /**
     * False while the variant shows its own charge lock screen, so two never compete.
     */
    public static boolean canShowLockScreen(Context context) {
        ChargeLockHelper helper = AdManager.getChargeLockHelper();
        // With a helper present, its own lock screen being shown is the only thing that blocks
        // ours.
        return helper == null || !helper.isLockScreenShow(context);
    }

    /**
     * The variant's charge setting switches the smart-charge screen on.
     */
    public static boolean isEnabled(Context context) {
        ChargeLockHelper helper = AdManager.getChargeLockHelper();
        return helper != null && helper.isChargeSettingEnable(context);
    }
}
