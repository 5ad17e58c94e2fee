package com.garreza.appui.newui;

import android.content.Context;
import android.util.AttributeSet;

import com.garreza.appui.TBeautyAdjustScrollView;

/**
 * The beauty editor's second strip, the editing tools: makeup, rotate and mirror.
 */
public class MNewProEditScrollView extends TBeautyAdjustScrollView {

    public MNewProEditScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected MainToolState[] tools() {
        return new MainToolState[] {MainToolState.MakeUp, MainToolState.Rotate, MainToolState.Mirror};
    }
}
