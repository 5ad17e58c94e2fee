/*
 * Forwards an installed-package check to ModUtils.checkInstalled, passing the package first and
 * the context second.
 */
package unnamed;

import android.content.Context;

import com.evvemex.editor.you.fragmentMore.ModUtils;

public class ActivityUtils {

    /** Whether the package is installed (the same check as the More screen's). */
    public static boolean isAppInstalled(Context context, String pkg) {
        return ModUtils.checkInstalled(pkg, context);
    }
}
