/*
 * Records selfie clips from the home screen's video entry under Robolectric, with every device
 * part simulated. There are two shadow cameras, a video encoder that keeps one byte per frame, an
 * audio encoder that copies sound, and a microphone source that yields 'A' bytes. Frames are
 * pushed by hand through the camera's preview callback. Each clip file is then read back, so frame
 * count and frame colour can be checked byte by byte. Setup runs before each test. openVideoScreen
 * must run before any helper that uses activity, root or preview, and a second call replaces all
 * three.
 */
package com.garreza.appui.newui;

import static com.evvemex.editor.you.makeup.beauty.camera.Views.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.media.AudioRecord;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.support.v4.content.FileProvider;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evvemex.editor.you.makeup.beauty.camera.R;
import com.garreza.appui.gpuimage.sample.activity.ActivityCameraNew;
import com.garreza.makeup.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Arrays;

import jp.co.cyberagent.android.gpuimage.camera.export.BeautyCameraGLSurfaceView;
import jp.co.cyberagent.android.gpuimage.camera.export.CameraGLSurfaceView.EnumPreviewRatio;
import unnamed.PermissionUtil;
import unnamed.RewardAdDialog;
import unnamed.StorageHelper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SelfieVideoFragmentTest {
    /**
     * Copies only the first byte of each input frame, so every encoded frame becomes one byte in
     * the clip.
     */
    private static final ShadowMediaCodec.CodecConfig.Codec LUMA = (in, out) -> {
        if (in.hasRemaining()) out.put(in.get());
    };
    private ActivityCameraNew activity;
    private View root;
    private BeautyCameraGLSurfaceView preview;
    /**
     * When true, every direct-buffer microphone read reports an error.
     */
    private boolean micBroken;

    @Before
    public void cameraCodecsAndMicrophone() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        // FileProvider keeps each authority's folders for the process; every test has its own.
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // Camera id 0 is the front camera mounted at 270 degrees; id 1 is the back camera at 90.
        front.orientation = 270;
        ShadowCamera.addCameraInfo(0, front);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(1, back);
        // The picture codec keeps a frame's first byte (its top-left luma); sound is copied.
        ShadowMediaCodec.addEncoder("video/avc", new ShadowMediaCodec.CodecConfig(1280 * 720 * 3 / 2, 16, LUMA));
        // Sound buffers are 4096 bytes in each direction and pass through whole.
        ShadowMediaCodec.addEncoder("audio/mp4a-latm", new ShadowMediaCodec.CodecConfig(4096, 4096,
                (in, out) -> out.put(in)));
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                try {
                    // Each read waits 10 ms, so sound arrives at a steady pace rather than as fast
                    // as the reader can loop.
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    // An interrupted read returns no bytes.
                    return 0;
                }
                // Every sound byte is 'A', which frameLumas later strips out to leave only frame
                // bytes.
                Arrays.fill(data, offset, offset + size, (byte) 'A');
                return size;
            }

            @Override
            public int readInDirectBuffer(ByteBuffer buffer, int size, boolean blocking) {
                // Direct-buffer reads report the full size without writing anything. While
                // micBroken is set they return AudioRecord.ERROR, which makes the microphone check
                // fail.
                return micBroken ? AudioRecord.ERROR : size;
            }
        });
    }

    /** Opens the video screen from the home screen's video entry and waits for the microphone probe. */
    private void openVideoScreen() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.home_video).performClick();
        // Starts the screen from the intent the home screen fired, so the test goes through the
        // same entry a user would.
        activity = Robolectric.buildActivity(ActivityCameraNew.class, shadowOf(home).getNextStartedActivity()).setup().get();
        root = activity.getWindow().getDecorView();
        preview = root.findViewById(R.id.cameraPreview_surfaceView);
        // One second of main-looper time, then twenty 10 ms pauses with the looper idled after
        // each (about 200 ms), lets the microphone probe finish and post its result.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        for (int i = 0; i < 20; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    private void feedFrames(int count) throws Exception {
        // The buffer is sized from the preview size the screen actually chose, so it fits whatever
        // ratio is set.
        Camera.Size size = preview.getCamera().getParameters().getPreviewSize();
        byte[] nv21 = new byte[size.width * size.height * 3 / 2];
        for (int i = 0; i < nv21.length; i++) {
            // In NV21 the first width × height bytes are luma, here all 120; the rest alternate
            // 190 on even and 90 on odd indices. A 4 × 2 frame would be eight 120s followed by
            // 190, 90, 190, 90.
            nv21[i] = (byte) (i < size.width * size.height ? 120 : (i % 2 == 0 ? 190 : 90));
        }
        for (int i = 0; i < count; i++) {
            shadowOf(preview.getCamera()).invokePreviewCallback(nv21);
            // The pause lets each frame reach the encoder before the next one. Four frames span
            // about 600 ms, past the half-second minimum a clip must reach.
            Thread.sleep(150);
        }
    }

    private void tapRecord() {
        // The same button starts and stops recording.
        root.findViewById(R.id.button_continous_record).performClick();
        ShadowLooper.idleMainLooper();
    }

    private File[] clips() {
        File[] files = StorageHelper.getVideoDir(RuntimeEnvironment.getApplication()).listFiles();
        // listFiles returns null when the folder is missing, which counts as no clips.
        return files == null ? new File[0] : files;
    }

    /** The top-left lumas of the recorded frames, in order. */
    private static byte[] frameLumas(File clip) throws Exception {
        // Every 'A' byte is dropped. What remains are the single bytes LUMA kept, one per frame,
        // in file order.
        byte[] bytes = Files.readAllBytes(clip.toPath());
        byte[] lumas = new byte[bytes.length];
        int n = 0;
        for (byte b : bytes) {
            if (b != 'A') lumas[n++] = b;
        }
        return Arrays.copyOf(lumas, n);
    }

    @Test
    public void theHomeVideoEntryRecordsAClipThatTheGalleryAndThePlayerGet() throws Exception {
        openVideoScreen();
        // The video entry opens ActivityCameraNew hosting SelfieVideoFragment.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.camera_fragment_container)
                instanceof SelfieVideoFragment);

        tapRecord();
        feedFrames(4);
        tapRecord();

        File[] clips = clips();
        assertEquals(1, clips.length);
        // Clip names are CLIPCAM, an 8-digit group and a 6-digit group, then .mp4.
        assertTrue(clips[0].getName().matches("CLIPCAM-\\d{8}-\\d{6}\\.mp4"));
        // Four fed frames give four frame bytes.
        assertEquals(4, frameLumas(clips[0]).length);
        // More than four bytes means 'A' sound bytes were written alongside the frames.
        assertTrue("sound recorded too", Files.readAllBytes(clips[0].toPath()).length > 4);
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(clips[0].getPath()));
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("video/mp4", play.getType());
        // The player intent's data ends with the clip's file name.
        assertTrue(play.getData().toString().endsWith("/" + clips[0].getName()));
        // The timer goes back to zero after stopping.
        assertEquals("00:00", ((TextView) root.findViewById(R.id.tv_movie_time)).getText().toString());
    }

    @Test
    public void aClipShorterThanHalfASecondIsDeletedWithItsToastAndTheNextOneRecords() throws Exception {
        openVideoScreen();
        tapRecord();
        // Stopping with no frames fed leaves a clip under half a second.
        tapRecord();

        assertEquals(activity.getString(R.string.video_too_short), ShadowToast.getTextOfLatestToast());
        assertEquals(0, clips().length);
        // A discarded clip starts no player.
        assertNull(shadowOf(activity).getNextStartedActivity());

        tapRecord();
        feedFrames(4);
        tapRecord();
        assertEquals(1, clips().length);
    }

    @Test
    public void aStartThatFailsIsToldAndTheNextTapRecords() throws Exception {
        // This encoder throws while being configured, so starting a recording fails.
        ShadowMediaCodec.addEncoder("video/avc", new ShadowMediaCodec.CodecConfig(16, 16, new ShadowMediaCodec.CodecConfig.Codec() {
            @Override
            public void process(ByteBuffer in, ByteBuffer out) {
            }

            @Override
            public void onConfigured(MediaFormat format, Surface surface, MediaCrypto crypto, int flags) {
                throw new IllegalStateException("no such encoder");
            }
        }));
        openVideoScreen();
        tapRecord();
        assertEquals(activity.getString(R.string.record_fail_toast), ShadowToast.getTextOfLatestToast());
        assertEquals(0, clips().length);

        // After the working encoder is registered again, the next attempt succeeds.
        ShadowMediaCodec.addEncoder("video/avc", new ShadowMediaCodec.CodecConfig(1280 * 720 * 3 / 2, 16, LUMA));
        tapRecord();
        feedFrames(4);
        tapRecord();
        assertEquals(1, clips().length);
    }

    @Test
    public void aMicrophoneThatFailedItsCheckIsCheckedAgainOnceThePermissionIsGiven() throws Exception {
        // Set before the screen opens, so the first microphone probe fails.
        micBroken = true;
        openVideoScreen();
        tapRecord();
        // With the check failed, the tap records nothing.
        assertEquals(0, clips().length);

        micBroken = false;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        // The positive button of the latest alert dialog makes the screen check the microphone
        // again, and this time the check passes.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The same wait of about 200 ms as in openVideoScreen, for the new probe.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        tapRecord();
        feedFrames(4);
        tapRecord();
        assertEquals(1, clips().length);
    }

    @Test
    public void theRatioButtonTogglesOneToOneAndFourToThreeAndTheChoiceIsKept() throws Exception {
        openVideoScreen();
        assertEquals(EnumPreviewRatio.Ratio_one2one, preview.getPreviewRatio());
        // At 1:1 the video is square.
        assertEquals(preview.mVideoWidth, preview.mVideoHeight);

        root.findViewById(R.id.button_change_scale).performClick();
        assertEquals(EnumPreviewRatio.Ratio_four2three, preview.getPreviewRatio());
        // At 4:3 the width is four thirds of the height; a 480-high video would be 640 wide.
        assertEquals(preview.mVideoHeight * 4 / 3, preview.mVideoWidth);

        // A fresh screen comes up in the ratio chosen before.
        openVideoScreen();
        assertEquals(EnumPreviewRatio.Ratio_four2three, preview.getPreviewRatio());
        root.findViewById(R.id.button_change_scale).performClick();
        assertEquals(EnumPreviewRatio.Ratio_one2one, preview.getPreviewRatio());
    }

    @Test
    public void aPickedFilterAndItsStrengthColourTheRecordedFrames() throws Exception {
        openVideoScreen();
        String vintage = activity.getString(R.string.filter_vintage);
        // The filter is found by its label text, and the clickable cell is two levels above that
        // label.
        View cell = (View) find(root.findViewById(R.id.video_filter_container), vintage).getParent().getParent();
        cell.performClick();
        ShadowLooper.idleMainLooper();
        // The choice is saved under KEY_VIDEO_FILTER as its label.
        assertEquals(vintage, PermissionUtil.get(PermissionUtil.KEY_VIDEO_FILTER, activity, ""));

        tapRecord();
        feedFrames(2);
        cell.performClick(); // the selected filter tapped again shows its strength bar
        SeekBar strength = root.findViewById(R.id.filter_level_bar);
        // Calls the bar's listener directly with progress 0, marked as a user change.
        shadowOf(strength).getOnSeekBarChangeListener().onProgressChanged(strength, 0, true);
        feedFrames(2);
        tapRecord();

        byte[] lumas = frameLumas(clips()[0]);
        assertEquals(4, lumas.length);
        assertEquals(lumas[0], lumas[1]);
        assertEquals(lumas[2], lumas[3]);
        // Frames 0–1 use the first strength and frames 2–3 the new one, so the lumas differ only
        // across the change.
        assertNotEquals("the strength changes the colour", lumas[1], lumas[2]);
    }

    @Test
    public void switchingToTheBackCameraShowsItsFlashWhichCyclesItsModes() throws Exception {
        Camera back = Camera.open(1);
        // Flash modes are set on the back camera before the screen opens it.
        shadowOf(back.getParameters()).setSupportedFlashModes("off", "auto");
        back.release();
        openVideoScreen();
        // The flash button is the second child of the top bar and stays hidden while the front
        // camera is in use.
        View flash = ((ViewGroup) root.findViewById(R.id.selfie_top_container)).getChildAt(1);
        assertEquals(View.GONE, flash.getVisibility());

        // The switch button is found by its text.
        find(root, "Switch").performClick();
        assertFalse(preview.isFrontFacing());
        assertEquals(View.INVISIBLE, root.findViewById(R.id.view_switchcam_use).getVisibility());
        assertEquals(View.VISIBLE, flash.getVisibility());
        flash.performClick();
        // One tap sets the flash to auto, the second of the two modes given.
        assertEquals("auto", preview.getCamera().getParameters().getFlashMode());
    }

    @Test
    public void aLockedFilterAsksForARewardedAdInsteadOfApplying() throws Exception {
        openVideoScreen();
        View film = find(root.findViewById(R.id.video_filter_container), activity.getString(R.string.filter_film));
        tapRecord();
        feedFrames(2);
        ((View) film.getParent().getParent()).performClick();
        // Tapping a locked filter during recording opens a RewardAdDialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof RewardAdDialog);
        feedFrames(2);
        tapRecord();
        byte[] lumas = frameLumas(clips()[0]);
        // The first and last frames match, so the filter did not change the colour.
        assertEquals("not applied while locked", lumas[0], lumas[lumas.length - 1]);
    }
}
