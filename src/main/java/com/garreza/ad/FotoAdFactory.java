/*
 * Loads two kinds of ad through AdManager and keeps the latest of each in a static field.
 * createExitAd adapts AdManager's wall listener to the caller's NativeAdEventListener, and
 * loadRewardAd replaces rewardAd on every call. Each new load overwrites the previous reference.
 */
package com.garreza.ad;

import com.garreza.fotovariant.abstractor.IVariantFactory;
import com.garreza.fotovariant.nativeAds.FotoNativeBaseWall;

import unnamed.AdManager;
import unnamed.NativeAd2;
import unnamed.RewardAdListener;
import unnamed.RewardedAd;

/**
 * The exit-dialog native ad and the shared rewarded ad, made through AdManager's variant factory.
 */
public class FotoAdFactory {
    private static final String EXIT_PLACEMENT = "exit_dialog";

    /** The last loaded exit ad; set before the callback is told. */
    public static FotoNativeBaseWall exitAdView;
    public static RewardedAd rewardAd;

    public static void createExitAd(final NativeAd2.NativeAdEventListener callback) {
        // Every call starts a new load. exitAdView keeps only the wall from the latest successful
        // load, and a failure leaves the previous wall in place.
        AdManager.loadNativeAd(ApplicationState.getmContext(), EXIT_PLACEMENT,
                IVariantFactory.NativeStyle.FB_STYLE, new FotoNativeBaseWall.WallListener() {
                    @Override
                    public void adLoaded(FotoNativeBaseWall wall) {
                        exitAdView = wall;
                        callback.onLoaded(wall);
                    }

                    @Override
                    public void adClicked() {
                        callback.onClicked();
                    }

                    @Override
                    public void adFailed() {
                        callback.onFailed();
                    }
                });
    }

    /** Creates and loads rewardAd; its events go straight to the listener. */
    public static void loadRewardAd(String fbPlacementId, String admobUnitId, RewardAdListener listener) {
        // A null result means no rewarded ad could be made. The listener hears onAdFailed at once,
        // and rewardAd stays null.
        rewardAd = AdManager.createRewardedAd(fbPlacementId, "reward");
        if (rewardAd == null) {
            listener.onAdFailed();
            return;
        }
        rewardAd.setRewardAdListener(listener);
        rewardAd.requestAd(ApplicationState.getmContext());
    }
}
