/*
 * Checks BatterySettings flag defaults and storage. With nothing stored, "showNotify" and
 * "TempUnit" read true while "tempUnit" and "ShowLockScreen" read false, so defaults depend on the
 * exact key string, case included. A value written with setBatteryFlag is read back under the same
 * key.
 */
package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BatterySettingsTest {

    @Test
    public void flagDefaultsAndTheStoredLockScreenSwitch() {
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(BatterySettings.getBatteryFlag(app, "showNotify"));
        assertFalse(BatterySettings.getBatteryFlag(app, "tempUnit"));
        // Only the exact key "tempUnit" defaults to false; other spellings fall to a true default.
        assertTrue("tempUnit is case-sensitive", BatterySettings.getBatteryFlag(app, "TempUnit"));
        assertFalse(BatterySettings.getBatteryFlag(app, "ShowLockScreen"));

        // The lowercase key is stored as true and then read back true.
        BatterySettings.setBatteryFlag(app, "showLockScreen", true);
        assertTrue(BatterySettings.getBatteryFlag(app, "showLockScreen"));
    }
}
