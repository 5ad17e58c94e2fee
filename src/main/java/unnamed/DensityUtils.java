/*
 * Static helpers reading display metrics, the default Locale and connectivity state. The two title
 * checks split Chinese locales so that exactly one of them holds for any zh locale.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Locale;

/**
 * dp and screen sizes, locale checks and other small device helpers.
 */
public class DensityUtils {

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before truncation rounds to nearest: 10 dp at density 2.625 is 26.25, giving
        // 26, and 1.5 dp at density 3 is 4.5, giving 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static boolean isActivityFinishing(Activity activity) {
        // A null activity counts as finishing, so callers can skip work in one check.
        return activity == null || activity.isFinishing();
    }

    public static boolean isChinese() {
        return "zh".equals(Locale.getDefault().getLanguage());
    }

    /** Simplified Chinese shows a theme's alternative title. */
    public static boolean useAltTitle() {
        // True for any zh locale outside TW, HK and MO, including zh with no country.
        return isChinese() && !useSecondAltTitle();
    }

    /** Traditional Chinese (Taiwan, Hong Kong, Macau) shows its second alternative title. */
    public static boolean useSecondAltTitle() {
        String country = Locale.getDefault().getCountry();
        return isChinese() && ("TW".equals(country) || "HK".equals(country) || "MO".equals(country));
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
