// Stand-in for the ad network's build-variant factory (loaded by the class name "jt"). Every ad it
// makes is a plain placeholder ad; products it has no stand-in for are null, which AdManager's
// callers allow. Its rewarded ad never grants a reward by itself: it reports that no ad could load,
// unless a test marks it loaded (isLoaded = true) before the load finishes.
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.garreza.fotovariant.abstractor.IVariantFactory;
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
import unnamed.RewardAdListener;
import unnamed.RewardedAd;
import unnamed.SdkInitializer;
import unnamed.UniqueIdProvider;
import unnamed.WallAd;
import unnamed.WallAdListener;

public class jt implements IVariantFactory {

    public AdLaunchProvider createAdLauncher(Context context) {
        return null;
    }

    public FotoAdBanner createBanner(Context context) {
        return new FotoAdBanner(context);
    }

    public FotoAdBanner createSecondaryBanner(Context context) {
        return new FotoAdBanner(context);
    }

    public FotoAdBanner createTertiaryBanner(Context context) {
        return new FotoAdBanner(context);
    }

    public InterstitialAd createInterstitial(Context context) {
        return null;
    }

    public InterstitialAd createInterstitialAlt(Context context) {
        return null;
    }

    public FotoNativeIcon createNativeIcon(Context context) {
        return new FotoNativeIcon(context);
    }

    public FotoNativeBaseWall createNativeWall(Context context, FotoNativeBaseWall.WallListener listener) {
        return createNativeWallWithListener(context, listener, false);
    }

    public FotoNativeBaseWall createNativeWallByMode(Context context, NativeMode mode) {
        return new FotoNativeBaseWall(context);
    }

    public FotoNativeBaseWall createNativeWallWithListener(Context context, FotoNativeBaseWall.WallListener listener, boolean isPremium) {
        FotoNativeBaseWall wall = new FotoNativeBaseWall(context);
        wall.loadAd(context, listener, FotoNativeBaseWall.getAdJsonString("", "", ""), isPremium);
        return wall;
    }

    public PushProvider createPushProvider(PushTokenListener listener) {
        return null;
    }

    public RewardedAd createRewardedAd(String adUnitId, String rewardType) {
        return new PlaceholderRewardedAd(adUnitId, rewardType);
    }

    public AdSdkHandler createSdkHandler(Context context) {
        return null;
    }

    public WallAd createWallAd(int index) {
        return null;
    }

    public AdLifecycle getAdLifecycle() {
        return null;
    }

    public AnalyticsTracker getAnalyticsTracker(Context context) {
        return null;
    }

    public ChargeLockHelper getChargeLockHelper() {
        return null;
    }

    public SdkInitializer getSdkInitializer() {
        return null;
    }

    public void initSdk(Context context) {
    }

    public void loadNativeAd(Context context, String placementTag, NativeStyle style, FotoNativeBaseWall.WallListener listener) {
        FotoNativeBaseWall wall = new FotoNativeBaseWall(context);
        wall.setNativeStyle(style);
        wall.loadAd(context, listener, FotoNativeBaseWall.getAdJsonString(placementTag, "", ""), false);
    }

    public void loadWallAd(Context context, String placement, WallAdListener listener) {
        if (listener != null) {
            listener.onAdFailed();
        }
    }

    public void preloadAd(Context context, AdSpot spot) {
    }

    public void preloadAdWithTag(Context context, AdSpot spot, String tag) {
    }

    public void registerUniqueIdCallback(Context context, UniqueIdProvider.UniqueIdCallback callback) {
        if (callback != null) {
            callback.onFailure();
        }
    }

    public void setDebugMode(Context context, boolean enable) {
    }

    public void showAd(Context context, AdSpot spot) {
    }

    public void showAdWithTag(Context context, AdSpot spot, String tag) {
    }

    public void warmUp(Context context) {
    }

    /** A rewarded video that never loads by itself; shown once loaded, it grants its reward. */
    static class PlaceholderRewardedAd extends RewardedAd {
        private final String rewardType;
        private RewardAdListener listener;

        PlaceholderRewardedAd(String adUnitId, String rewardType) {
            super(adUnitId, rewardType);
            this.rewardType = rewardType;
        }

        public void setRewardAdListener(RewardAdListener listener) {
            this.listener = listener;
        }

        public void requestAd(Context context) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (!isLoaded && listener != null) {
                        listener.onAdFailed();
                    }
                }
            });
        }

        public boolean show(String caller) {
            if (!isLoaded || listener == null) {
                return false;
            }
            isLoaded = false;
            listener.onRewarded(rewardType);
            return true;
        }

        public void destoryAd() {
            isLoaded = false;
            listener = null;
        }
    }
}
