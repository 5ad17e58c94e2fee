/*
 * Holds a single native ad view in static fields and ties impression reporting to an activity's
 * lifecycle. bindActivity records the activity and attaches the current ad again, resume turns
 * visibility on and reports an impression, pause turns it off, and release detaches and forgets
 * the ad. An impression is registered only for a FotoNativeBaseWall, while an activity is still
 * referenced and visible is true.
 */
package unnamed;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.garreza.fotovariant.nativeAds.FotoNativeBaseWall;

import java.lang.ref.WeakReference;

/**
 * 以Activity的生命周期管理Native广告的show/hide/release
 */

public class NativeAdHost {

    private static View adView;
    private static WeakReference<FrameLayout> containerRef;
    private static WeakReference<Activity> activityRef;
    private static boolean visible = false;


    /**
     * Passes the current adView, so with no ad held only the activity reference changes.
     */
    public static void bindActivity(Activity act){
        if(act != null){
            try {
                activityRef = new WeakReference<>(act);
                attachView(adView);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns for a null view. The previous ad is detached from its parent before the new one is
     * stored, since a view can have only one parent. A view without layout params gets centered,
     * wrap-content ones, and it is added only while a container is referenced.
     */
    private static void attachView(View view){
        if(view == null){
            return;
        }
        
        try {
            if (adView != null && adView.getParent() != null) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }

            adView = view;
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
            if (lp == null) {
                lp = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
            }
            lp.gravity = Gravity.CENTER;

            if (containerRef != null && containerRef.get() != null) {
                if (adView instanceof FotoNativeBaseWall) {
                    if (activityRef != null && activityRef.get() != null && visible) {
                        ((FotoNativeBaseWall) adView).registerImpression(activityRef.get(), adView);
                    }
                }
                containerRef.get().addView(adView, lp);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private static void reportImpression(){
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

    /**
     *当引用的Activity对象出现时，上报展示量
     */
    public static void resume(){
        visible = true;
        reportImpression();
    }

    public static void pause(){
        visible = false;
    }

    public static void release(){
        try {
            if (adView != null && adView.getParent() != null) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            adView = null;
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

}
