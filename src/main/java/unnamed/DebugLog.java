/*
 * Wraps android.util.Log so each message is written only when FDeviceInfos.isDebugMode() returns
 * true. The four level methods map to Log.e, d, i and w, and logThrowable prints a stack trace
 * under the same check. Each method catches any Throwable from the check or the log call and
 * prints it, so a logging call does not pass an exception to its caller.
 */
package unnamed;

import android.util.Log;

import com.garreza.appInfo.FDeviceInfos;

public class DebugLog {

    public static void logError(String tag, String message) {
        try {
            if (FDeviceInfos.isDebugMode()) {
                Log.e(tag, message);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void logDebug(String tag, String message) {
        try {
            if (FDeviceInfos.isDebugMode()) {
                Log.d(tag, message);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    public static void logInfo(String tag, String message) {
        try {
            if (FDeviceInfos.isDebugMode()) {
                Log.i(tag, message);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void logWarn(String tag, String message) {
        try {
            if (FDeviceInfos.isDebugMode()) {
                Log.w(tag, message);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void logThrowable(Throwable e) {
        try {
            if (FDeviceInfos.isDebugMode()) {
                // A null argument throws NullPointerException here, which the catch below prints.
                e.printStackTrace();
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }



}
