// Stand-in for the ad network's build-variant factory (loaded by the class name "jt"). Every ad it
// makes is a plain placeholder ad, and each other product is a plain stand-in object (nested below).
// Its rewarded ad never grants a reward by itself: it reports that no ad could load, unless a test
// marks it loaded (isLoaded = true) before the load finishes.
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.os.Handler;
import android.os.Looper;

import com.garreza.ad.ApplicationState;
import com.garreza.ad.StaticFlurryEvent;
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

import java.util.ArrayList;
import java.util.UUID;

public class jt implements IVariantFactory {

    public AdLaunchProvider createAdLauncher(Context context) {
        return new PlaceholderLaunchAd();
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
        return new PlaceholderInterstitial();
    }

    public InterstitialAd createInterstitialAlt(Context context) {
        return new PlaceholderInterstitial();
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
        return new NoPushProvider();
    }

    public RewardedAd createRewardedAd(String adUnitId, String rewardType) {
        return new PlaceholderRewardedAd(adUnitId, rewardType);
    }

    public AdSdkHandler createSdkHandler(Context context) {
        return new PlaceholderSdkHandler();
    }

    public WallAd createWallAd(int index) {
        return new EmptyWallAd();
    }

    public AdLifecycle getAdLifecycle() {
        return new PlaceholderLifecycle();
    }

    public AnalyticsTracker getAnalyticsTracker(Context context) {
        return new LogAnalyticsTracker();
    }

    public ChargeLockHelper getChargeLockHelper() {
        return new PrefsChargeLockHelper();
    }

    public SdkInitializer getSdkInitializer() {
        return new PlaceholderSdkInitializer();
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
            new PrefsUniqueIdProvider().getUniqueId(context, callback);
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

    /** Ad network stand-in: a launch ad that is a plain placeholder view; a click reports no url. */
    static class PlaceholderLaunchAd extends AdLaunchProvider {
        private LaunchCallback callback;

        public void loadAd(Activity activity, ViewGroup container, ViewGroup bottomTipContainer, LaunchCallback callback) {
            this.callback = callback;
            TextView ad = new TextView(activity);
            ad.setText("Ad");
            ad.setGravity(Gravity.CENTER);
            ad.setTextColor(Color.WHITE);
            ad.setBackgroundColor(Color.rgb(66, 133, 244));
            container.addView(ad, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            if (callback != null) {
                callback.onLoadSuccess();
            }
        }

        public void registImpression(View view) {
        }

        public void attachClicked(final View startContainer) {
            startContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.onLaunchClicked(startContainer, null);
                    }
                }
            });
        }

        public void preLoadJS(Context context) {
        }

        public void loadNewJS(Context context) {
        }
    }

    /** Ad network stand-in: an interstitial that loads at once, "shows" nothing real and is closed right away. */
    static class PlaceholderInterstitial extends InterstitialAd {
        public boolean isValid() {
            return adLoaded && !adShowed;
        }

        public void destoryInterstitialAd() {
            adLoaded = false;
            isLoading = false;
        }

        public void laodInterstitialAd(Context context, String adUnitId, boolean autoRefresh, boolean laodNow) {
            adLoaded = true;
            adShowed = false;
        }

        public boolean displayInterstitialAd(Context context, boolean enterAnim) {
            if (!isValid()) {
                return false;
            }
            adShowed = true;
            return true;
        }
    }

    /** Ad network stand-in: there is no push service, so it never gets a token. */
    static class NoPushProvider implements PushProvider {
        public boolean isGoogleApk() {
            return ApplicationState._isGoogleApk;
        }

        public void registerPush(Context context, String senderId) {
        }

        public String getToken(Context context) {
            return null;
        }
    }

    /** Ad network stand-in: no SDK to start and no activity result of its own. */
    static class PlaceholderSdkHandler extends AdSdkHandler {
        public void initSDK(Context context, ArrayList<Class<? extends Activity>> mainentryList) {
        }

        public boolean HandleResult(int requestCode, int resultCode, Intent data, Activity callerActivity) {
            return false;
        }
    }

    /** Ad network stand-in: a wall with no ads; every load reports failure. */
    static class EmptyWallAd extends WallAd {
        public void loadAd(Context context, String postion, int index, WallAdListener lisenter) {
            if (lisenter != null) {
                lisenter.onAdFailed();
            }
        }

        public void loadAd(Context context, WallAdListener lisenter, String pos, boolean needVideoClick) {
            loadAd(context, pos, 0, lisenter);
        }
    }

    /** Ad network stand-in: nothing to start, pause or stop. */
    static class PlaceholderLifecycle extends AdLifecycle {
        public void onAppStart(Context context) {
        }

        public void onAppPause(Context context) {
        }

        public void onAppStop(Context context) {
        }
    }

    /** Ad network stand-in for the analytics backend: every screen and event goes to the app's analytics log. */
    static class LogAnalyticsTracker extends AnalyticsTracker {
        public void trackScreen(Context context, String screenName, String extra) {
            StaticFlurryEvent.logFabricEvent("Screen", screenName, extra);
        }

        public void trackEvent(Context context, String category, String label, String extra) {
            StaticFlurryEvent.logFabricEvent(category, label, extra);
        }

        public void trackSecondaryEvent(Context context, String category, String label, String extra) {
            StaticFlurryEvent.logFabricEvent(category, label, extra);
        }
    }

    /**
     * Ad network stand-in: the network's own charge lock has one stored switch, off until set. While
     * on, its lock screen is the one shown and its charge setting is enabled.
     */
    static class PrefsChargeLockHelper extends ChargeLockHelper {
        private static SharedPreferences prefs(Context context) {
            return context.getSharedPreferences("ad_variant", Context.MODE_PRIVATE);
        }

        public boolean isLockScreenShow(Context context) {
            return prefs(context).getBoolean("charge_lock_show", false);
        }

        public void setLockScreenShow(Context context, boolean isShow) {
            prefs(context).edit().putBoolean("charge_lock_show", isShow).apply();
        }

        public boolean isChargeSettingEnable(Context context) {
            return isLockScreenShow(context);
        }
    }

    /** Ad network stand-in: nothing to start, so it is ready at once. */
    static class PlaceholderSdkInitializer extends SdkInitializer {
        public boolean initSdk(Context context, String appId, String extra) {
            return true;
        }
    }

    /** Ad network stand-in: the unique id is a random UUID made once and kept in prefs. */
    static class PrefsUniqueIdProvider extends UniqueIdProvider {
        public void getUniqueId(Context context, UniqueIdCallback callback) {
            SharedPreferences prefs = context.getSharedPreferences("ad_variant", Context.MODE_PRIVATE);
            String id = prefs.getString("unique_id", null);
            if (id == null) {
                id = UUID.randomUUID().toString();
                prefs.edit().putString("unique_id", id).apply();
            }
            callback.onSuccess(id);
        }
    }
}
