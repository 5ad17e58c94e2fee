/*
 * Follows the broadcasts that lead to the lock screen. A power-connected broadcast must store
 * POWERCONNECTSTATE and start BatteryCoreService with power_state set, and the service's start
 * command then opens LockScreenActivity. Once the service is created, a screen-on broadcast opens
 * the lock screen only when the showLockScreen setting is on, the sticky battery intent still
 * reports a plug and no call is active. BatterySettings carries the setting and the connection
 * state between the receivers and the service. Started services and activities are popped from the
 * application shadow's queues, so each check reads the next entry.
 */
package com.garreza.battery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.AudioManager;
import android.os.BatteryManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import unnamed.BatterySettings;

/** Power connected -> stored state and service start; screen on -> the charge lock screen. */
@RunWith(RobolectricTestRunner.class)
public class LockScreenFlowTest {
    /**
     * Robolectric makes a new application for each test, so it is fetched again in setUp.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Drops services queued during app startup so getNextStartedService returns the one this
        // test triggers.
        shadowOf(app).clearStartedServices();
    }

    /**
     * Broadcasts are delivered on the main looper, so it is idled before checking what was
     * started.
     */
    private void screenOn() {
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void powerConnectedStoresTheStateAndTheServiceOpensTheLockScreen() {
        // Without this flag set to true, neither path opens the lock screen, as the last test's
        // first step shows.
        BatterySettings.setBatteryFlag(app, "showLockScreen", true);
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        ShadowLooper.idleMainLooper();
        assertTrue(BatterySettings.getSysBoolean("POWERCONNECTSTATE", false, app));
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(BatteryCoreService.class.getName(), service.getComponent().getClassName());
        assertTrue(service.getBooleanExtra("power_state", false));
        // The service is built with the intent it was started with, so its start command sees
        // power_state true. The start id is 1.
        Robolectric.buildService(BatteryCoreService.class, service).create().startCommand(0, 1);
        Intent lock = shadowOf(app).getNextStartedActivity();
        assertEquals(LockScreenActivity.class.getName(), lock.getComponent().getClassName());
    }

    @Test
    public void screenOnWhileChargingOpensTheLockScreen() {
        BatterySettings.setBatteryFlag(app, "showLockScreen", true);
        BatterySettings.putSysBoolean("POWERCONNECTSTATE", true, app);
        // Only onCreate runs here, so screen-on must reach the service through what it sets up on
        // creation.
        Robolectric.buildService(BatteryCoreService.class).create();
        screenOn();
        Intent lock = shadowOf(app).getNextStartedActivity();
        assertEquals(LockScreenActivity.class.getName(), lock.getComponent().getClassName());
    }

    @Test
    public void screenOnShowsNothingWhenOffUnpluggedOrDuringACall() {
        // The setting is still off for the first step, so the stored connection state alone must
        // open nothing.
        Robolectric.buildService(BatteryCoreService.class).create();
        BatterySettings.putSysBoolean("POWERCONNECTSTATE", true, app);
        screenOn();
        assertNull("the lock screen setting is off", shadowOf(app).getNextStartedActivity());

        BatterySettings.setBatteryFlag(app, "showLockScreen", true);
        // A plugged value of 0 means no charger. Screen-on must read this sticky intent, show
        // nothing and clear the stored state, as checked two lines below.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 60).putExtra(BatteryManager.EXTRA_PLUGGED, 0));
        screenOn();
        assertNull("the charger was pulled", shadowOf(app).getNextStartedActivity());
        assertFalse(BatterySettings.getSysBoolean("POWERCONNECTSTATE", true, app));

        // Charging again over USB, so in the last step only the in-call audio mode is left to
        // block the lock screen.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 60)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_USB));
        app.getSystemService(AudioManager.class).setMode(AudioManager.MODE_IN_CALL);
        screenOn();
        assertNull("a call is on", shadowOf(app).getNextStartedActivity());
    }
}
