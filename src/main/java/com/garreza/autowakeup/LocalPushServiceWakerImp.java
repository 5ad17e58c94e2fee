package com.garreza.autowakeup;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Debug;
import android.provider.Settings;

import java.io.File;
import java.util.Random;

/**
 * Device checks for the local-push wake-up. Each factor is one sign of a test or developer
 * device; validate100 puts this install in a fixed percentile.
 */
public class LocalPushServiceWakerImp {
    private static final String PREFS = "DeviceTestSharedPreferences";
    private static final String KEY_PERCENTILE = "LocalPushPercentile";

    /** Running on an emulator. */
    public static boolean factor_a() {
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
                || Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu");
    }

    /** A debugger is attached. */
    public static boolean factor_b() {
        return Debug.isDebuggerConnected();
    }

    /** The device is rooted (an su binary is present). */
    public static boolean factor_c() {
        for (String dir : new String[]{"/system/bin/", "/system/xbin/", "/sbin/", "/su/bin/"}) {
            if (new File(dir + "su").exists()) {
                return true;
            }
        }
        return false;
    }

    /** The system is a test-keys build. */
    public static boolean factor_d() {
        return Build.TAGS != null && Build.TAGS.contains("test-keys");
    }

    /** USB debugging is switched on; false without a context. */
    public static boolean factor_f(Context context) {
        if (context == null) {
            return false;
        }
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.ADB_ENABLED, 0) != 0;
    }

    /**
     * True for num percent of installs: each install draws a percentile 0..99 once and keeps it,
     * so the answer for a given num never changes on this install.
     */
    public static boolean validate100(Context context, int num) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        int percentile = prefs.getInt(KEY_PERCENTILE, -1);
        if (percentile < 0) {
            percentile = new Random().nextInt(100);
            prefs.edit().putInt(KEY_PERCENTILE, percentile).apply();
        }
        return percentile < num;
    }
}
