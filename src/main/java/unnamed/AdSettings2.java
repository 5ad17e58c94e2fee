/*
 * One static check, the inverse of ApplicationState.isAdRemoved, read afresh on every call.
 */
package unnamed;

import com.garreza.ad.ApplicationState;

/**
 * The global "ads enabled" switch: ads show unless their removal was bought.
 */
public class AdSettings2 {

    public static boolean isAdEnabled() {
        return !ApplicationState.isAdRemoved();
    }
}
