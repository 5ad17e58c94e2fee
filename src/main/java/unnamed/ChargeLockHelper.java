/*
 * Every query here answers false or 0, and every setter, check and pop method does nothing. That
 * is why AdManager.getChargeLockHelper can hand out an instance when the factory supplies none.
 * Subclasses override only what they support.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

/**
 * Default, no-op handling of screen lock preferences and related dialogs.
 */
public class ChargeLockHelper {

    public boolean isLockScreenShow(Context context) {
        return false;
    }

    public void setLockScreenShow(Context context, boolean isShow) {
    }

    public boolean isChargeSettingEnable(Context context) {
        return false;
    }

    public boolean popSC3Activity(Activity activity) {
        return false;
    }

    public void popChargeTipsActivity(Activity activity, int sourceFlag) {
    }

    /**
     * The overload with xToggle also does nothing, so each overload must be overridden separately.
     */
    public void popChargeTipsActivity(Activity activity, int xToggle, int sourceFlag) {
    }

    public void checkChargeLock(Context context) {
    }

    public void recordWhetherOpenChargeLock(Context context) {
    }

    /**
     * Stays 0 here because increaseFaceOccurTimes and setBeautyFaceTimesZero keep no count.
     */
    public int getFaceOcurTimes(Context context) {
        return 0;
    }

    public void setBeautyFaceTimesZero(Context context) {
    }

    public void increaseFaceOccurTimes(Context context) {
    }

    public boolean needShowOpenChargeActivity(Context context) {
        return false;
    }

    public boolean needShowNewSkinActivity(Context context) {
        return false;
    }

    public boolean needShowNewSkinNotNormal(Context context) {
        return false;
    }

    public boolean needChargeLock() {
        return false;
    }
}
