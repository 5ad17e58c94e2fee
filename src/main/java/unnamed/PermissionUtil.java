/*
 * Typed get and put overloads on a private preferences file named camera_settings, with the key
 * constants the camera screens use. The overload is picked by the type of the default or value. It
 * also checks the camera permission and can ask for it.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * The camera screens' saved settings (key, context, value), and the camera permission check.
 */
public class PermissionUtil {
    public static final String SOUND_ON = "camera_sound_on";
    public static final String SCREEN_CAPTURE = "camera_screen_capture";
    public static final String DELAY_CAPTURE = "camera_delay_capture";
    public static final String INTELLIGENT_BEAUTY = "camera_intelligent_beauty";
    public static final String SETTING_ITEM_1 = "camera_setting_item_1";
    public static final String SETTING_ITEM_2 = "camera_setting_item_2";
    public static final String SETTING_ITEM_3 = "camera_setting_item_3";
    public static final String SWIPE_TIP = "camera_swipe_tip";
    public static final String ENTER_COUNT = "camera_enter_count";
    public static final String TAB_GROUP = "camera_tab_group";
    public static final String FILTER_NAME = "camera_filter_name";
    public static final String KEY_VIDEO_FILTER = "video_filter_name";
    public static final String KEY_FRONT_ROTATION = "front_camera_rotation";
    public static final String KEY_BACK_ROTATION = "back_camera_rotation";
    public static final String CORRECT_FACE_SHOWN = "correct_face_shown";
    /**
     * The permission the camera screens check with hasPermission.
     */
    public static final String PERMISSION = Manifest.permission.CAMERA;

    private static SharedPreferences prefs(Context context) {
        // A file separate from the default preferences that PrefsUtil uses, so the same key in
        // both is two different settings.
        return context.getSharedPreferences("camera_settings", Context.MODE_PRIVATE);
    }

    /**
     * Reading a key with a different type from the one stored throws ClassCastException, so each
     * key must always use one type.
     */
    public static boolean get(String key, Context context, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static int get(String key, Context context, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static String get(String key, Context context, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void put(String key, Context context, boolean value) {
        // apply writes to disk in the background, but a following get sees the new value at once.
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static void put(String key, Context context, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static void put(String key, Context context, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    /** Whether the permission is granted; with request set, asks for it when it is not. */
    public static boolean hasPermission(String permission, Activity activity, boolean request) {
        // Before API 23 permissions are granted at install, so the answer is always true.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        boolean granted = activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        if (!granted && request) {
            // Asks with request code 0 and still returns false now; the outcome arrives later in
            // the activity's callback.
            activity.requestPermissions(new String[] {permission}, 0);
        }
        return granted;
    }
}
