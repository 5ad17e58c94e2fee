package com.garreza.appui;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * An ImageView that its parent can pan (one finger) and zoom (two fingers) by forwarding touches
 * to setViewTouchEvent, once setUseMatrix has switched it to matrix scaling.
 */
public class NewTouchImageView extends ImageView {
    private static final int NONE = 0, DRAG = 1, ZOOM = 2;

    private boolean useMatrix;
    private final Matrix matrix = new Matrix();
    private final Matrix savedMatrix = new Matrix();
    private final PointF start = new PointF();
    private final PointF mid = new PointF();
    private float startDistance;
    private int mode = NONE;

    public NewTouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Starts matrix scaling, fitting the image to the view as fitCenter did. */
    public void setUseMatrix() {
        useMatrix = true;
        Drawable drawable = getDrawable();
        if (drawable != null && getWidth() > 0 && getHeight() > 0) {
            matrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        }
        setScaleType(ScaleType.MATRIX);
        setImageMatrix(matrix);
    }

    /** Pans or zooms by the touch; false while matrix scaling is off. */
    public boolean setViewTouchEvent(MotionEvent event) {
        if (!useMatrix) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                savedMatrix.set(matrix);
                start.set(event.getX(), event.getY());
                mode = DRAG;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                startDistance = spacing(event);
                if (startDistance > 10f) {
                    savedMatrix.set(matrix);
                    mid.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                    mode = ZOOM;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    matrix.set(savedMatrix);
                    matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
                } else if (mode == ZOOM && event.getPointerCount() > 1) {
                    float distance = spacing(event);
                    if (distance > 10f) {
                        matrix.set(savedMatrix);
                        float scale = distance / startDistance;
                        matrix.postScale(scale, scale, mid.x, mid.y);
                    }
                }
                setImageMatrix(matrix);
                break;
            default:
                mode = NONE;
                break;
        }
        return true;
    }

    private static float spacing(MotionEvent event) {
        if (event.getPointerCount() < 2) {
            return 0;
        }
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }
}
