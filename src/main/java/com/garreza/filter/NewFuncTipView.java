package com.garreza.filter;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evvemex.editor.you.makeup.beauty.camera.R;

/**
 * The "swipe to change mode" hint: a text and a hand mark swinging left and right.
 */
public class NewFuncTipView extends FrameLayout {
    private final TextView tipText;
    private final View hand;

    public NewFuncTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_new_func_tip, this, true);
        tipText = (TextView) findViewById(R.id.newfunctip_text);
        hand = findViewById(R.id.newfunctip_hand);
    }

    /** Shows tip with the swinging hand; anchor, when given, is the screen area the tip points at. */
    public void startSwipeViewAnim(String tip, Rect anchor) {
        tipText.setText(tip);
        if (anchor != null) {
            LayoutParams lp = (LayoutParams) tipText.getLayoutParams();
            lp.gravity = Gravity.TOP | Gravity.START;
            lp.leftMargin = anchor.left;
            lp.topMargin = anchor.bottom;
            tipText.setLayoutParams(lp);
        }
        float swing = getResources().getDisplayMetrics().density * 60;
        TranslateAnimation anim = new TranslateAnimation(-swing, swing, 0, 0);
        anim.setDuration(800);
        anim.setRepeatCount(Animation.INFINITE);
        anim.setRepeatMode(Animation.REVERSE);
        hand.startAnimation(anim);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility != VISIBLE) {
            hand.clearAnimation();
        }
    }
}
