/*
 * Tells photo taps from video holds on one round button. ACTION_DOWN presses the button and, in
 * video mode, schedules holdStart after HOLD_MS. If the finger lifts first, resetButton cancels it
 * and the release counts as a tap. Once holdStart has run, the release ends the recording instead.
 * onDraw shows the recording, video and pressed states set along this path.
 */
package com.garreza.tiezhicam;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Round capture button. A tap takes a photo (when click capture is on); in video mode holding it
 * for HOLD_MS starts a recording, which ends when it is let go.
 */
public class VideoStickerCaptureButton extends FrameLayout {
    public interface CaptureListener {
        void onCaptureClicked();

        void onStartCapture();

        void onEndCapture();
    }

    /**
     * Milliseconds the finger must stay down before a recording starts.
     */
    static final int HOLD_MS = 300;

    private CaptureListener listener;
    private boolean clickCap;
    private boolean videoCap;
    private boolean recording;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Runnable holdStart = new Runnable() {
        @Override
        public void run() {
            recording = true;
            invalidate();
            if (listener != null) {
                listener.onStartCapture();
            }
        }
    };

    public VideoStickerCaptureButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // FrameLayout skips onDraw by default; this turns it on so the circles are drawn.
        setWillNotDraw(false);
    }

    public void setListener(CaptureListener listener) {
        this.listener = listener;
    }

    public void setClickCap(boolean clickCap) {
        this.clickCap = clickCap;
    }

    public void setIsVideoCap(boolean isVideo) {
        videoCap = isVideo;
        invalidate();
    }

    /** Back to the idle look, without telling the listener. */
    public void resetButton() {
        removeCallbacks(holdStart);
        recording = false;
        setPressed(false);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                if (videoCap) {
                    // Nothing is scheduled in photo mode, so holding the button there never
                    // records.
                    postDelayed(holdStart, HOLD_MS);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Read before resetButton clears it, to know whether this release ends a
                // recording.
                boolean wasRecording = recording;
                resetButton();
                if (wasRecording) {
                    if (listener != null) {
                        listener.onEndCapture();
                    }
                } else if (event.getActionMasked() == MotionEvent.ACTION_UP && clickCap && listener != null) {
                    listener.onCaptureClicked();
                }
                return true;
        }
        // Returning true for every action keeps this view receiving the rest of the gesture after
        // ACTION_DOWN.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The radius is half the shorter side; a 200x160 button gives 80.
        float r = Math.min(getWidth(), getHeight()) / 2f;
        paint.setColor(Color.WHITE);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, paint);
        // inner disc: red while recording, pink in video mode, grey in photo mode
        paint.setColor(recording ? 0xFFE53935 : videoCap ? 0xFFFF4081 : 0xFFBDBDBD);
        // The inner disc shrinks while pressed or recording; with r = 80 it is 48 instead of 64.
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r * (isPressed() || recording ? 0.6f : 0.8f), paint);
    }
}
