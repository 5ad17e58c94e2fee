package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;

public class ActivityUtils {

    public static boolean isAppInstalled(Context context, String pkg) {
        try {
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
