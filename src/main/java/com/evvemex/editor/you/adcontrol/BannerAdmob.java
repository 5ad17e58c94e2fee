/*
 * Builds an AdMob banner in code, puts it into the activity's "banner_container_gg" view and
 * starts loading it; its listener callbacks only log. State lives in two static fields, so each
 * call replaces the previous banner's view.
 */
package com.evvemex.editor.you.adcontrol;

import android.app.Activity;
import android.util.Log;
import android.widget.LinearLayout;

import com.evvemex.editor.you.fragmentMore.ModUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class BannerAdmob {

    static AdView adView;
    static LinearLayout bannerContainer;
    public static void showBannerAdmob(Activity activity){

        // Empties the container kept from the last call, so a repeat call on the same screen does
        // not stack a second banner.
        if(bannerContainer!=null)
        {
            bannerContainer.removeAllViews();
        }

        // The activity's layout must contain this view, and the cast and addView below expect it
        // to be a LinearLayout.
        bannerContainer = (LinearLayout) activity.findViewById(ModUtils.findViewId(activity,"banner_container_gg"));

         adView = new AdView(activity);

        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(AdsConfig.bannerAdsmob);
        bannerContainer.addView(adView);

        Log.d("Messagee","showBannerAdmob");
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.d("Messagee","onAdLoaded");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.d("Messagee","onAdFailedToLoad");

            }

            @Override
            public void onAdOpened() {
                Log.d("Messagee","onAdOpened");
            }

            @Override
            public void onAdLeftApplication() {
                Log.d("Messagee","onAdLeftApplication");
            }

            @Override
            public void onAdClosed() {
                Log.d("Messagee","onAdClosed");
            }
        });
        // Loading runs asynchronously; the view sits empty in the container until onAdLoaded, and
        // stays empty after a failure.
        adView.loadAd(adRequest);
    }
}
