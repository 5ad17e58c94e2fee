/*
 * Keeps one native wall ad for a home screen in static fields and places it into a host container
 * view. loadNativeAd requests the ad only when ads are enabled and the app package matches one
 * package name. A loaded ad replaces the old one and goes to the registered listener if there is
 * one; otherwise it is placed directly while visible. showInContainerWithOffset records the
 * activity, style and host, builds a sized placeholder container and calls placeAdView, which
 * hides the placeholder and adds the ad view to the host. startImpressions and stopImpressions
 * toggle the flag that gates impression reporting.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.garreza.ad.ApplicationState;
import com.garreza.ad.FotoAdMediationDB;
import com.garreza.ad.HomeWallFactory;
import com.garreza.fotovariant.abstractor.IVariantFactory;
import com.garreza.fotovariant.nativeAds.FotoNativeBaseWall;

import java.lang.ref.WeakReference;

public class HomeWallAdManager {

    /**
     * Placeholder frame built by createContainer and added inside the host's child tagged
     * "adViewContainer".
     */
    private static WeakReference<FrameLayout> containerRef;
    /**
     * The host view passed to showInContainerWithOffset; placeAdView adds the ad directly to it.
     */
    private static WeakReference<FrameLayout> adContainerRef;
    /**
     * Held strongly, unlike the views and listener, so a loaded ad survives until releaseAdView or
     * a newer load replaces it.
     */
    private static View adView;
    private static WeakReference<Activity> activityRef;
    /**
     * Set by startImpressions and cleared by stopImpressions; impressions are registered only
     * while it is true.
     */
    private static boolean visible = false;
    /**
     * 1 centers the ad in the host, and any other value pins it to the top, centered horizontally;
     * the value is also passed to createWallContainer and reloadView.
     */
    private static int style = 1;
    private static int offset = 0;
    private static WeakReference<HomeWallFactory.NativeAdWallLoadListener> listenerRef;

    /**
     * The previous listener is dropped, then the new one is stored weakly. If a wall ad is already
     * loaded, the new listener is notified at once, so a listener set late still gets it. A
     * listener with no other strong reference can be collected and stop receiving calls.
     */
    public static void setLoadListener(HomeWallFactory.NativeAdWallLoadListener listener) {
        if (listenerRef != null && listenerRef.get() != null) {
            listenerRef.clear();
            listenerRef = null;
        }

        listenerRef = new WeakReference<HomeWallFactory.NativeAdWallLoadListener>(listener);
        if (adView != null && adView instanceof FotoNativeBaseWall) {
            if (listenerRef != null && listenerRef.get() != null) {
                listenerRef.get().onNativeAdLoaded((FotoNativeBaseWall) adView);
            }
        }
    }

    public static void clearLoadListener() {
        if (listenerRef != null && listenerRef.get() != null) {
            listenerRef.clear();
            listenerRef = null;
        }
    }

    /**
     * Same as showInContainerWithOffset with an offset of 0.
     */
    public static void showInContainer(Activity act, View container, int adStyle) {
        showInContainerWithOffset(act, container, adStyle, 0);
    }

    /**
     * Returns silently for null arguments, a finishing activity, or a container without a child
     * tagged "adViewContainer". The container must be a FrameLayout, or the cast throws and the
     * exception is printed. The placeholder is rebuilt on each call and added under the tagged
     * child, then any ad already held is placed.
     */
    public static void showInContainerWithOffset(Activity act, View container,
                                          int adStyle, int offset) {
        if (container == null || act == null) {
            return;
        }

        try {
            if (!DensityUtils.isActivityFinishing(act)) {
                activityRef = new WeakReference<Activity>(act);
                HomeWallAdManager.style = adStyle;
                HomeWallAdManager.offset = offset;
                adContainerRef = new WeakReference<FrameLayout>((FrameLayout)container);
                FrameLayout adContainerView = (FrameLayout)container.findViewWithTag("adViewContainer");
                if (adContainerView == null) {
                    return;
                }
                container.setVisibility(View.VISIBLE);
                adContainerView.setVisibility(View.VISIBLE);
                adContainerRef.get().setVisibility(View.VISIBLE);
                createContainer(act);
                if (containerRef != null && containerRef.get() != null) {
                    adContainerView.addView(containerRef.get());
                }
                placeAdView(adView);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes and forgets any earlier placeholder before building a new one for the current style.
     * Width is the screen width less one eighth (40/320), and height keeps a 300:207 ratio: on a
     * 1080 px wide screen, w = 1080 - 135 = 945 and height = (int)(945 * 207 / 300) = 652. If the
     * factory returns null or anything throws, containerRef stays null.
     */
    private static void createContainer(final Context ctx) {
        try {
            if (containerRef != null && containerRef.get() != null) {
                if (containerRef.get().getParent() != null) {
                    ((ViewGroup)containerRef.get().getParent()).removeView(containerRef.get());
                }
                containerRef.clear();
                containerRef = null;
            }

            FrameLayout v = AdContainerFactory.createWallContainer(ctx, style);
            if (v == null) {
                return;
            }

            containerRef = new WeakReference<FrameLayout>(v);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            DisplayMetrics metrics = ctx.getResources().getDisplayMetrics();

            float screenWidth = metrics.widthPixels;
            float w = screenWidth - screenWidth * 40.0f / 320.0f;
            lp.width = (int) w;
            lp.height = (int) (w * 207.0f / 300.0f);

            lp.gravity = Gravity.CENTER;

            v.setLayoutParams(lp);
            v.setBackgroundColor(Color.TRANSPARENT);
        } catch (Throwable e) {
            containerRef = null;
            e.printStackTrace();
        }
    }

    /**
     * The load callback replaces any held ad, because releaseAdView detaches the old one first. A
     * registered listener takes the new ad and placement is left to it; otherwise the ad is placed
     * only while impressions are on. Failures and clicks are ignored.
     */
    public static void loadNativeAd(Context ctx) {
        try {
            if (!AdSettings2.isAdEnabled()) {
                return;
            }
            String target = ctx.getPackageName();
            // Only this package name triggers a request; for any other package nothing is loaded.
            if (target.equalsIgnoreCase(AppPackages.faceEditorMakeupPackage)) {
                String placement = FotoAdMediationDB.getYTADWallId(ctx);
                AdManager.loadNativeAd(ctx, placement, IVariantFactory.NativeStyle.FB_STYLE,
                        new FotoNativeBaseWall.WallListener() {
                            @Override
                            public void adLoaded(FotoNativeBaseWall adView) {
                                releaseAdView();
                                HomeWallAdManager.adView = adView;
                                if (listenerRef != null && listenerRef.get() != null) {
                                    listenerRef.get().onNativeAdLoaded(adView);
                                } else {
                                    if (visible) {
                                        placeAdView(adView);
                                    }
                                }
                            }

                            @Override
                            public void adClicked() {
                            }

                            @Override
                            public void adFailed() {
                            }
                        });
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void refreshAdView() {
        if (adView != null) {
            placeAdView(adView);
        }
    }

    /**
     * While ApplicationState.b_needShowLaunch is set, the placeholder is hidden and nothing is
     * added. Otherwise the ad is detached from its old parent, stored as the current ad, given a
     * gravity from style and added to the host, with the placeholder hidden once a host exists. A
     * wall ad is rebuilt for the activity and style before it is added, and it registers an
     * impression only while visible. Without a host, the ad is stored but not shown.
     */
    private static void placeAdView(View adView) {
        try {
            if (ApplicationState.b_needShowLaunch) {
                if (containerRef != null && containerRef.get() != null) {
                    containerRef.get().setVisibility(View.GONE);
                }
                return;
            }

            if (containerRef != null && containerRef.get() != null) {
                containerRef.get().setVisibility(View.VISIBLE);
            }

            if (adView == null) {
                return;
            }

            if (HomeWallAdManager.adView != null && HomeWallAdManager.adView.getParent() != null) {
                ((ViewGroup) HomeWallAdManager.adView.getParent()).removeView(HomeWallAdManager.adView);
            }

            HomeWallAdManager.adView = adView;

            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) adView.getLayoutParams();
            if (lp == null) {
                lp = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
            }
            if (style == 1) {
                lp.gravity = Gravity.CENTER;
            } else {
                lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            }

            if (adContainerRef != null && adContainerRef.get() != null) {
                // Hide the wall container created in createContainer
                if (containerRef != null && containerRef.get() != null) {
                    containerRef.get().setVisibility(View.GONE);
                }

                if (HomeWallAdManager.adView instanceof FotoNativeBaseWall) {
                    if (activityRef != null && activityRef.get() != null) {
                        ((FotoNativeBaseWall) HomeWallAdManager.adView).reloadView(activityRef.get(), style);
                        if (visible) {
                            ((FotoNativeBaseWall) HomeWallAdManager.adView).registerImpression(activityRef.get(), HomeWallAdManager.adView);
                        }
                    }
                }

                adContainerRef.get().addView(HomeWallAdManager.adView, lp);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private static void reportImpression() {
        try {
            if (adView != null && adView instanceof FotoNativeBaseWall) {
                if (activityRef != null && activityRef.get() != null && visible) {
                    ((FotoNativeBaseWall) adView).registerImpression(activityRef.get(), adView);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void startImpressions() {
        visible = true;
        reportImpression();
    }

    public static void stopImpressions() {
        visible = false;
    }

    /**
     * Detaches the current ad from its parent and forgets it; with no ad held, nothing happens.
     */
    public static void releaseAdView() {
        try {
            if (adView != null && adView.getParent() != null) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            adView = null;
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the wall's mTopNativeData, or null when no wall ad is held or reading it throws.
     */
    public static Object getNativeData() {
        try {
            if (adView != null && adView instanceof FotoNativeBaseWall) {
                return ((FotoNativeBaseWall) adView).mTopNativeData;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return null;
    }

}
