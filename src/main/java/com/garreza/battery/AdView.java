/*
 * Hosts a native ad wall, a small animated GIF icon row, a red tip dot, a back button and a
 * progress spinner, all inflated from one layout. requestAd looks up an ad config, asks a shared
 * native wall to load it, and on success applyNativeView moves the loaded wall into the ad
 * container and hides the spinner. The loaded wall and the loader are held in static fields, so
 * every instance of this view shares them and showing the ad in one instance detaches it from
 * another. Icon touches, icon clicks, back-button clicks and ad display are reported through
 * OnAdViewTouchListener.
 */
package com.garreza.battery;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.garreza.ad.FotoAdMediationDB;
import com.garreza.ad.MonkeyAdView;
import com.garreza.fotovariant.abstractor.IVariantFactory;
import com.garreza.fotovariant.nativeAds.FotoNativeBaseWall;
import com.garreza.tgifview.TGifView;

import java.util.Date;
import java.util.Random;

import unnamed.BatterySettings;
import unnamed.DensityUtils;
import unnamed.R;
import unnamed.AdManager;

/**
 * 界面的广告库
 */
public class AdView extends FrameLayout {
    private final static String TAG = "AdView";
    /**
     * Static, so it outlives any single view: it holds the wall currently placed in some container
     * and is what registImpression reports on.
     */
    private static FotoNativeBaseWall adWallView;
    /**
     * Static loader wall, created once on the first requestAd and reused by every later request
     * from any instance.
     */
    private static FotoNativeBaseWall nativeWall;

    /**
     * Guards getRotateForY against starting a second Y rotation while one is running; set and
     * cleared only from its animator callbacks.
     */
    private boolean isAnimating = false;
    private int adNum = 0;
    private FrameLayout adContainer;
    /**
     * May stay null; every callback site checks for null before calling it.
     */
    private OnAdViewTouchListener adViewTouchLisener;

    public boolean isAdSeeAble = false;
    public interface OnAdViewTouchListener {
        public void onIconTouched(View view);
        public void onAdClicked();
        public void onAdShown(boolean isFB);
    }

    ProgressBar progressBar;

    FrameLayout btnBack;
    View smTip;
    private LinearLayout linIcon;
    private FrameLayout imgAdIcon;


    public AdView(Context context) {
        super(context);
        initView();
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public void setAdViewTouchLisener(OnAdViewTouchListener listener) {
        adViewTouchLisener = listener;
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this view means the ids below are found inside this FrameLayout, so these
        // lookups must run after the inflate.
        inflater.inflate(R.layout.view_ad, this, true);

        linIcon = (LinearLayout) findViewById(R.id.lin_ad);
        imgAdIcon = (FrameLayout) findViewById(R.id.img_icon);
        adContainer = (FrameLayout) findViewById(R.id.ad_wall);
        smTip = findViewById(R.id.red_circle);

        progressBar = (ProgressBar) findViewById(R.id.progress_loading);
        btnBack = (FrameLayout) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adViewTouchLisener != null) {
                    adViewTouchLisener.onAdClicked();
                }
            }
        });

        // The icon listeners need linIcon, so this runs after the lookups above.
        initListener();

        initImgAdIcon();

        try {
            // Container height keeps a 300:202 ratio to the screen width, e.g. a 1080 px wide
            // screen gives 1080 * 202 / 300 = 727 px (with the 0 dp terms converting to 0 px).
            int adContainerHeight = (int) ((DensityUtils.getScreenWidth(getContext()) - DensityUtils.dpToPx(getContext(), 0f)) * 202f / 300f);
            // This cast needs the container's parent in the layout to be a RelativeLayout; any
            // failure is caught and the layout's own height stays.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) adContainer.getLayoutParams();
            params.height = DensityUtils.dpToPx(getContext(), 0f) + adContainerHeight;
            adContainer.setLayoutParams(params);
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    private void initImgAdIcon() {
        try {
            TGifView imgAdIconGif = new TGifView(getContext());
            int iconSize = DensityUtils.dpToPx(getContext(), 30f);
            imgAdIconGif.setShowDimension(iconSize, iconSize);
            // A returned ID of 0 means no GIF is available, so the icon row is hidden instead of
            // showing an empty frame; any exception while building the GIF hides it too.
            int iconID = MonkeyAdView.getRandomGifDrawableID(getContext(), true);
            if (iconID == 0) {
                linIcon.setVisibility(View.INVISIBLE);
            }else{
                imgAdIconGif.setGifImage(iconID);
                LayoutParams tGifParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                imgAdIcon.addView(imgAdIconGif, tGifParams);
                linIcon.setVisibility(View.VISIBLE);
            }
        }catch (Throwable e){
            linIcon.setVisibility(View.INVISIBLE);
        }
    }

    private int getRandomIndex() {
        try {
            Random random = new Random();
            return random.nextInt(3);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * The back button and the icon row take turns: showing one makes the other invisible.
     */
    public void showBtnBack(boolean isShowBack) {
        if (isShowBack) {
            btnBack.setVisibility(View.VISIBLE);
            linIcon.setVisibility(View.INVISIBLE);
        } else {
            btnBack.setVisibility(View.INVISIBLE);
            linIcon.setVisibility(View.VISIBLE);
        }
    }

    public void registImpression() {
        try {
            if (adWallView != null) {
                // The flag is cleared before the impression call so that the wall registers this
                // impression as a manual one from this view.
                adWallView.isNormalRegist = false;
                adWallView.registerImpression(getContext(), adWallView);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the shared wall with the freshly loaded one; the old wall is detached first so it
     * does not stay in another instance's container.
     */
    private void applayNativeView(FotoNativeBaseWall nativeView) {
        if (nativeView == null) {
            return;
        }

        try {
            if (adWallView != null && adWallView.getParent() != null) {
                ((ViewGroup) adWallView.getParent()).removeView(adWallView);
            }
            adWallView = nativeView;

            // Existing layout params are reused but forced to WRAP_CONTENT at the top with no
            // margins; the cast throws if the wall carries params of another layout type, and the
            // catch below then leaves the container unchanged.
            FrameLayout.LayoutParams params = ((FrameLayout.LayoutParams) adWallView
                    .getLayoutParams());
            if (params == null) {
                params = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
            } else {
                params.width = FrameLayout.LayoutParams.WRAP_CONTENT;
                params.height = FrameLayout.LayoutParams.WRAP_CONTENT;
            }

            params.gravity = Gravity.TOP;
            params.setMargins(0, 0, 0, 0);

            if (adContainer != null) {
                // The new wall may still sit in another container, and addView throws for a child
                // that already has a parent, so it is removed once more here.
                if (adWallView != null && adWallView.getParent() != null) {
                    ((ViewGroup) adWallView.getParent()).removeView(adWallView);
                }
                adContainer.addView(adWallView, params);

                progressBar.setVisibility(View.INVISIBLE);

                if (adViewTouchLisener != null) {
                    // Always reports true, since the loader is set to the FB native style.
                    adViewTouchLisener.onAdShown(true);
                }
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void requestAd() {
        // Without a network nothing changes, so any ad already shown stays in place.
        if (!DensityUtils.isNetworkAvailable(getContext()))
            return;

        try {
            // Drops the ad already on screen and shows the spinner until the new one arrives; on a
            // first request there is nothing to drop and the spinner keeps the layout's initial
            // visibility.
            if (adWallView != null) {
                if (adWallView.getParent() != null) {
                    ((ViewGroup) adWallView.getParent()).removeView(adWallView);
                }
                adWallView = null;
                progressBar.setVisibility(View.VISIBLE);
            }

            if (nativeWall == null) {
                nativeWall = AdManager.createNativeWallMode3(getContext());
                nativeWall.setNativeStyle(IVariantFactory.NativeStyle.FB_STYLE);
                nativeWall.setFabricEvent("a_lock_gift");
            }

            // The YT config for the lock-gift position is tried first; when its ID or config is
            // missing or empty, a config is built from the FB lock-gift ID instead.
            String idString = FotoAdMediationDB.getYTADLockGiftViewID(getContext());
            String json = null;
            if (idString != null) {
                json = FotoAdMediationDB.getYTConfigByPosId(getContext(), idString);
            }

            if (json == null || json.length() <= 0) {
                idString = FotoAdMediationDB.getFBADLockGiftViewID(getContext());
                json = FotoNativeBaseWall.getAdJsonString(idString, "", "");
            }

            // Only a non-empty config starts a load; the final boolean argument is passed through
            // to the wall's loader as is.
            if (json.length() > 0) {
                nativeWall.loadAd(getContext(), new FotoNativeBaseWall.WallListener() {
                    @Override
                    public void adLoaded(final FotoNativeBaseWall wall) {
                        if (wall != null) {
                            try {
                                // Stores the load moment in milliseconds since the epoch under
                                // "ChargeGiftAdLoadTime" so other code can read when the ad was
                                // last loaded.
                                long lastAdLoadTime = new Date().getTime();
                                if (getContext() != null) {
                                    BatterySettings.putSysLong("ChargeGiftAdLoadTime", lastAdLoadTime, getContext());
                                }

                                // Text colour and reloadView are applied before the wall is
                                // attached, so it is shown already restyled.
                                wall.textColor = Color.BLACK;
                                wall.reloadView(null, 1);
                                applayNativeView(wall);
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }

                        }
                    }

                    @Override
                    public void adClicked() {
                    }

                    @Override
                    public void adFailed() {
                    }
                }, json, false);
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void initListener() {
        linIcon.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN is reported, once per gesture; returning false leaves the event
                // unconsumed so the click listener below still fires on release.
                if (adViewTouchLisener != null) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        adViewTouchLisener.onIconTouched(v);
                    }
                }

                return false;
            }
        });

        linIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (linIcon != null) {
                    // A click stops any running icon animation and hides the red tip, then reports
                    // the same onAdClicked as the back button.
                    linIcon.clearAnimation();
                }
                smTip.setVisibility(View.INVISIBLE);
                if (adViewTouchLisener != null) {
                    adViewTouchLisener.onAdClicked();
                }
            }
        });
    }

    public void startAnimaAD() {
        try {
            // 动画
            getRotateAnimation(1000);
        } catch (Exception e) {
        }


    }

    /**
     * Starts the icon's Y-axis spin; it is skipped when one is already running or on platforms
     * below Honeycomb.
     */
    public void startRotateYAnimaAD() {
        try {
            // 显示角标
            getRotateForY(1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The red tip stays visible until the icon is clicked, which hides it again.
     */
    public void showSmallTip() {
        try {
            if (smTip != null) {
                smTip.setVisibility(View.VISIBLE);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 广告角标动画
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void getRotateForY(final long duration) {
        try {
            // ObjectAnimator exists only from Honeycomb, so older platforms get no animation.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                return;
            }
            // isAnimating is set in onAnimationStart and cleared in onAnimationEnd. Cancel also ends
            // the animation, so the flag is cleared on cancel too.
            if (isAnimating == true) { // 已经在执行动画
                return;
            }
            ObjectAnimator anim = ObjectAnimator.ofFloat(imgAdIcon, "rotationY", 0f, 360f)
                    .setDuration(duration);
            // One repeat means the 0 to 360 degree turn plays twice, e.g. a 1000 ms duration runs
            // 2000 ms in total before onAnimationEnd clears the flag.
            anim.setRepeatCount(1);// 重复一次
            anim.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {
                    isAnimating = true;
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    isAnimating = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }
            });
            anim.start();
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * 广告角标动画
     */
    public void getRotateAnimation(final long duration) {
        try {
            if (isAnimating == true) { // 已经在执行动画
                return;
            }
            // Nothing animates while the icon row is hidden, such as when the back button replaces
            // it.
            if (linIcon.getVisibility() != View.VISIBLE) {
                return;
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void getRotateAndAlphaAnim(final long duration) {
        try {
            // This method reads isAnimating but never sets it. Its own run therefore does not block
            // the other icon animations.
            if (isAnimating)
                return;
            // The rotation lasts half the given duration while the alpha fade runs the full
            // duration, e.g. 1000 ms gives a 500 ms turn inside a 1000 ms fade.
            ObjectAnimator rotateAnim = ObjectAnimator.ofFloat(imgAdIcon,
                    "rotationY", 0f, 360f).setDuration(duration / 2);
            rotateAnim.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }
            });
            // Alpha goes 1 to 0 and back to 1 in evenly spaced steps, so the icon is fully hidden
            // at the midpoint.
            ObjectAnimator aplhaAn = ObjectAnimator.ofFloat(imgAdIcon, "alpha",
                    1f, 0.5f, 0f, 0.5f, 1f).setDuration(duration);
            AnimatorSet finalSet = new AnimatorSet();
            finalSet.playTogether(rotateAnim, aplhaAn);
            finalSet.start();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
