/*
 * Stores boolean flags in a "battery_setting" preferences file opened in multi-process mode. The
 * getSys and putSys pairs store typed values in a separate "sysconfigTEMP" file. getBatteryFlag
 * picks a default per key, and for the lock-screen key it also needs
 * ChargeLockGuard.canShowLockScreen to agree. isLockScreenEnabled and getLockScreenFlag return the
 * stored lock-screen value without that check. Writes use apply, so they are queued rather than
 * committed before the method returns.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.garreza.ad.StaticFlurryEvent;

/**
 * 关于电池状态相关的类
 */
public class BatterySettings {

    /**
     * An unset "tempUnit" or "showLockScreen" (any letter case) reads as false, and every other
     * unset key reads as true. A null name throws NullPointerException at the equalsIgnoreCase
     * call. Example: a stored true for "showLockScreen" still yields false when canShowLockScreen
     * returns false.
     */
    public static boolean getBatteryFlag(Context cx, String name){
       SharedPreferences sp=cx.getSharedPreferences("battery_setting", Context.MODE_MULTI_PROCESS);
       boolean isOpen;
        if("tempUnit".equals(name) || name.equalsIgnoreCase("showLockScreen")){
            isOpen=sp.getBoolean(name,false);
        }else{
            isOpen=sp.getBoolean(name,true);
        }

        if(name.equalsIgnoreCase("showLockScreen")){
            isOpen= isOpen && ChargeLockGuard.canShowLockScreen(cx);
        }

        return isOpen;
    }

    /**
     * Returns only the raw stored flag and ignores ChargeLockGuard; getLockScreenFlag returns the
     * same value.
     */
    public static boolean isLockScreenEnabled(Context cx){
        SharedPreferences sp=cx.getSharedPreferences("battery_setting", Context.MODE_MULTI_PROCESS);
        return sp.getBoolean("showLockScreen",false);
    }

    /**
     * Reports "OtherExist" whenever canShowLockScreen is false, whatever the stored flag.
     * Otherwise it reports "Open" or "close" to match the flag. Errors are printed and swallowed.
     */
    public static void logChargeLockState(Context cx) {
        try {
            SharedPreferences sp=cx.getSharedPreferences("battery_setting", Context.MODE_MULTI_PROCESS);
            boolean isOpen = sp.getBoolean("showLockScreen",false);
            boolean  canOpenLockScreen = ChargeLockGuard.canShowLockScreen(cx);
            if (canOpenLockScreen) {
                if(isOpen){
                    DebugLog.logError("SharedPreferencesUitl", "setChargeLockStateEvent: Open");
                    StaticFlurryEvent.logFabricEvent("ChargeLockState_v1", "state", "Open");
                }else{
                    DebugLog.logError("SharedPreferencesUitl", "setChargeLockStateEvent: close");
                    StaticFlurryEvent.logFabricEvent("ChargeLockState_v1", "state", "close");
                }
            }else{
                DebugLog.logError("SharedPreferencesUitl", "setChargeLockStateEvent: otherexist");
                StaticFlurryEvent.logFabricEvent("ChargeLockState_v1", "state", "OtherExist");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the key exactly as given. The lock-screen readers use the exact key "showLockScreen",
     * and preference keys are case-sensitive.
     */
    public static void setBatteryFlag(Context cx, String name, boolean isOpen){
        SharedPreferences sp=cx.getSharedPreferences("battery_setting",Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor e=sp.edit();
        e.putBoolean(name,isOpen);
        e.apply();

    }

    /**
     * Reads the key that setFirstUseLockScreen writes; returns false when the key is unset or
     * reading throws.
     */
    public static boolean isFirstUseLockScreen(Context cx){
        boolean first_use=false;
        try{
            SharedPreferences sp=cx.getSharedPreferences("battery_setting",Context.MODE_MULTI_PROCESS );
            first_use=sp.getBoolean("first_use_lock_screen",false);
        }catch(Exception e){
            e.printStackTrace();
        }
        return first_use;
    }

    /**
     * Stores whatever value the caller passes. Failures are printed, not rethrown.
     */
    public static void setFirstUseLockScreen(Context ctx, boolean has_used_before){
        try{
            SharedPreferences sp=ctx.getSharedPreferences("battery_setting", Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor=sp.edit();
            editor.putBoolean("first_use_lock_screen", has_used_before);
            editor.apply();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public static boolean getLockScreenFlag(Context context) {
        SharedPreferences sp = context.getSharedPreferences("battery_setting", Context.MODE_MULTI_PROCESS);
        return sp.getBoolean("showLockScreen", false);
    }

    /**
     * Every getSys and putSys method goes through here, so they all share one file.
     */
    public static SharedPreferences getSysConfigPrefs(Context context) {
        return context.getSharedPreferences(
                "sysconfigTEMP", Context.MODE_APPEND);
    }

    /**
     * Returns defaultValue when the key is absent. A value stored under another type makes the
     * getter throw ClassCastException, which none of the getSys methods catch.
     */
    public static boolean getSysBoolean(String key, boolean defaultValue, Context context){
        SharedPreferences sp = getSysConfigPrefs(context);
        boolean result = sp.getBoolean(key, defaultValue);
        return result;
    }

    public static void putSysBoolean(String key, boolean value, Context context){
        SharedPreferences sp = getSysConfigPrefs(context);
        SharedPreferences.Editor e = sp.edit();
        e.putBoolean(key, value);
        e.apply();
    }

    public static int getSysInt(String key, int defaultValue, Context context){
        SharedPreferences sp = getSysConfigPrefs(context);
        int result = sp.getInt(key, defaultValue);
        return result;
    }

    public static void putSysInt(String key, int value, Context context){
        SharedPreferences sp = getSysConfigPrefs(context);
        SharedPreferences.Editor e = sp.edit();
        e.putInt(key, value);
        e.apply();
    }
    
        public static long getSysLong(String key, long defaultValue, Context context) {
            SharedPreferences sp = getSysConfigPrefs(context);
            return sp.getLong(key, defaultValue);
        }

        public static void putSysLong(String key, long value, Context context) {
            SharedPreferences sp = getSysConfigPrefs(context);
            SharedPreferences.Editor e = sp.edit();
            e.putLong(key, value);
            e.apply();
    }
}
