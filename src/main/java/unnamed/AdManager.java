/*
 * Static facade over an IVariantFactory. Each public method builds a factory through loadFactory,
 * forwards its arguments to the matching factory method and passes back the result. No factory is
 * cached, so every call repeats the reflective lookup and gets a fresh factory instance, and this
 * class shares no state between calls. Only trackScreen, the three lifecycle hooks and
 * getSdkInitializer catch Throwable. In every other method, anything the factory throws reaches
 * the caller.
 */
package unnamed;

import android.content.Context;

import com.garreza.fotovariant.abstractor.IVariantFactory;
import com.garreza.fotovariant.fotoads.FotoAdBanner;
import com.garreza.fotovariant.nativeAds.FotoNativeBaseWall;
import com.garreza.fotovariant.nativeAds.FotoNativeIcon;

/**
 * Static entry points that forward to the ad variant factory. Each call returns
 * null or does nothing when no factory can be created.
 */
public class AdManager {

    // The factory implementation is resolved by class name at runtime.
    private static IVariantFactory loadFactory() {
        // Exceptions from the lookup, the construction or the cast are printed and turned into
        // null. Errors, such as a failing static initializer, are not caught here.
        try {
            Class<?> factoryClass = Class.forName("jt");
            // The named class needs a no-argument constructor that can be called from here, and it
            // must implement IVariantFactory. Otherwise newInstance or the cast throws and null is
            // returned.
            return (IVariantFactory) factoryClass.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static PushProvider createPushProvider(PushTokenListener listener) {
        IVariantFactory factory = loadFactory();
        // Returns null without a factory; otherwise it passes back the factory's result as is.
        return factory == null ? null : factory.createPushProvider(listener);
    }

    public static FotoNativeBaseWall createNativeWallWithListener(Context context, FotoNativeBaseWall.WallListener listener, boolean isPremium) {
        IVariantFactory factory = loadFactory();
        if (factory == null)
            return null;
        // isPremium is passed through untouched.
        return factory.createNativeWallWithListener(context, listener, isPremium);
    }

    /**
     * The primary, secondary and tertiary banners come from three separate factory methods; this
     * class differs only in which one it calls.
     */
    public static FotoAdBanner createBanner(Context context) {
        IVariantFactory factory = loadFactory();
        return factory == null ? null : factory.createBanner(context);
    }

    public static FotoAdBanner createSecondaryBanner(Context context) {
        IVariantFactory factory = loadFactory();
        return factory == null ? null : factory.createSecondaryBanner(context);
    }

    public static FotoAdBanner createTertiaryBanner(Context context) {
        IVariantFactory factory = loadFactory();
        return factory == null ? null : factory.createTertiaryBanner(context);
    }

    public static FotoNativeIcon createNativeIcon(Context context) {
        IVariantFactory factory = loadFactory();
        return factory == null ? null : factory.createNativeIcon(context);
    }

    public static AdSdkHandler createSdkHandler(Context context) {
        IVariantFactory factory = loadFactory();
        return factory == null ? null : factory.createSdkHandler(context);
    }

    /**
     * createInterstitial and createInterstitialAlt differ only in which factory method they
     * forward to.
     */
    public static InterstitialAd createInterstitial(Context context) {
        IVariantFactory factory = loadFactory();
        return factory == null ? null : factory.createInterstitial(context);
    }

    public static InterstitialAd createInterstitialAlt(Context context) {
        IVariantFactory factory = loadFactory();
        return factory == null ? null : factory.createInterstitialAlt(context);
    }

    public static AdLaunchProvider createAdLauncher(Context context) {
        IVariantFactory factory = loadFactory();
        return factory == null ? null : factory.createAdLauncher(context);
    }

    /**
     * Unlike createNativeWallWithListener, this passes no premium flag.
     */
    public static FotoNativeBaseWall createNativeWall(Context context, FotoNativeBaseWall.WallListener listener) {
        IVariantFactory factory = loadFactory();
        if (factory == null)
            return null;
        return factory.createNativeWall(context, listener);
    }

    /**
     * Two lookups happen, first the factory and then its tracker. A null tracker silently drops
     * the screen. Any Throwable from either step or from the tracker is swallowed, so screen
     * tracking never throws to the caller.
     */
    public static void trackScreen(Context context, String screenName, String extra) {
        try {
            IVariantFactory factory = loadFactory();
            if (factory == null) {
                return;
            }

            AnalyticsTracker tracker = factory.getAnalyticsTracker(context);
            if (tracker != null) {
                tracker.trackScreen(context, screenName, extra);
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * The factory is recreated per call, so start, pause and stop may each reach a different
     * AdLifecycle object unless the factory hands back the same one. A null lifecycle makes the
     * hook a no-op.
     */
    public static void onAppStart(Context context) {
        try {
            IVariantFactory factory = loadFactory();
            if (factory == null) {
                return;
            }

            AdLifecycle lifecycle = factory.getAdLifecycle();
            if (lifecycle != null) {
                lifecycle.onAppStart(context);
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Same pattern as onAppStart, forwarding to onAppPause.
     */
    public static void onAppPause(Context context) {
        try {
            IVariantFactory factory = loadFactory();
            if (factory == null) {
                return;
            }

            AdLifecycle lifecycle = factory.getAdLifecycle();
            if (lifecycle != null) {
                lifecycle.onAppPause(context);
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Same pattern as onAppStart, forwarding to onAppStop.
     */
    public static void onAppStop(Context context) {
        try {
            IVariantFactory factory = loadFactory();
            if (factory == null) {
                return;
            }

            AdLifecycle lifecycle = factory.getAdLifecycle();
            if (lifecycle != null) {
                lifecycle.onAppStop(context);
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Shortcut for createNativeWallByMode with NATIVE_MODE3.
     */
    public static FotoNativeBaseWall createNativeWallMode3(Context context) {
        IVariantFactory factory = loadFactory();
        if (factory == null) {
            return null;
        }

        return factory.createNativeWallByMode(context, IVariantFactory.NativeMode.NATIVE_MODE3);
    }

    public static FotoNativeBaseWall createNativeWallByMode(Context context, IVariantFactory.NativeMode mode) {
        IVariantFactory factory = loadFactory();
        if (factory == null) {
            return null;
        }

        return factory.createNativeWallByMode(context, mode);
    }

    /**
     * Results arrive only through listener, so with no factory the listener is never called.
     */
    public static void loadNativeAd(Context context, String placementTag, IVariantFactory.NativeStyle style, FotoNativeBaseWall.WallListener listener) {
        IVariantFactory factory = loadFactory();
        if (factory == null) {
            return;
        }

        factory.loadNativeAd(context, placementTag, style, listener);
    }

    /**
     * Same as loadNativeAd: without a factory, WallAdListener gets neither onAdFinished nor
     * onAdFailed.
     */
    public static void loadWallAd(Context context, String placement, WallAdListener listener) {
        IVariantFactory factory = loadFactory();
        if (factory == null) {
            return;
        }

        factory.loadWallAd(context, placement, listener);
    }

    /**
     * showAd and preloadAd forward spot unchanged. The WithTag variants below differ only in also
     * passing placementTag.
     */
    public static void showAd(Context context, AdSpot spot) {
        IVariantFactory factory = loadFactory();
        if (factory == null) {
            return;
        }

        factory.showAd(context, spot);
    }

    public static void preloadAd(Context context, AdSpot spot) {
        IVariantFactory factory = loadFactory();
        if (factory == null) {
            return;
        }

        factory.preloadAd(context, spot);
    }

    public static void showAdWithTag(Context context, AdSpot spot, String placementTag) {
        IVariantFactory factory = loadFactory();
        if (factory == null) {
            return;
        }

        factory.showAdWithTag(context, spot, placementTag);
    }

    public static void preloadAdWithTag(Context context, AdSpot spot, String placementTag) {
        IVariantFactory factory = loadFactory();
        if (factory == null) {
            return;
        }

        factory.preloadAdWithTag(context, spot, placementTag);
    }

    public static void setDebugMode(Context context, boolean enable) {
        IVariantFactory factory = loadFactory();
        if (factory == null) {
            return;
        }

        factory.setDebugMode(context, enable);
    }

    public static void warmUp(Context context) {
        IVariantFactory factory = loadFactory();
        if (factory == null) {
            return;
        }

        factory.warmUp(context);
    }

    public static void initSdk(Context context) {
        IVariantFactory factory = loadFactory();
        if (factory == null) {
            return;
        }

        factory.initSdk(context);
    }

    /**
     * With no factory, the callback gets neither onSuccess nor onFailure.
     */
    public static void registerUniqueIdCallback(Context context, UniqueIdProvider.UniqueIdCallback callback) {
        IVariantFactory factory = loadFactory();
        if (factory == null) {
            return;
        }

        factory.registerUniqueIdCallback(context, callback);
    }

    /**
     * Unlike the creators above, failures here come back as null, including Errors thrown while
     * the factory loads.
     */
    public static SdkInitializer getSdkInitializer() {
        try {
            IVariantFactory factory = loadFactory();
            return factory == null ? null : factory.getSdkInitializer();
        } catch (Throwable ignore) {
            return null;
        }
    }

    /**
     * There are two outcomes: null when no factory exists, and a default ChargeLockHelper when the
     * factory returns null. Callers must still null-check.
     */
    public static ChargeLockHelper getChargeLockHelper() {
        IVariantFactory factory = loadFactory();
        if (factory == null) {
            return null;
        }

        ChargeLockHelper helper = factory.getChargeLockHelper();
        return helper == null ? new ChargeLockHelper() : helper;
    }

    public static WallAd createWallAd() {
        IVariantFactory factory = loadFactory();
        if (factory == null) {
            return null;
        }

        // Passes 0 as the factory's argument; no other value can be chosen through this class.
        return factory.createWallAd(0);
    }

    /**
     * Same as createNativeWallByMode with BASEWALL_MODE.
     */
    public static FotoNativeBaseWall createBaseWall(Context context) {
        IVariantFactory factory = loadFactory();
        if (factory == null) {
            return null;
        }

        return factory.createNativeWallByMode(context, IVariantFactory.NativeMode.BASEWALL_MODE);
    }

    /**
     * Both arguments are forwarded unchanged; no Context is needed.
     */
    public static RewardedAd createRewardedAd(String adUnitId, String rewardType) {
        IVariantFactory factory = loadFactory();
        if (factory == null) {
            return null;
        }

        return factory.createRewardedAd(adUnitId, rewardType);
    }

}
