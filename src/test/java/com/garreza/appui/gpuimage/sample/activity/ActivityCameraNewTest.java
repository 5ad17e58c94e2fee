/*
 * Robolectric tests of the ActivityCameraNew capture screen, with native graphics and two shadow
 * cameras: id 0 faces back at 90 degrees and id 1 faces front at 270. start() builds the activity,
 * drains the looper and caches the activity, decor view and GL preview in fields, so it must run
 * before any helper. Tests drive the screen by shown text, raw touches, key events, and NV21
 * frames fed to the preview callback. Each shot is read back from the JPEG the screen writes,
 * after waiting for the next screen to open. Restart tests destroy one controller and start
 * another to show that choices persist in storage.
 */
package com.garreza.appui.gpuimage.sample.activity;

import static com.evvemex.editor.you.makeup.beauty.camera.Views.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evvemex.editor.you.makeup.beauty.camera.R;
import com.garreza.ad.FotoAdFactory;
import com.garreza.appui.newui.FotoMakeUpActivity;
import com.garreza.appui.newui.MNewFotoBeautyActivity;
import com.garreza.appui.newui.SelfieCaptureFragment;
import com.garreza.filter.FilterCaptureFragment;
import com.garreza.makeup.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import jp.co.cyberagent.android.gpuimage.camera.export.BeautyCameraGLSurfaceView;
import unnamed.PermissionUtil;
import unnamed.PrefsUtil;
import unnamed.RewardAdDialog;
import unnamed.SettingDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ActivityCameraNewTest {
    /**
     * Set by start() and replaced on every call, so after a restart the helpers act on the newest
     * activity.
     */
    private ActivityCameraNew activity;
    private View root;
    private BeautyCameraGLSurfaceView preview;

    @Before
    public void twoCameras() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // The tests expect the back preview to be turned by this 90 degrees; the settings test
        // adds a 90 degree correction on top to reach 180.
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(1, front);
    }

    private ActivityController<ActivityCameraNew> start(Intent intent) {
        ActivityController<ActivityCameraNew> controller = Robolectric.buildActivity(ActivityCameraNew.class, intent).setup();
        ShadowLooper.idleMainLooper();
        activity = controller.get();
        root = activity.getWindow().getDecorView();
        preview = root.findViewById(R.id.cameraPreview_surfaceView);
        return controller;
    }

    private void click(String text) {
        find(root, text).performClick();
        // One second of looper time lets the messages and delays posted by the click run before
        // the next step.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** Taps the filter cell named name in the strip. */
    private void tapFilter(String name) {
        ((View) find(root.findViewById(R.id.cam_filter_container), name).getParent().getParent()).performClick();
    }

    /**
     * A tap followed by one second of looper time. tapFilter alone is used where the test must see
     * the immediate result, such as the reward dialog of a locked filter.
     */
    private void pickFilter(String name) {
        tapFilter(name);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** Hands the camera a uniform reddish NV21 preview frame. */
    private void feedFrame() {
        // The buffer is sized from the preview size the screen set on the opened camera. The shot
        // tests expect that size to be 640x480.
        Camera.Size size = preview.getCamera().getParameters().getPreviewSize();
        // NV21 is a full-size Y plane followed by interleaved V/U at quarter resolution, w*h*3/2
        // bytes in total. For 640x480 that is 307200 + 153600 = 460800 bytes.
        byte[] nv21 = new byte[size.width * size.height * 3 / 2];
        for (int i = 0; i < nv21.length; i++) {
            // Luma is 120 everywhere. In the chroma plane, even bytes are V = 190 and odd bytes U
            // = 90, which gives more red than blue; the Beauty check later tests red > blue + 20.
            nv21[i] = (byte) (i < size.width * size.height ? 120 : (i % 2 == 0 ? 190 : 90));
        }
        // Calls the preview callback the screen registered on the camera, as if the camera had
        // delivered this frame.
        shadowOf(preview.getCamera()).invokePreviewCallback(nv21);
    }

    private File photoFile() {
        // awaitPhoto decodes this file as JPEG whatever its extension.
        return new File(activity.getExternalFilesDir(null), "camphoto.bat");
    }

    /** Waits until the host has the saved photo and opens the next screen of the mode; returns the photo. */
    private Bitmap awaitPhoto() throws Exception {
        // Polls at most 1000 times with 10 ms real sleeps, roughly 10 s, so work on other threads
        // can progress between looper drains. It stops once an editor was started or the filter
        // fragment is shown. The file is read either way, so a timeout shows up as a missing or
        // undecodable file.
        for (int i = 0; i < 1000 && !editorStarted() && !(shownFragment() instanceof FilterCaptureFragment); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        byte[] jpeg = Files.readAllBytes(photoFile().toPath());
        return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
    }

    /** Shoots a fed frame; returns the middle pixel of the saved photo. */
    private int shotPixel() throws Exception {
        feedFrame();
        root.findViewById(R.id.btn_selfie_capture).performClick();
        // (240, 320) is the centre of the upright 480x640 photo.
        return awaitPhoto().getPixel(240, 320);
    }

    /** Whether the host started an editor; drops the system's permission requests on the way. */
    private boolean editorStarted() {
        Intent next;
        // Started intents with no component are the permission requests. They are popped off, and
        // the first intent that names a class is only peeked, so it stays queued for the test to
        // read.
        while ((next = shadowOf(activity).peekNextStartedActivity()) != null && next.getComponent() == null) {
            shadowOf(activity).getNextStartedActivity();
        }
        return next != null;
    }

    private android.support.v4.app.Fragment shownFragment() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.camera_fragment_container);
    }

    private void tapPreview() {
        // DOWN and UP 50 ms apart at the same point (100, 300) make one short tap on the preview.
        long now = SystemClock.uptimeMillis();
        preview.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 300, 0));
        preview.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 100, 300, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void theHomeCameraEntryOpensTheCaptureScreenOnTheFrontCamera() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.home_camera).performClick();
        // Starts the camera screen with the exact intent the home button fired, so any extras that
        // button set apply here.
        start(shadowOf(home).getNextStartedActivity());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.camera_fragment_container)
                instanceof SelfieCaptureFragment);
        assertTrue(preview.isFrontFacing());
        assertTrue(shadowOf(preview.getCamera()).isPreviewing());
        assertTrue(find(root, "Beauty").isSelected());
    }

    @Test
    public void theShutterSavesTheFrameThroughTheChosenFilterUprightAndTheFilterScreenOpens() throws Exception {
        // A bare intent starts the screen with its defaults. The tests rely on those being the
        // front camera and the Beauty tab.
        start(new Intent());
        click("Filter");
        pickFilter("B&W");
        feedFrame();
        root.findViewById(R.id.btn_selfie_capture).performClick();
        Bitmap photo = awaitPhoto();
        assertTrue(shownFragment() instanceof FilterCaptureFragment);
        // The 640x480 camera frame is rotated a quarter turn, so width and height swap.
        assertEquals("640x480 frame turned upright", 480, photo.getWidth());
        assertEquals(640, photo.getHeight());
        int pixel = photo.getPixel(240, 320);
        // A grey pixel has equal channels; the tolerance of 3 allows for JPEG rounding.
        assertEquals("black and white", Color.red(pixel), Color.blue(pixel), 3);
        // Green above the frame's luma of 120 shows the beauty step still ran beneath the filter.
        assertTrue("the beauty level lightens the frame's luma 120", Color.green(pixel) > 125);
    }

    @Test
    public void aVolumeKeyCountsDownThreeTwoOneThenShoots() throws Exception {
        start(new Intent());
        feedFrame();
        // Volume up acts as a shutter and starts the countdown, which shows the 3 image first.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        ShadowLooper.idleMainLooper();
        ImageView counter = root.findViewById(R.id.delay_image_view);
        assertEquals(R.drawable.gr_counter3, shadowOf(counter.getBackground()).getCreatedFromResId());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // A second press restarts the countdown. One second later the counter therefore shows 2,
        // not 1.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("a second press counts down from the start", R.drawable.gr_counter2,
                shadowOf(counter.getBackground()).getCreatedFromResId());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(R.drawable.gr_counter1, shadowOf(counter.getBackground()).getCreatedFromResId());
        // Two seconds into the restarted countdown nothing has been written yet; the shot comes
        // one second later.
        assertFalse(photoFile().exists());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(480, awaitPhoto().getWidth());
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals("a Beauty photo opens the beauty editor on the camera shot",
                MNewFotoBeautyActivity.class.getName(), editor.getComponent().getClassName());
        // Source 1 marks the camera shot as the editor's input. The makeup tests open their files
        // with source 2.
        assertEquals(1, editor.getIntExtra(FotoMakeUpActivity.sourceFromWhereKey, 0));
    }

    @Test
    public void theTimerSwitchedOnBeforeARestartDelaysTheNextPhoto() {
        ActivityController<ActivityCameraNew> first = start(new Intent());
        click("Settings");
        // The delay switch is turned on, then the first activity is destroyed and a new one
        // started, so the timer must have been read back from storage.
        ShadowDialog.getLatestDialog().findViewById(R.id.setting_delay_capture).performClick();
        first.pause().stop().destroy();
        start(new Intent());
        feedFrame();
        root.findViewById(R.id.btn_selfie_capture).performClick();
        ShadowLooper.idleMainLooper();
        ImageView counter = root.findViewById(R.id.delay_image_view);
        assertEquals(R.drawable.gr_counter3, shadowOf(counter.getBackground()).getCreatedFromResId());
        assertFalse(photoFile().exists());
    }

    @Test
    public void withTapCaptureOnATapOnThePreviewShoots() throws Exception {
        // Stores true under PermissionUtil.SCREEN_CAPTURE before start. This is the setting the
        // test needs on for a single tap on the preview to shoot.
        PermissionUtil.put(PermissionUtil.SCREEN_CAPTURE, RuntimeEnvironment.getApplication(), true);
        start(new Intent());
        feedFrame();
        tapPreview();
        // A height of 640 shows that the tap alone saved a full upright shot.
        assertEquals(640, awaitPhoto().getHeight());
    }

    @Test
    public void tabsSwitchModesAndSlideTheFilterPanel() throws Exception {
        start(new Intent());
        View tools = root.findViewById(R.id.cameratoolcontianer);
        click("Filter");
        pickFilter("B&W");
        assertEquals(View.VISIBLE, tools.getVisibility());
        assertEquals(root.findViewById(R.id.selfie_capture_layout).getHeight(),
                ((FrameLayout.LayoutParams) tools.getLayoutParams()).bottomMargin);
        // The chosen tab is stored under TAB_GROUP.
        assertEquals("Filter", PermissionUtil.get(PermissionUtil.TAB_GROUP, activity, ""));
        // a swipe to the left on the capture bar moves to the next tab
        View bar = root.findViewById(R.id.selfie_capture_container);
        long now = SystemClock.uptimeMillis();
        // The swipe runs from x 400 to x 100 within 100 ms, 300 px to the left at y 2 near the
        // bar's top edge.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 400, 2, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 100, 2, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(find(root, "Beauty").isSelected());
        assertEquals(View.INVISIBLE, tools.getVisibility());
        int pixel = shotPixel();
        assertTrue("Beauty drops the filter", Color.red(pixel) > Color.blue(pixel) + 20);
    }

    @Test
    public void aPickedFilterGoesToThePreviewAndIsThereNextTime() throws Exception {
        ActivityController<ActivityCameraNew> first = start(new Intent());
        click("Filter");
        pickFilter("B&W");
        first.pause().stop().destroy();
        start(new Intent());
        // Extra looper time lets the restored filter reach the GL preview before the shot.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        int pixel = shotPixel();
        // Equal red and blue in the new activity's shot shows that B&W was stored and applied
        // again after the restart.
        assertEquals("black and white", Color.red(pixel), Color.blue(pixel), 3);
    }

    @Test
    public void aLockedFilterAsksForARewardedAdWhichUnlocksItForGood() throws Exception {
        ActivityController<ActivityCameraNew> first = start(new Intent());
        click("Filter");
        // No idling after the tap, so the dialog it opened is still the latest one.
        tapFilter("Film");
        assertTrue(ShadowDialog.getLatestDialog() instanceof RewardAdDialog);
        // Marks the shared reward ad as loaded so the unlock button goes ahead. The field is
        // static and stays set for any later code in the same process.
        FotoAdFactory.rewardAd.isLoaded = true;
        ShadowDialog.getLatestDialog().findViewById(unnamed.R.id.dlg_reward_ad_unlock_ok_txt).performClick();
        // The unlock stores false under the filter's name; the locked check reads that key with a
        // default of true.
        assertFalse(PrefsUtil.getBoolean(activity, "Film", true));
        // Taken right after the unlock, before any pick, so it serves as the unfiltered baseline.
        int unfiltered = shotPixel();
        first.pause().stop().destroy();
        start(new Intent());
        // After a restart the filter is picked like any other, since the unlock was stored.
        pickFilter("Film");
        assertNotEquals("applied once unlocked, not while locked", unfiltered, shotPixel());
    }

    @Test
    public void flashCyclesItsIconsOnTheFrontCameraAndSetsTheBackCamerasMode() {
        // A throwaway open of the back camera sets its supported flash modes before the screen
        // opens it.
        Camera back = Camera.open(0);
        shadowOf(back.getParameters()).setSupportedFlashModes("auto", "off", "on", "torch");
        back.release();
        start(new Intent());
        ImageView flash = root.findViewById(R.id.btn_selfie_flash);
        // From the start, three taps step the icon through off, then on, then auto.
        int[] icons = {R.drawable.btn_flash_off, R.drawable.btn_flash_on, R.drawable.btn_flash_auto};
        for (int icon : icons) {
            flash.performClick();
            assertEquals(icon, shadowOf(flash.getDrawable()).getCreatedFromResId());
        }
        click("Switch");
        assertFalse(preview.isFrontFacing());
        flash.performClick();
        // On the back camera a single tap sets the camera's flash mode to off and shows the
        // matching icon.
        assertEquals("off", preview.getCamera().getParameters().getFlashMode());
        assertEquals(R.drawable.btn_flash_off, shadowOf(flash.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void onTheBackCameraATapAsksTheHostToFocus() {
        start(new Intent());
        click("Switch");
        // Switching from the default front camera opened id 0, the back camera.
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertEquals(View.INVISIBLE, root.findViewById(R.id.view_switchcam_use).getVisibility());
        tapPreview();
        // On the back camera a tap on the preview calls the camera's autoFocus.
        assertTrue(shadowOf(preview.getCamera()).hasRequestedAutoFocus());
    }

    @Test
    public void theSettingsDialogKeepsItsSwitchesAndCorrectTurnsThePreview() {
        start(new Intent());
        click("Switch");
        click("Settings");
        SettingDialog dialog = (SettingDialog) ShadowDialog.getLatestDialog();
        // Turns the delay switch on and setting_item_1 off; the asserts then read both values back
        // from storage.
        dialog.findViewById(R.id.setting_delay_capture).performClick();
        dialog.findViewById(R.id.setting_item_1).performClick();
        assertTrue(PermissionUtil.get(PermissionUtil.DELAY_CAPTURE, activity, false));
        assertFalse(PermissionUtil.get(PermissionUtil.SETTING_ITEM_1, activity, true));
        dialog.dismiss();
        click("Settings");
        dialog = (SettingDialog) ShadowDialog.getLatestDialog();
        // Reopening the dialog loads the stored switches back into its checkboxes.
        assertTrue(((CheckBox) dialog.findViewById(R.id.setting_delay_capture)).isChecked());
        assertFalse(((CheckBox) dialog.findViewById(R.id.setting_item_1)).isChecked());
        dialog.findViewById(R.id.setting_correct).performClick();
        // Correct adds 90 to the stored back rotation, raising it from 0 to 90.
        assertEquals(90, PermissionUtil.get(PermissionUtil.KEY_BACK_ROTATION, activity, 0));
        // The back sensor's 90 plus the stored 90 correction gives 180.
        assertEquals("the back camera's upright 90 plus the correction", 180, shadowOf(preview.getCamera()).getDisplayOrientation());
    }
}
