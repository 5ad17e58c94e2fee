/*
 * Tests DeviceTestHelper gates. These are install age from the package's firstInstallTime, and
 * photo counters kept in the "DeviceTestSharedPreferences" file. They also include a device score
 * floor compared with FDeviceInfos.getDeviceScore, and a JSON config stored under
 * DeviceTestCheckTag. The second test covers the factor group B decision and DebugLog's silence in
 * non-debuggable builds.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.provider.Settings;
import android.util.Log;

import com.garreza.appInfo.FDeviceInfos;
import com.garreza.autowakeup.LocalPushHelpr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class DeviceTestHelperTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("DeviceTestSharedPreferences", Context.MODE_PRIVATE);

    @Test
    public void installAgePhotoActivityScoreAndStoredConfig() throws Exception {
        // Install time set one hour back: a one-minute threshold is passed and a two-hour one is
        // not.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).firstInstallTime =
                System.currentTimeMillis() - 3600_000;
        assertTrue(DeviceTestHelper.isInstalledLongerThan(app, 60_000));
        assertFalse(DeviceTestHelper.isInstalledLongerThan(app, 7200_000));

        // Zero thresholds pass even with nothing stored, while needing 3 days fails when no count
        // exists.
        assertTrue("no thresholds", DeviceTestHelper.hasEnoughPhotoActivity(app, 0, 0));
        assertFalse(DeviceTestHelper.hasEnoughPhotoActivity(app, 3, 0));
        // With 4 days and a distance of 10 stored: (3, 9) passes, (4, 0) fails and (3, 10) fails,
        // so both counts must strictly exceed their thresholds.
        prefs.edit().putInt("DeviceTestPhotoDayCount", 4).putFloat("DeviceTestPhotoDistance", 10f).commit();
        assertTrue(DeviceTestHelper.hasEnoughPhotoActivity(app, 3, 9));
        assertFalse(DeviceTestHelper.hasEnoughPhotoActivity(app, 4, 0));
        assertFalse(DeviceTestHelper.hasEnoughPhotoActivity(app, 3, 10));

        int score = FDeviceInfos.getDeviceScore(app);
        // Exactly the device's score passes and one more fails, so the floor is inclusive.
        assertTrue(DeviceTestHelper.meetsDeviceScore(app, score));
        assertFalse(DeviceTestHelper.meetsDeviceScore(app, score + 1));

        prefs.edit().putString("DeviceTestCheckTag", "{\"days\":5}").commit();
        assertEquals(5, DeviceTestHelper.getTestConfig(app).getInt("days"));
    }

    @Test
    public void factorGroupIsRecordedOnceSeen_debugBuildsAreOutsideAndLog() {
        // isFactorGroupB takes no context, so the application is put into
        // LocalPushHelpr.s_appContext first.
        LocalPushHelpr.s_appContext = app;
        ApplicationInfo info = app.getApplicationInfo();
        // A non-debuggable build with ADB on is in group B. Switching ADB off still gives true, so
        // the first result is stored and reused.
        info.flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.ADB_ENABLED, 1);
        assertTrue(DeviceTestHelper.isFactorGroupB());
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.ADB_ENABLED, 0);
        assertTrue("recorded", DeviceTestHelper.isFactorGroupB());

        DebugLog.logError("DeviceTestHelperTest", "release");
        // In a non-debuggable build logError writes nothing under the tag.
        assertTrue(ShadowLog.getLogsForTag("DeviceTestHelperTest").isEmpty());

        // Marked debuggable, the build is outside group B despite the stored result, and logError
        // writes at ERROR level.
        info.flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        assertFalse(DeviceTestHelper.isFactorGroupB());
        DebugLog.logError("DeviceTestHelperTest", "debug");
        assertEquals(Log.ERROR, ShadowLog.getLogsForTag("DeviceTestHelperTest").get(0).type);
    }
}
