/*
 * Thin wrappers over the default shared preferences file, with the context passed first.
 */
package unnamed;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The app's shared preferences, context first.
 */
public class PrefsUtil {

    public static String getString(Context context, String key, String defValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defValue);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        // apply saves in the background, and the new value is visible to readers at once.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
    }
}
