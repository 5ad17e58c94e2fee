/*
 * Loads one Facebook native banner ad and shows it in the activity's "ad_native_banner_container"
 * using the "ads_native_banner_layout" layout. showNativeBannerAd stores the container and the ad
 * in static fields and starts the load. On error the listener hides the container; on success it
 * shows the container and calls inflateAd2StyleBanner with it. Unlike the native ad loader, the
 * inflate step takes the container as a parameter and fills text, icon and call-to-action but no
 * media view.
 */
package com.evvemex.editor.you.adcontrol;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvemex.editor.you.fragmentMore.ModUtils;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;

import java.util.ArrayList;
import java.util.List;

public class ControlNativeBanerAds {
    public static String TAG = "NativeAds";
    /**
     * Public and static, so every call shares it and outside code can reach it; each
     * showNativeBannerAd call overwrites it.
     */
    public static LinearLayout nativeAdContainer;
    /**
     * Holds the most recently requested ad; onAdLoaded compares against it to drop callbacks from
     * earlier requests.
     */
    private static NativeBannerAd nativeBannerAd;

    public static void showNativeBannerAd(final Activity activity){

        try {
            nativeAdContainer = (LinearLayout) activity.findViewById(ModUtils.findViewId(activity,"ad_native_banner_container"));
            nativeBannerAd = new NativeBannerAd(activity, AdsConfig.nativeBannerFB);
            nativeBannerAd.setAdListener(new NativeAdListener() {
                @Override
                public void onMediaDownloaded(Ad ad) {
                    // Native ad finished downloading all assets
                    Log.e(TAG, "Native ad finished downloading all assets.");
                }

                // Collapses the container so a failed load leaves no blank area.
                @Override
                public void onError(Ad ad, AdError adError) {
                    // Native ad failed to load
                    nativeAdContainer.setVisibility(LinearLayout.GONE);
                    Log.e(TAG, "Native ad failed to load: " + adError.getErrorMessage());
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Native ad is loaded and ready to be displayed
                    nativeAdContainer.setVisibility(LinearLayout.VISIBLE);
                    Log.e(TAG, "Native ad is loaded and ready to be displayed!");
                    // A later call replaces nativeBannerAd, so a callback for an older request
                    // fails this check and is not inflated, though the container was already made
                    // visible above.
                    if (nativeBannerAd == null || nativeBannerAd != ad) {
                        return;
                    }
                    // Inflate Native Banner Ad into Container
                    inflateAd2StyleBanner(nativeBannerAd,nativeAdContainer,activity);
                }

                // Click and impression callbacks only log.
                @Override
                public void onAdClicked(Ad ad) {
                    // Native ad clicked
                    Log.e(TAG, "Native ad clicked!");
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // Native ad impression
                    Log.e(TAG, "Native ad impression logged!");
                }
            });

            // Request an ad
            nativeBannerAd.loadAd();

        }catch ( Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Rebuilds the banner inside the given container in three separate try blocks: view setup,
     * text, and click registration. The views are declared before the first block so later blocks
     * can use whatever was found. An exception in one block skips only the rest of that block.
     */
    public static void inflateAd2StyleBanner(NativeBannerAd nativeBannerAd, ViewGroup nativeBannerAdContainer, Activity activity) {

        LinearLayout adView = null;
        TextView nativeAdTitle = null;
        TextView nativeAdSocialContext = null;
        TextView sponsoredLabel = null;
        AdIconView nativeAdIconView = null;
        Button nativeAdCallToAction = null;

        try {
            // Unregister last ad
            nativeBannerAd.unregisterView();

            // Add the Ad view into the ad container.
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflate the Ad view.
            adView = (LinearLayout) inflater.inflate(ModUtils.getIdLayout(activity,"ads_native_banner_layout"), nativeBannerAdContainer, false);
            // attachToRoot was false, so the view is added here, in place of an earlier banner.
            // Without a container the view exists but stays off screen.
            if (nativeBannerAdContainer != null) {
                // Clearing the container first keeps just one banner in it across repeated loads.
                nativeBannerAdContainer.removeAllViews();
                nativeBannerAdContainer.addView(adView);
            }

            // Add the AdChoices icon
            RelativeLayout adChoicesContainer = (RelativeLayout) adView.findViewById(ModUtils.findViewId(activity,"ad_choices_container"));
            // Added at index 0 of the RelativeLayout, ahead of any children it already has.
            AdChoicesView adChoicesView = new AdChoicesView(activity, nativeBannerAd, true);
            adChoicesContainer.addView(adChoicesView, 0);


            // Create native UI using the ad metadata.
             nativeAdTitle = (TextView) adView.findViewById(ModUtils.findViewId(activity,"native_ad_title"));
             nativeAdSocialContext = (TextView) adView.findViewById(ModUtils.findViewId(activity,"native_ad_social_context"));
             sponsoredLabel = (TextView) adView.findViewById(ModUtils.findViewId(activity,"native_ad_sponsored_label"));
             nativeAdIconView = (AdIconView) adView.findViewById(ModUtils.findViewId(activity,"native_icon_view"));
             // If any lookup or cast in this block throws, the later fields stay null and the next
             // block stops at its first null view.
             nativeAdCallToAction = (Button) adView.findViewById(ModUtils.findViewId(activity,"native_ad_call_to_action"));

        }catch (Exception e)
        {
            e.printStackTrace();
        }

        // The button text is set first, so a missing button also skips the title, social context
        // and sponsored label.
        try {

            // Set the Text.
            nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
            // INVISIBLE keeps the button's space, so the banner does not shift when there is no
            // call to action.
            nativeAdCallToAction.setVisibility(nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
            nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
            nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
            sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

        }catch (Exception e){
            e.printStackTrace();
        }

        try {

            // Register the Title and CTA button to listen for clicks.
            List<View> clickableViews = new ArrayList<>();
            // Registration still runs when earlier blocks failed; the list then holds whatever
            // views were found, null included.
            clickableViews.add(nativeAdTitle);
            clickableViews.add(nativeAdCallToAction);
            // Banner registration takes the icon view and no media view, unlike the full native
            // ad.
            nativeBannerAd.registerViewForInteraction(adView, nativeAdIconView, clickableViews);
        }catch (Exception e){
            e.printStackTrace();
        }

    }
}
