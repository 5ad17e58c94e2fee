/*
 * Shows a single feature row inside a RecyclerView. The row holds the first app from the supplied
 * list that has type 1 and is not installed. If no such app exists, it holds a Facebook native ad
 * loaded into the same row. The constructor filters the list once, and onCreateViewHolder inflates
 * the banner layout. The ViewHolder constructor stores its views into the adapter's own fields,
 * which onBindViewHolder then fills. The ad path hands off to an asynchronous listener that calls
 * inflateAd once the ad arrives, and the ad and its view are static, so every instance of this
 * adapter shares them.
 */
package com.evvemex.editor.you.fragmentMore;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvemex.editor.you.adcontrol.AdsConfig;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.flurry.android.FlurryAgent;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

class RecyclerViewTopAdapter extends RecyclerView.Adapter<RecyclerViewTopAdapter.ViewHolder> {
    private List<Apps> mApps;
    Activity mActivity;
    private List<Apps> mAppsTop;
    private RecyclerViewVerticalAdapter.ItemClickListener mClickListener;
    private LayoutInflater mInflater;
    /**
     * These are bound by the ViewHolder constructor, not held per holder, so they point at the
     * views of the most recently created holder.
     */
    LinearLayout lnTopApp, lnNativeContain;
    TextView txtTitle, txtInstall, txtShortDes;
    ImageView imgCover, imgiCon;
    static LinearLayout adView;


    /**
     * This is static, so one ad is shared across all adapter instances; onAdLoaded compares
     * callbacks against this field to ignore an ad that has since been replaced.
     */
    static NativeAd nativeAd;


    RecyclerViewTopAdapter(Activity context, List<Apps> apps) {
        this.mInflater = LayoutInflater.from(context);
        this.mApps = apps;
        this.mActivity = context;
        mAppsTop = new ArrayList();

        for (int i = 0; i < mApps.size(); i++) {
            // Keeps entries whose type is 1 and whose package ModUtils.checkInstalled reports as
            // absent; for apps of types 1, 3, 1 where the second type-1 app is installed, mAppsTop
            // holds just the first app.
            if (mApps.get(i).getType() == 1 && !ModUtils.checkInstalled(mApps.get(i).getPkgname(), mActivity)) {
                mAppsTop.add(mApps.get(i));
            }
        }

    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = this.mInflater.inflate(
                ModUtils.getIdLayout(mActivity,"banner_feature_app"), parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {


        // Because getItemCount is fixed at 1, position is always 0 here and only mAppsTop's first
        // entry is shown; an empty mAppsTop switches the row to the ad.
        if (mAppsTop.size() != 0) {

            lnTopApp.setVisibility(View.VISIBLE);

            String appName = mAppsTop.get(position).getTitle();
            String urliCon = mAppsTop.get(position).getIcon();
            String urlCover = mAppsTop.get(position).getCover();
            String shortDes = mAppsTop.get(position).getShortdes();
            String pkgName = mAppsTop.get(position).getPkgname();

            txtTitle.setText(appName);
            txtShortDes.setText(shortDes);
            Picasso.with(mActivity).load(urliCon).into(imgiCon);
            Picasso.with(mActivity).load(urlCover).into(imgCover);

            lnTopApp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The referrer is appended to the package name already URL-encoded, so for
                    // package a.b the market target becomes a.b&referrer=utm_source%3Dappmore.
                    ModUtils.goToMarket(mActivity, pkgName+"&referrer=utm_source%3Dappmore");
                    FlurryAgent.logEvent("Click_RecyclerViewTopAdapter");
                }
            });


        } else {

            // Hides the app banner so only the ad container can take space in the row.
            lnTopApp.setVisibility(View.GONE);

            try {
                // Each bind with no top app starts a fresh load and overwrites the static
                // nativeAd, so an earlier ad still loading no longer matches in onAdLoaded.
                nativeAd = new NativeAd(mActivity, AdsConfig.nativeFB);
                nativeAd.setAdListener(new NativeAdListener() {
                    @Override
                    public void onMediaDownloaded(Ad ad) {
                        Log.e("Messagee: ", "onMediaDownloaded");
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        // On failure the container collapses, leaving the row empty because the
                        // banner is already hidden.
                        lnNativeContain.setVisibility(View.GONE);
                        Log.e("Messagee: ", adError.getErrorMessage());
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        Log.e("Messagee: ", "onAdLoaded");
                        // The container is made visible before the identity check, so a callback
                        // from a replaced ad still shows the container without filling it.
                        lnNativeContain.setVisibility(View.VISIBLE);
                        if (nativeAd == null || nativeAd != ad) {
                            return;
                        }
                        inflateAd(mActivity, nativeAd);
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        Log.e("Messagee: ", "onAdClicked");
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                    }
                });
                // Loading is asynchronous, and the row stays blank until onAdLoaded or onError
                // runs; exceptions from creating or starting the load are only printed.
                nativeAd.loadAd();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }


    }


    /**
     * Builds the ad view from ads_native_layout and places it in lnNativeContain. It then fills
     * the text from the ad and registers the title and call-to-action button as click targets,
     * passing the media and icon views to the SDK. It needs a ViewHolder to have bound
     * lnNativeContain first, and any exception stops the build partway and is only printed.
     */
    public void inflateAd(Activity activity, NativeAd nativeAd) {

        try {
            // Detaches the ad from any view it was registered to before, so it can be registered
            // to the newly inflated one below.
            nativeAd.unregisterView();

            // Add the Native Ad View
            LayoutInflater li = LayoutInflater.from(activity);
            // Inflated without attaching, then added only when the container exists, in place of
            // an earlier ad.
            adView = (LinearLayout) li.inflate(
                    ModUtils.getIdLayout(activity,"ads_native_layout"), lnNativeContain, false);
            if (lnNativeContain != null) {
                lnNativeContain.removeAllViews();
                lnNativeContain.addView(adView);
            }


            // Looked up inside adView, so each ad gets its own AdChoices icon.
            LinearLayout adChoicesContainer = (LinearLayout) adView.findViewById(ModUtils.findViewId(activity,"native_ad_layout_1"));
            AdChoicesView adChoicesView = new AdChoicesView(activity, nativeAd, true);
            adChoicesContainer.addView(adChoicesView, 0);

            AdIconView nativeAdIcon = (AdIconView) adView.findViewById(ModUtils.findViewId(activity,"native_ad_icon"));
            TextView nativeAdTitle = (TextView) adView.findViewById(ModUtils.findViewId(activity,"native_ad_title"));
            MediaView nativeAdMedia = (MediaView) adView.findViewById(ModUtils.findViewId(activity,"native_ad_media"));
            TextView nativeAdSocialContext = (TextView) adView.findViewById(ModUtils.findViewId(activity,"native_ad_social_context"));
            TextView nativeAdBody = (TextView) adView.findViewById(ModUtils.findViewId(activity,"native_ad_body"));
            TextView sponsoredLabel = (TextView) adView.findViewById(ModUtils.findViewId(activity,"native_ad_sponsored_label"));
            Button nativeAdCallToAction = (Button) adView.findViewById(ModUtils.findViewId(activity,"native_ad_call_to_action"));


            nativeAdTitle.setText(nativeAd.getAdvertiserName());
            nativeAdBody.setText(nativeAd.getAdBodyText());
            nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
            // INVISIBLE rather than GONE keeps the button's space in the layout when the ad has no
            // call to action.
            nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
            nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
            sponsoredLabel.setText(nativeAd.getSponsoredTranslation());


            List<View> clickableViews = new ArrayList<>();
            clickableViews.add(nativeAdTitle);
            clickableViews.add(nativeAdCallToAction);


            // Registration comes after the text is set; only the views in clickableViews respond
            // to clicks, while the SDK fills the media and icon views.
            nativeAd.registerViewForInteraction(
                    adView,
                    nativeAdMedia,
                    nativeAdIcon,
                    clickableViews);


        } catch (Exception ex) {

            ex.printStackTrace();
        }

    }


    @Override
    public int getItemCount() {
        // Always one row, holding either the first top app or the ad.
        return 1;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


        /**
         * Writes into the enclosing adapter's fields instead of holder fields, so each new holder
         * redirects what onBindViewHolder and the ad callbacks update.
         */
        ViewHolder(View itemView) {
            super(itemView);


            imgCover = itemView.findViewById(ModUtils.findViewId(mActivity,"img_cover_app_top"));
            imgiCon = itemView.findViewById(ModUtils.findViewId(mActivity,"img_icon_app_top"));
            txtTitle = itemView.findViewById(ModUtils.findViewId(mActivity,"txt_app_title_top"));
            txtShortDes = itemView.findViewById(ModUtils.findViewId(mActivity,"txt_short_des_top"));
            txtInstall = itemView.findViewById(ModUtils.findViewId(mActivity,"txt_install_top"));
            lnTopApp = itemView.findViewById(ModUtils.findViewId(mActivity,"ln_top_app"));
            lnNativeContain = itemView.findViewById(ModUtils.findViewId(mActivity,"ad_native_container"));

        }


        @Override
        public void onClick(View view) {
            if (mClickListener != null)
                mClickListener.onItemClick(view, getAdapterPosition());
        }
    }


    /**
     * Indexes the filtered list, not the one passed to the constructor, and throws
     * IndexOutOfBoundsException for an index outside mAppsTop.
     */
    public Apps getItem(int id) {
        return mAppsTop.get(id);
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}
