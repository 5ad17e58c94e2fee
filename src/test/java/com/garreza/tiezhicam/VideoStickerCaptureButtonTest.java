/*
 * Drives the capture button with raw touch events and records which CaptureListener callbacks
 * fire. A short press fires onCaptureClicked. A long press in video mode fires onStartCapture and
 * then onEndCapture on release. With video mode off, the same long press is again a photo. The
 * main looper is advanced between down and up so delayed hold detection posted by the button can
 * run.
 */
package com.garreza.tiezhicam;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class VideoStickerCaptureButtonTest {

    @Test
    public void tapTakesAPhotoHoldRecordsOnlyInVideoMode() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VideoStickerCaptureButton button = new VideoStickerCaptureButton(activity, null);
        activity.setContentView(button);
        List<String> heard = new ArrayList<>();
        button.setListener(new VideoStickerCaptureButton.CaptureListener() {
            public void onCaptureClicked() { heard.add("photo"); }
            public void onStartCapture() { heard.add("start"); }
            public void onEndCapture() { heard.add("end"); }
        });
        button.setClickCap(true);
        button.setIsVideoCap(true);

        // The threshold between a tap and a hold lies between these two durations: 100 ms counts
        // as a tap and 1000 ms as a hold.
        press(button, 100);
        press(button, 1000);
        button.setIsVideoCap(false);
        press(button, 1000);
        // Trace: 100 ms gives photo, 1000 ms in video mode gives start then end, and 1000 ms after
        // video mode is switched off gives photo.
        assertEquals("[photo, start, end, photo]", heard.toString());
    }

    /**
     * Sends DOWN, runs main-looper work due within ms, then sends UP stamped ms later. Both events
     * are at (10,10), so the release stays inside the button and is not taken as a cancel.
     */
    private static void press(VideoStickerCaptureButton button, long ms) {
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
        button.dispatchTouchEvent(MotionEvent.obtain(0, ms, MotionEvent.ACTION_UP, 10, 10, 0));
    }
}
