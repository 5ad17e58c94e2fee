/*
 * Reads the debuggable flag from the app context. It also derives a device score from core count
 * and total memory, which getDeviceLevel buckets into four levels.
 */
package com.garreza.appInfo;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.garreza.ad.ApplicationState;

/**
 * Debug flag and a rough performance rating of the device.
 */
public class FDeviceInfos {

    /** true in a debuggable build. */
    public static boolean isDebugMode() {
        Context context = ApplicationState.getmContext();
        // Also false while the app context is not yet set.
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /** 0..96: 6 points per CPU core and per GB of memory, each counted up to 8. */
    public static int getDeviceScore(Context context) {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memory);
        int cores = Math.min(8, Runtime.getRuntime().availableProcessors());
        // totalMem >> 30 counts whole GB, rounded down, so 3.8 GB gives 3. A 4-core phone then
        // scores (4+3)*6 = 42, which is level 42/25 = 1.
        int gigabytes = (int) Math.min(8, memory.totalMem >> 30);
        return Math.min(100, (cores + gigabytes) * 6);
    }

    /** 0 (low end) to 3 (high end), a quarter of the score range each. */
    public static int getDeviceLevel(Context context) {
        return Math.min(3, getDeviceScore(context) / 25);
    }
}
