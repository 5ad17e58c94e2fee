/*
 * Static helpers over the app's Context: name-based lookups in the app's own resource package, an
 * installed-package check, and a store-page launch that falls back to the web page.
 */
package com.evvemex.editor.you.fragmentMore;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Looks resources up by name in the app's package, checks installs and opens store pages.
 */
public final class ModUtils {
    private ModUtils() {
    }

    /**
     * Returns 0 when the app's package has no layout of that name; findViewId does the same for
     * ids.
     */
    public static int getIdLayout(Context context, String name) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    public static int findViewId(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, and that is
     * the only failure turned into false.
     */
    public static boolean checkInstalled(String pkg, Context context) {
        try {
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Opens the store page of pkgAndQuery (a package name, optionally followed by "&referrer=..."). */
    public static void goToMarket(Context context, String pkgAndQuery) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkgAndQuery));
        // Needed when context is not an Activity, such as the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // The same intent is reused with the web address. This second start is outside the
            // try, so if nothing handles it either, its exception reaches the caller.
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + pkgAndQuery));
            context.startActivity(intent);
        }
    }
}
