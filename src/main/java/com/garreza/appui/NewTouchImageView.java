/*
 * Pan and zoom start only after setUseMatrix creates the ImageTouchHelper. From then on the parent
 * passes each MotionEvent to setViewTouchEvent, and the view's own touch listener is cleared.
 */
package com.garreza.appui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import unnamed.ImageTouchHelper;

/**
 * An ImageView that its parent can pan (one finger) and zoom (two fingers) by forwarding touches
 * to setViewTouchEvent, once setUseMatrix has switched it to matrix scaling.
 */
public class NewTouchImageView extends ImageView {
    private ImageTouchHelper touchHelper;

    public NewTouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Starts matrix scaling, fitting the image to the view as fitCenter did. */
    public void setUseMatrix() {
        touchHelper = new ImageTouchHelper(this);
        // The touches come from the parent through setViewTouchEvent.
        setOnTouchListener(null);
        // The helper fits the image on the next layout pass.
        requestLayout();
    }

    /** Pans or zooms by the touch; false while matrix scaling is off. */
    public boolean setViewTouchEvent(MotionEvent event) {
        // Before setUseMatrix, touchHelper is null, so the touch is reported as unhandled and the
        // parent may use it.
        return touchHelper != null && touchHelper.onTouch(this, event);
    }
}
