/*
 * Tests AppPackages against a package manager shadow. openStore sends a market details URI with
 * FLAG_ACTIVITY_NEW_TASK; the intent stays implicit until a store package with a launcher activity
 * is installed, and then it names that activity. openMarketPage given a web URL sends that URL as
 * the intent data. launchApp returns false for a package with no launcher and otherwise starts its
 * launcher activity.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class AppPackagesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Registers the package and a launcher activity whose filter has MAIN with the LAUNCHER and
     * DEFAULT categories, so lookups of a package's launch activity find it.
     */
    private void install(ComponentName launcher) {
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = launcher.getPackageName();
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        pm.installPackage(info);
        pm.addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        pm.addIntentFilterForActivity(launcher, filter);
    }

    @Test
    public void storePageOpensInThePlayStoreWhenItIsInstalled() throws Exception {
        AppPackages.openStore(app, "com.garreza.paintlab");
        Intent plain = shadowOf(app).getNextStartedActivity();
        assertEquals("market://details?id=com.garreza.paintlab", plain.getDataString());
        // No component is set while no store package is installed, so the system picks any handler
        // of the URI.
        assertNull(plain.getComponent());
        assertTrue((plain.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        ComponentName store = new ComponentName("com.android.vending", "com.android.vending.Main");
        install(store);
        AppPackages.openStore(app, "com.garreza.paintlab");
        Intent viaStore = shadowOf(app).getNextStartedActivity();
        // Once the store package is installed, the same call targets its launcher component while
        // keeping the same URI.
        assertEquals(store, viaStore.getComponent());
        assertEquals("market://details?id=com.garreza.paintlab", viaStore.getDataString());

        AppPackages.openMarketPage(app, "https://example.com/app", false);
        assertEquals("https://example.com/app", shadowOf(app).getNextStartedActivity().getDataString());
        // A package constant from AppPackages goes through the same path; the asserted URI carries
        // its package id.
        AppPackages.openStore(app, AppPackages.piccollagePackage);
        assertEquals("market://details?id=photo.editor.collage.maker.piccollage",
                shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void launchAppStartsOnlyAnInstalledApp() {
        // The package has no launcher yet, so false is returned.
        assertFalse(AppPackages.launchApp(app, "com.garreza.paintlab"));
        ComponentName main = new ComponentName("com.garreza.paintlab", "com.garreza.paintlab.Main");
        install(main);
        assertTrue(AppPackages.launchApp(app, "com.garreza.paintlab"));
        // The started intent names the registered launcher component.
        assertEquals(main, shadowOf(app).getNextStartedActivity().getComponent());
    }
}
