/*
 * A FrameLayout that feeds every touch to an optional gesture detector before normal dispatch. A
 * horizontal fling anywhere over it calls setMainWallVisible(false), while its children still
 * receive the touches. The base setMainWallVisible does nothing, so subclasses give it effect.
 * Flings are noticed only after initGestureDetector has been called.
 */
package com.garreza.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import unnamed.DensityUtils;

/**
 * Base of the home header, which holds the main-wall ad: subclasses show or hide their wall views
 * in setMainWallVisible. A sideways fling on the header hides the wall.
 */
public class RecommendFrameLayout extends FrameLayout {
    private GestureDetector gestureDetector;

    public RecommendFrameLayout(Context context) {
        super(context);
    }

    public RecommendFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Adds the gift-ad icon at the top end when a gift image is available. */
    public void addGiftAdView() {
        int gifId = MonkeyAdView.getRandomGifDrawableID(getContext(), false);
        // 0 is never a valid resource id, so it means there is no gift image and nothing is added.
        if (gifId == 0) {
            return;
        }
        ImageView gift = new ImageView(getContext());
        gift.setImageResource(gifId);
        int size = DensityUtils.dpToPx(getContext(), 40);
        // A 40dp square, pinned to the top end corner above the children added earlier.
        addView(gift, new LayoutParams(size, size, Gravity.TOP | Gravity.END));
    }

    public void initGestureDetector() {
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Mostly vertical flings, for example velocityX 300 against velocityY 900, are not
                // treated as a swipe, and the wall stays as it is.
                if (Math.abs(velocityX) <= Math.abs(velocityY)) {
                    return false;
                }
                setMainWallVisible(false);
                return true;
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (gestureDetector != null) {
            // The detector only observes. Its result is ignored and super still dispatches, so
            // children are never blocked.
            gestureDetector.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setMainWallVisible(boolean visible) {
    }
}
