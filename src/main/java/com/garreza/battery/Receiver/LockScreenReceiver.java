package com.garreza.battery.Receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.BatteryManager;

import com.garreza.battery.BatteryCoreService;

import unnamed.BatterySettings;
import unnamed.DebugLog;

/**
 * Power connected / disconnected: stores the state as POWERCONNECTSTATE and starts
 * BatteryCoreService with power_state.
 */
public class LockScreenReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean connected;
        if (Intent.ACTION_POWER_CONNECTED.equals(intent.getAction())) {
            connected = true;
        } else if (Intent.ACTION_POWER_DISCONNECTED.equals(intent.getAction())) {
            connected = false;
        } else {
            return;
        }
        BatterySettings.putSysBoolean("POWERCONNECTSTATE", connected, context);
        try {
            Intent service = new Intent(context, BatteryCoreService.class);
            service.putExtra("power_state", connected);
            context.startService(service);
        } catch (Throwable e) {
            // Android 8+ refuses to start a service from the background.
            DebugLog.logThrowable(e);
        }
    }

    /**
     * No lock screen while the phone rings or a call is on.
     */
    public static boolean shouldSkipLockScreen(Context context) {
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int mode = audio == null ? AudioManager.MODE_NORMAL : audio.getMode();
        return mode == AudioManager.MODE_RINGTONE || mode == AudioManager.MODE_IN_CALL
                || mode == AudioManager.MODE_IN_COMMUNICATION;
    }

    /**
     * POWERCONNECTSTATE follows the charger as the current battery broadcast reports it, so a
     * plug-in or unplug this receiver missed counts too.
     */
    public static void handleScreenOn(Context context) {
        Intent battery = context.getApplicationContext().registerReceiver(null,
                new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery != null) {
            BatterySettings.putSysBoolean("POWERCONNECTSTATE",
                    battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0, context);
        }
    }
}
