/*
 * Only passes its two constructors, for creation in code and from XML layouts, on to MNewItemView.
 */
package com.garreza.appui;

import android.content.Context;
import android.util.AttributeSet;

import com.garreza.appui.newui.MNewItemView;

/**
 * A labelled tool button of the beauty editor (icon above text, tinted by selection).
 */
public class BeautyAdjutItemView extends MNewItemView {

    public BeautyAdjutItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BeautyAdjutItemView(Context context) {
        super(context);
    }
}
