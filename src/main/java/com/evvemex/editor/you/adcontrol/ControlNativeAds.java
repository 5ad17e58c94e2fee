/*
 * Loads one Facebook native ad and, once it arrives, fills the "ads_native_layout" layout with its
 * text, icon and media inside the activity's "ad_native_container". showNativeAd finds the
 * container, creates the ad and starts the load. On error the listener hides the container; on
 * success it shows the container and calls inflateAd. Container, ad and inflated view are static
 * and shared across calls, so inflateAd depends on showNativeAd having set nativeAdContainer
 * first.
 */
package com.evvemex.editor.you.adcontrol;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvemex.editor.you.fragmentMore.ModUtils;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;

import java.util.ArrayList;
import java.util.List;

public class ControlNativeAds {
    /**
     * The last inflated ad layout, replaced on each inflateAd call.
     */
    static LinearLayout adView;
    /**
     * Set by showNativeAd and read by both the listener and inflateAd, so it refers to the
     * container found by the latest showNativeAd call.
     */
    static LinearLayout nativeAdContainer;
    //Define an NativeAd
    static NativeAd nativeAd;
    public static void showNativeAd(final Activity activity){

        try {
            nativeAdContainer = (LinearLayout) activity.findViewById(ModUtils.findViewId(activity,"ad_native_container"));
            nativeAd = new NativeAd(activity, AdsConfig.nativeFB);
            nativeAd.setAdListener(new NativeAdListener() {
                @Override
                public void onMediaDownloaded(Ad ad) {
                    Log.e("Messagee: ","onMediaDownloaded");
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // A failed load collapses the container so no empty space is left.
                    nativeAdContainer.setVisibility(LinearLayout.GONE);
                    Log.e("Messagee: ", adError.getErrorMessage());
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    Log.e("Messagee: ","onAdLoaded");

                    // The container is made visible before the identity check, so even a stale
                    // callback shows it.
                    nativeAdContainer.setVisibility(LinearLayout.VISIBLE);
                    // showNativeAd replaces the static nativeAd on each call, so a late callback
                    // from an earlier request no longer matches and is ignored; only the latest ad
                    // is inflated.
                    if (nativeAd == null || nativeAd != ad) {
                        return;
                    }
                    // Inflate Native Ad into Container
                    inflateAd(activity,nativeAd);
                }

                @Override
                public void onAdClicked(Ad ad) {
                    Log.e("Messagee: ","onAdClicked");
                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            });

            // Returns at once; the outcome arrives later through the listener above.
            nativeAd.loadAd();

        }catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Rebuilds the ad view for the given loaded ad and registers the title and button for clicks.
     * Any exception ends the remaining steps and is only printed, so a missing view id leaves the
     * ad partly filled.
     */
    public static void inflateAd(Activity activity, NativeAd nativeAd) {

        try {

            // Drops any earlier view registration of this ad before the new layout is registered
            // below.
            nativeAd.unregisterView();
            // Add the Ad view into the ad container.
            LayoutInflater inflater = LayoutInflater.from(activity);
            // Inflate the Ad view.
            adView = (LinearLayout) inflater.inflate(ModUtils.getIdLayout(activity, "ads_native_layout"), nativeAdContainer, false);
            // The view was inflated with attachToRoot false, so it only takes the container's
            // layout params. It is added here by hand, in place of an earlier ad. With no
            // container it is built but never shown.
            if (nativeAdContainer != null) {
                nativeAdContainer.removeAllViews();
                nativeAdContainer.addView(adView);
            }

            // Add the AdChoices icon
            LinearLayout adChoicesContainer = (LinearLayout) adView.findViewById(ModUtils.findViewId(activity,"native_ad_layout_1"));
            AdChoicesView adChoicesView = new AdChoicesView(activity, nativeAd, true);
            // Index 0 puts the AdChoices icon ahead of any children already in that layout.
            adChoicesContainer.addView(adChoicesView, 0);

            // Create native UI using the ad metadata.
            AdIconView nativeAdIcon = (AdIconView) adView.findViewById(ModUtils.findViewId(activity,"native_ad_icon"));
            TextView nativeAdTitle = (TextView) adView.findViewById(ModUtils.findViewId(activity,"native_ad_title"));
            MediaView nativeAdMedia = (MediaView) adView.findViewById(ModUtils.findViewId(activity,"native_ad_media"));
            TextView nativeAdSocialContext = (TextView) adView.findViewById(ModUtils.findViewId(activity,"native_ad_social_context"));
            TextView nativeAdBody = (TextView) adView.findViewById(ModUtils.findViewId(activity,"native_ad_body"));
            TextView sponsoredLabel = (TextView) adView.findViewById(ModUtils.findViewId(activity,"native_ad_sponsored_label"));
            Button nativeAdCallToAction = (Button) adView.findViewById(ModUtils.findViewId(activity,"native_ad_call_to_action"));

            // Set the Text.
            nativeAdTitle.setText(nativeAd.getAdvertiserName());
            nativeAdBody.setText(nativeAd.getAdBodyText());
            nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
            // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift.
            nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
            nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
            sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

            // Create a list of clickable view
            List<View> clickableViews = new ArrayList<>();
            // Only the title and the call-to-action button are passed as clickable; other views in
            // the layout are left out of the list.
            clickableViews.add(nativeAdTitle);
            clickableViews.add(nativeAdCallToAction);

            // Register the Title and Call to Action to the NativeAd instance.
            nativeAd.registerViewForInteraction(adView, nativeAdMedia, nativeAdIcon, clickableViews);

        }catch (Exception e)
        {
            e.printStackTrace();
        }

    }
}
