/*
 * Drives the Filter tab of the camera screen from end to end. Setup registers a front camera,
 * feeds one synthetic preview frame, presses capture and waits until FilterCaptureFragment
 * replaces the camera in the fragment container. Each test then works on that fragment's view: it
 * picks, swipes and holds filters, changes the strength, saves, shares or goes back. It checks the
 * shown bitmaps, the FilterManager selection, the dialogs and the return to the camera. Renders
 * run behind a progress dialog, so settle polls with short real sleeps until that dialog closes.
 * Native graphics mode makes bitmap pixels real, so the colour checks compare actual pixel values.
 */
package com.garreza.filter;

import static com.evvemex.editor.you.makeup.beauty.camera.Views.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.evvemex.editor.you.makeup.beauty.camera.R;
import com.garreza.appui.gpuimage.sample.activity.ActivityCameraNew;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import jp.co.cyberagent.android.gpuimage.camera.export.BeautyCameraGLSurfaceView;
import unnamed.BeautyManager;
import unnamed.FilterManager;
import unnamed.RewardAdDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FilterCaptureFragmentTest {
    private ActivityCameraNew activity;
    private BeautyCameraGLSurfaceView preview;
    private View screen;

    /** Takes a photo in the Filter tab of the camera; the filter screen opens on it. */
    @Before
    public void takeAFilterPhoto() throws Exception {
        // Robolectric has no cameras by default, so id 0 is registered as a front camera with
        // orientation 270 for the preview to open.
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(0, front);
        activity = Robolectric.buildActivity(ActivityCameraNew.class).setup().get();
        ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView();
        preview = root.findViewById(R.id.cameraPreview_surfaceView);
        find(root, "Filter").performClick();
        // A second of looper time lets the tab switch and the camera opening finish, so getCamera
        // returns a camera with parameters.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Camera.Size size = preview.getCamera().getParameters().getPreviewSize();
        // NV21 holds a full luma plane followed by interleaved chroma at quarter resolution, so it
        // needs width*height*3/2 bytes: a 640x480 preview needs 460800. Luma is a flat 120. Chroma
        // alternates 190 at even indices and 90 at odd ones, which in NV21's V-then-U order tints
        // the frame red, as the first test asserts.
        byte[] nv21 = new byte[size.width * size.height * 3 / 2];
        for (int i = 0; i < nv21.length; i++) {
            nv21[i] = (byte) (i < size.width * size.height ? 120 : (i % 2 == 0 ? 190 : 90));
        }
        // Delivers the frame through the preview callback, which is the image the capture button
        // turns into the photo.
        shadowOf(preview.getCamera()).invokePreviewCallback(nv21);
        root.findViewById(R.id.btn_selfie_capture).performClick();
        // Polls up to 1000 times with 10 ms sleeps until the container holds the filter fragment.
        for (int i = 0; i < 1000 && !(shown() instanceof FilterCaptureFragment); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        screen = shown().getView();
        // The first render of the photo also runs behind the progress dialog, so each test starts
        // with it done.
        settle();
    }

    /**
     * Returns the fragment now in the camera container: the camera screen while previewing, or
     * FilterCaptureFragment after a capture.
     */
    private android.support.v4.app.Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.camera_fragment_container);
    }

    /** Runs the posted work until the progress dialog of a render has closed. */
    private void settle() throws Exception {
        // A second of looper time starts the render. The loop then gives the background work real
        // time until the dialog stops showing, for at most 1000 rounds.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        for (int i = 0; i < 1000 && ShadowDialog.getLatestDialog().isShowing(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    /**
     * Clicks the grandparent of the view that find returns for the filter name, then waits for
     * that filter's render.
     */
    private void pick(String filter) throws Exception {
        ((View) find(screen, filter).getParent().getParent()).performClick();
        settle();
    }

    /**
     * Assumes the ImageView with this id holds a BitmapDrawable and returns its bitmap, so pixels
     * can be read.
     */
    private Bitmap shown(int id) {
        return ((BitmapDrawable) ((ImageView) screen.findViewById(id)).getDrawable()).getBitmap();
    }

    /**
     * Sends one touch event at y 200 to the photo container, with a down time of 0 and the
     * caller's event time.
     */
    private void touch(int action, float x, long time) {
        screen.findViewById(R.id.imagecontaier).dispatchTouchEvent(MotionEvent.obtain(0, time, action, x, 200, 0));
    }

    /**
     * Moves from x 300 to x 50 over 30 ms. That is a 250 pixel drag to the left, which the
     * container turns into a step to the next filter.
     */
    private void swipeLeft() throws Exception {
        long t = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, 300, t);
        touch(MotionEvent.ACTION_MOVE, 200, t + 10);
        touch(MotionEvent.ACTION_MOVE, 100, t + 20);
        touch(MotionEvent.ACTION_UP, 50, t + 30);
        settle();
    }

    /**
     * Waits for the fragment to leave the container, then checks that the camera preview runs
     * again.
     */
    private void awaitCamera() throws Exception {
        for (int i = 0; i < 1000 && shown() instanceof FilterCaptureFragment; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertFalse(shown() instanceof FilterCaptureFragment);
        assertTrue("the camera goes on", shadowOf(preview.getCamera()).isPreviewing());
    }

    @Test
    public void pickingAndSwipingFiltersChangesTheShownPhoto() throws Exception {
        // The pixel at (240, 320) of the captured bitmap, before any filter, is the reference for
        // the colour checks.
        int original = BeautyManager.getInstance().getCameraBitmap().getPixel(240, 320);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.bottomcontainer).getVisibility());
        pick("B&W");
        int bw = shown(R.id.imageview1).getPixel(240, 320);
        assertTrue("reddish photo", Color.red(original) > Color.blue(original) + 20);
        // A tolerance of 3 allows for rounding in the grey conversion, where red and blue should
        // match.
        assertEquals("black and white", Color.red(bw), Color.blue(bw), 3);
        swipeLeft();
        assertTrue("a swipe to the left selects the next filter", FilterManager.getInstance().getFilter("Candy").selected);
        // The Candy render must give a different pixel than B&W at the same point.
        assertNotEquals(bw, shown(R.id.imageview1).getPixel(240, 320));
    }

    @Test
    public void holdingThePhotoShowsTheOriginal() {
        // This is a press with no release. After 300 ms of looper time the hold handling hides the
        // filtered overlay and shows the source bitmap.
        touch(MotionEvent.ACTION_DOWN, 100, SystemClock.uptimeMillis());
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.imageview1).getVisibility());
        // assertSame requires the very bitmap object held by BeautyManager, not an equal one.
        assertSame(BeautyManager.getInstance().getCameraBitmap(), shown(R.id.srcimageview));
        touch(MotionEvent.ACTION_UP, 100, SystemClock.uptimeMillis());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.imageview1).getVisibility());
    }

    @Test
    public void theStrengthBarOfTheSelectedFilterChangesTheOverlay() throws Exception {
        // The first pick selects Warm at an overlay alpha of 0.7. Picking the already selected
        // filter again shows its strength bar.
        pick("Warm");
        assertEquals(0.7f, screen.findViewById(R.id.imageview1).getAlpha(), 0.001f);
        pick("Warm");
        View bar = screen.findViewById(R.id.filter_level_bar);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // One DPAD_LEFT step takes alpha from 0.7 to 0.65, so a step of the bar is worth 0.05.
        bar.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        assertEquals(0.65f, screen.findViewById(R.id.imageview1).getAlpha(), 0.001f);
    }

    @Test
    public void okSavesTheImageScansItAndReturnsToTheCamera() throws Exception {
        screen.findViewById(R.id.layout_ok).performClick();
        awaitCamera();
        // Exactly one JPEG must appear under Pictures/SelfieCamera on external storage.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "Pictures/SelfieCamera").listFiles();
        assertEquals(1, saved.length);
        byte[] jpeg = Files.readAllBytes(saved[0].toPath());
        // The saved width must equal the photo container's width, so the image is saved at the
        // container's size.
        assertEquals(screen.findViewById(R.id.imagecontaier).getWidth(), BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).getWidth());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved[0].getPath()));
    }

    @Test
    public void downSharesTheFilteredImage() throws Exception {
        screen.findViewById(R.id.layout_down).performClick();
        // The started activity carries the ACTION_SEND intent inside EXTRA_INTENT, as a chooser
        // intent does.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // (left open: Robolectric cannot close a provider's file descriptor on Java 17)
        InputStream in = activity.getContentResolver().openInputStream(uri);
        // The shared image must decode to the photo container's height.
        assertEquals(screen.findViewById(R.id.imagecontaier).getHeight(), BitmapFactory.decodeStream(in).getHeight());
    }

    @Test
    public void theBackKeyReturnsToTheCamera() throws Exception {
        // Both key events are needed because Activity handles Back when the key is released.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        awaitCamera();
        assertFalse("the camera screen stays", activity.isFinishing());
    }

    @Test
    public void swipingOntoALockedFilterAsksForAnAdAndKeepsThePosition() throws Exception {
        pick("Vintage");
        swipeLeft();
        assertTrue(ShadowDialog.getLatestDialog() instanceof RewardAdDialog);
        assertFalse(FilterManager.getInstance().getFilter("Sunset").selected);
        assertFalse("nothing is selected until the reward", FilterManager.getInstance().getFilter("Vintage").selected);
    }
}
