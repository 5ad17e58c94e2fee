/*
 * Draws a decoded GIF Movie, choosing the frame from the time elapsed since the first draw and
 * stretching it to the view's size. setShowDimension fixes the measured size; without it the view
 * takes the GIF's own size. Each draw of an animated GIF requests another, so it loops while
 * visible.
 */
package com.garreza.tgifview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.view.View;

import java.io.InputStream;

/**
 * Plays an animated GIF resource, scaled to the size given by setShowDimension.
 */
public class TGifView extends View {
    private Movie movie;
    private int showWidth;
    private int showHeight;
    private long startTime;

    public TGifView(Context context) {
        super(context);
        // Movie draws only on a software canvas.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public void setShowDimension(int width, int height) {
        showWidth = width;
        showHeight = height;
        requestLayout();
    }

    public void setGifImage(int resId) {
        try (InputStream in = getResources().openRawResource(resId)) {
            // If decoding fails, movie is null and onDraw draws nothing; try-with-resources closes
            // the stream either way.
            movie = Movie.decodeStream(in);
        } catch (Exception e) {
            movie = null;
        }
        // Resets the clock, so the new GIF starts from its first frame on the next draw.
        startTime = 0;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (showWidth > 0 && showHeight > 0) {
            setMeasuredDimension(showWidth, showHeight);
        } else if (movie != null) {
            setMeasuredDimension(movie.width(), movie.height());
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (movie == null || movie.width() <= 0 || movie.height() <= 0) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (startTime == 0) {
            startTime = now;
        }
        int duration = movie.duration();
        // Elapsed time modulo the duration loops the animation; with a duration of 1200 ms and
        // 2500 ms elapsed, the time is 100. A zero duration always shows time 0.
        movie.setTime(duration > 0 ? (int) ((now - startTime) % duration) : 0);
        canvas.save();
        // X and y are scaled separately, so the aspect ratio is not kept; a 100x50 GIF in a
        // 200x200 view is scaled by 2 and 4.
        canvas.scale((float) getWidth() / movie.width(), (float) getHeight() / movie.height());
        movie.draw(canvas, 0, 0);
        canvas.restore();
        if (duration > 0) {
            // A GIF with no duration is drawn once and no further frames are requested.
            postInvalidateOnAnimation();
        }
    }
}
