package com.garreza.fotovariant.abstractor;

import android.content.Context;

import com.garreza.fotovariant.fotoads.FotoAdBanner;
import com.garreza.fotovariant.nativeAds.FotoNativeBaseWall;
import com.garreza.fotovariant.nativeAds.FotoNativeIcon;

import unnamed.AdLaunchProvider;
import unnamed.AdLifecycle;
import unnamed.AdSdkHandler;
import unnamed.AdSpot;
import unnamed.AnalyticsTracker;
import unnamed.ChargeLockHelper;
import unnamed.InterstitialAd;
import unnamed.PushProvider;
import unnamed.PushTokenListener;
import unnamed.RewardedAd;
import unnamed.SdkInitializer;
import unnamed.UniqueIdProvider;
import unnamed.WallAd;
import unnamed.WallAdListener;

/**
 * One factory per build variant for every ad product. AdManager loads it by class name; any product
 * may be null, and AdManager's callers check for that.
 */
public interface IVariantFactory {

    enum NativeMode {
        BASEWALL_MODE, NATIVE_MODE3
    }

    enum NativeStyle {
        FB_STYLE
    }

    AdLaunchProvider createAdLauncher(Context context);

    FotoAdBanner createBanner(Context context);

    FotoAdBanner createSecondaryBanner(Context context);

    FotoAdBanner createTertiaryBanner(Context context);

    InterstitialAd createInterstitial(Context context);

    InterstitialAd createInterstitialAlt(Context context);

    FotoNativeIcon createNativeIcon(Context context);

    FotoNativeBaseWall createNativeWall(Context context, FotoNativeBaseWall.WallListener listener);

    FotoNativeBaseWall createNativeWallByMode(Context context, NativeMode mode);

    FotoNativeBaseWall createNativeWallWithListener(Context context, FotoNativeBaseWall.WallListener listener, boolean isPremium);

    PushProvider createPushProvider(PushTokenListener listener);

    RewardedAd createRewardedAd(String adUnitId, String rewardType);

    AdSdkHandler createSdkHandler(Context context);

    WallAd createWallAd(int index);

    AdLifecycle getAdLifecycle();

    AnalyticsTracker getAnalyticsTracker(Context context);

    ChargeLockHelper getChargeLockHelper();

    SdkInitializer getSdkInitializer();

    void initSdk(Context context);

    void loadNativeAd(Context context, String placementTag, NativeStyle style, FotoNativeBaseWall.WallListener listener);

    void loadWallAd(Context context, String placement, WallAdListener listener);

    void preloadAd(Context context, AdSpot spot);

    void preloadAdWithTag(Context context, AdSpot spot, String tag);

    void registerUniqueIdCallback(Context context, UniqueIdProvider.UniqueIdCallback callback);

    void setDebugMode(Context context, boolean enable);

    void showAd(Context context, AdSpot spot);

    void showAdWithTag(Context context, AdSpot spot, String tag);

    void warmUp(Context context);
}
