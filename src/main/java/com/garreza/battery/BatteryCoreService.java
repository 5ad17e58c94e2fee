/*
 * Runs in the background to watch screen-on events and the app's own setting broadcasts, and
 * starts the lock screen while the device is charging. Notification and temperature flags are read
 * from BatterySettings when the service is created, then kept up to date by broadcasts handled in
 * PowerBroadcastReceiver. A start intent whose "power_state" extra is true launches
 * LockScreenActivity when the lock-screen setting is on. On screen-on, helper hooks run first,
 * then either the lock screen (when charging) or the charge-lock launcher opens. The receiver is
 * registered in onCreate and unregistered in onDestroy.
 */
package com.garreza.battery;

import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

import com.garreza.ad.ApplicationState;
import com.garreza.battery.Receiver.LockScreenReceiver;

import unnamed.BatteryInfo;
import unnamed.BatterySettings;
import unnamed.ChargeLockGuard;
import unnamed.ChargeLockLauncher;
import unnamed.DebugLog;
import unnamed.ScreenOnHelper;

public class BatteryCoreService extends Service {

    private boolean showNotify;
    private boolean lowPowerNotify;
    private boolean highTempNotify;
    private boolean fullChargeNotify;
    private BatteryInfo batteryInfo;
    private NotificationManager notificationManager;
    private boolean tempUnit;

    private boolean batteryChangedEnabled = true;
    private boolean screenOnEnabled = true;
    private boolean powerConnectedEnabled = true;


    /**
     * Re-read from settings on every start command and every screen-on, so a broadcast value lasts
     * only until the next of those.
     */
    private boolean showLockScreen;


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        DebugLog.logError("BatteryCoreService", "onCreate: ");
        showNotify = BatterySettings.getBatteryFlag(getApplicationContext(), "showNotify");//Prompt user current battery level
        lowPowerNotify = BatterySettings.getBatteryFlag(getApplicationContext(), "lowPowerNotify");//Prompt user battery low power
        highTempNotify = BatterySettings.getBatteryFlag(getApplicationContext(), "highTempNotify");//Prompt user battery high temp
        fullChargeNotify = BatterySettings.getBatteryFlag(getApplicationContext(), "fullChargNotify");//Prompt user battery full charge
        tempUnit = BatterySettings.getBatteryFlag(this, "tempUnit");
        batteryInfo = BatteryInfo.getInstance(getApplicationContext());

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        // Screen-on broadcasts reach only receivers registered in code, not ones declared in the
        // manifest, which is why this service keeps a live receiver.
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction("com.garreza.battery.show.notifycation");
        intentFilter.addAction("com.garreza.battery.lowpower.prompt");
        intentFilter.addAction("com.garreza.battery.hightemp.prompt");
        intentFilter.addAction("com.garreza.battery.fullcharg.prompt");
        intentFilter.addAction("com.garreza.battery.temp.unit");
        intentFilter.addAction("com.garreza.battery.lockscreen");

        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        powerReceiver = new PowerBroadcastReceiver();
        // From Android 14 a filter with the app's own actions needs the export flag (API 33+).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Not-exported still receives system broadcasts such as screen-on and battery changes;
            // only the app's own actions are limited to senders within the app.
            registerReceiver(powerReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(powerReceiver, intentFilter);
        }
    }


    private PowerBroadcastReceiver powerReceiver;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        DebugLog.logDebug("BatteryCoreService", "BatteryCoreService onStartCommand");
        showLockScreen = BatterySettings.getBatteryFlag(this, "showLockScreen");
        // The lock screen opens only when the setting is on and the intent explicitly carries
        // power_state set to true; a null restart intent or a missing extra does nothing.
        if(showLockScreen && intent!=null && intent.hasExtra("power_state")){
            if(intent.getBooleanExtra("power_state",false)){
                startLockScreen(this);
            }
        }
        // START_STICKY goes in as the flags argument; the value returned comes from the base
        // Service, which is START_STICKY for apps targeting API 5 or later.
        return super.onStartCommand(intent, Service.START_STICKY, startId);
    }

    private void startLockScreen(Context context) {
        try {
            // Once ads are removed, the lock screen is never shown.
            if (ApplicationState.isAdRemoved()) {
                return;
            }

            Intent lockScreen = new Intent(context, LockScreenActivity.class);
            // Starting an activity from a service or receiver context needs a new task.
            lockScreen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(lockScreen);
        } catch (Throwable throwable) {
            DebugLog.logThrowable(throwable);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DebugLog.logDebug("BatteryCoreService", "BatteryCoreService onDestroy");
        if (powerReceiver != null)
            unregisterReceiver(powerReceiver);
    }

    class PowerBroadcastReceiver extends BroadcastReceiver {

        public PowerBroadcastReceiver() {
            super();
        }


        @Override
        public void onReceive(Context context, Intent intent) {
            DebugLog.logDebug("BatteryCoreService", "BatteryCoreService PowerBroadcastReceiver onReceive");
            String action = intent.getAction();

            if (action.equalsIgnoreCase(Intent.ACTION_SCREEN_ON)) {
                try {
                    // These hooks run before the skip check, so they fire on every screen-on even
                    // when the lock screen is skipped.
                    ScreenOnHelper.onScreenOn(context);
                    SmartCharge2Activity.onScreenOn(context);
                    if (LockScreenReceiver.shouldSkipLockScreen(context)) {
                        return;
                    }
                    LockScreenReceiver.handleScreenOn(context);
                    showLockScreen = BatterySettings.getBatteryFlag(context, "showLockScreen");
                    DebugLog.logError("LockScreenReceiver", "onReceive: " + intent.getAction() + ",showlockscreen " + showLockScreen);
                    // The lock screen needs both the setting and a stored power-connected state of
                    // true; otherwise the charge-lock launcher opens only when its guard is
                    // enabled.
                    if (showLockScreen && BatterySettings.getSysBoolean("POWERCONNECTSTATE",false,context)) {
                        startLockScreen(context);
                    } else {
                        if (ChargeLockGuard.isEnabled(context)) {
                            ChargeLockLauncher.launch(context);
                        }
                    }
                } catch (Throwable e) {
                    DebugLog.logThrowable(e);
                }

            } else if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
                // battery changes are not handled here

            } else if (action.equals("com.garreza.battery.show.notifycation")) {
                showNotify = intent.getBooleanExtra("showNotify", true);//Prompt user current battery level
                // Turning the flag off also removes the notification with id 1000; turning it on
                // shows nothing here.
                if (!showNotify) {
                    notificationManager.cancel(1000);
                }
            } else if (action.equals("com.garreza.battery.temp.unit")) {
                tempUnit = intent.getBooleanExtra("tempUnit", false);
            } else if (action.equals("com.garreza.battery.lowpower.prompt")) {
                lowPowerNotify = intent.getBooleanExtra("lowPowerNotify", false);//Prompt user battery low power
            } else if (action.equals("com.garreza.battery.hightemp.prompt")) {
                highTempNotify = intent.getBooleanExtra("highTempNotify", false);//Prompt user battery high temp
            } else if (action.equals("com.garreza.battery.fullcharg.prompt")) {
                fullChargeNotify = intent.getBooleanExtra("fullChargNotify", false);//Prompt user battery full charge
            } else if (action.equals("com.garreza.battery.lockscreen")) {
                // A missing extra counts as on for the lock screen, while the notify and unit
                // broadcasts above default to off, apart from showNotify, which defaults to on.
                showLockScreen = intent.getBooleanExtra("showLockScreen", true);
            }
        }

    }
}
