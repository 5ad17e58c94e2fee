/*
 * Draws image through a matrix rebuilt on every onDraw from the last scale and photo point given
 * to updateDetailViewPos. The chosen point therefore always lands at the view's centre, under a
 * white cross. Nothing is drawn until setImage supplies a bitmap.
 */
package com.garreza.appui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Magnifier shown while an eye marker is dragged: the photo around a photo point, twice as large
 * as on screen, with a cross at the point.
 */
public class ImageDetailView extends View {
    private Bitmap image;
    private float scale = 1f;
    private int bitmapX, bitmapY;
    private final Matrix matrix = new Matrix();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public ImageDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(2f);
    }

    public void setImage(Bitmap bitmap) {
        image = bitmap;
        invalidate();
    }

    /** scale: screen pixels per photo pixel; (bitmapX, bitmapY): the point to centre. */
    public void updateDetailViewPos(float scale, int bitmapX, int bitmapY) {
        this.scale = scale;
        this.bitmapX = bitmapX;
        this.bitmapY = bitmapY;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (image == null) {
            return;
        }
        // The 0.01 floor keeps a zero or negative scale from collapsing the matrix.
        float zoom = Math.max(scale, 0.01f) * 2;
        matrix.setScale(zoom, zoom);
        // For example, scale 0.5 gives zoom 1. In a 200x200 view the point (300, 400) is moved by
        // (100 - 300, 100 - 400) = (-200, -300), landing at (100, 100).
        matrix.postTranslate(getWidth() / 2f - bitmapX * zoom, getHeight() / 2f - bitmapY * zoom);
        // Black fills whatever area the shifted photo does not cover near its edges.
        canvas.drawColor(Color.BLACK);
        canvas.drawBitmap(image, matrix, paint);
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        canvas.drawLine(cx - 10, cy, cx + 10, cy, paint);
        canvas.drawLine(cx, cy - 10, cx, cy + 10, paint);
    }
}
