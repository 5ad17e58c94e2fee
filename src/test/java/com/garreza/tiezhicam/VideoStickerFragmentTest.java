/*
 * Runs the sticker camera screen end to end under Robolectric, with a fake front camera, fake
 * video and audio encoders, a scripted microphone, and media players whose creation is recorded.
 * Each test opens ActivityCameraNew by intent, taps cells in the type and icon bars, presses the
 * capture button and feeds preview frames by hand. It then waits for the screen to start a viewer,
 * whose intent type shows whether a photo or a video was saved. Background threads run while the
 * main looper is paused, so the helpers alternate short sleeps with looper idles until a result
 * appears.
 */
package com.garreza.tiezhicam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.content.FileProvider;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.evvemex.editor.you.makeup.beauty.camera.R;
import com.garreza.adbuttonlib.TWebBrowActivity;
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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import jp.co.cyberagent.android.gpuimage.camera.export.VideoStickerGLSurfaceView;
import unnamed.StickerDownloader;
import unnamed.StickerManager;
import unnamed.StorageHelper;

/**
 * Native graphics gives bitmaps real pixels, so the saved photo can be inspected. The qualifiers
 * fix screen size and density so the layout is the same in every run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class VideoStickerFragmentTest {
    /**
     * Every MediaPlayer the app creates, in creation order, collected by the create listener set
     * up before each test; playing() searches it.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    private ActivityCameraNew activity;
    private View root;
    private VideoStickerGLSurfaceView preview;
    /**
     * Read by the scripted microphone on each direct-buffer read: when true, the read returns
     * AudioRecord.ERROR, so the screen's microphone check fails.
     */
    private boolean micBroken;

    @Before
    public void cameraCodecsMicrophoneAndPlayers() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.RECORD_AUDIO);
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        // Camera 0 is the only camera: a front camera mounted at 270 degrees.
        ShadowCamera.addCameraInfo(0, front);
        // The video encoder's input buffer holds exactly one 1280x720 YUV 4:2:0 frame,
        // 1280*720*3/2 = 1382400 bytes. Its codec copies at most one byte per call, so encoded
        // output stays tiny.
        ShadowMediaCodec.addEncoder("video/avc", new ShadowMediaCodec.CodecConfig(1280 * 720 * 3 / 2, 16,
                (in, out) -> { if (in.hasRemaining()) out.put(in.get()); }));
        // The audio encoder passes each 4096-byte input buffer through unchanged.
        ShadowMediaCodec.addEncoder("audio/mp4a-latm", new ShadowMediaCodec.CodecConfig(4096, 4096, (in, out) -> out.put(in)));
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                // Sleeping 10 ms per read paces the fake microphone. Each read fills the requested
                // range with 'A' and reports a full read.
                sleep(10);
                Arrays.fill(data, offset, offset + size, (byte) 'A');
                return size;
            }

            @Override
            public int readInDirectBuffer(ByteBuffer buffer, int size, boolean blocking) {
                return micBroken ? AudioRecord.ERROR : size;
            }
        });
        // Every media source reports a 60000 ms duration and no preparation delay, so players
        // become prepared at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    /**
     * Wraps Thread.sleep and turns an interrupt into an unchecked exception, so callers need no
     * throws clause.
     */
    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** Starts the camera screen with intent and waits for the microphone probe. */
    private void open(Intent intent) {
        activity = Robolectric.buildActivity(ActivityCameraNew.class, intent).setup().get();
        root = activity.getWindow().getDecorView();
        preview = root.findViewById(R.id.videosticker_surfaceView);
        // The one-second idle runs delayed startup work. The 20 rounds of sleeping 10 ms and
        // idling let the background check finish and post its result to the main thread.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        for (int i = 0; i < 20; i++) {
            sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    private void openStickers() {
        open(new Intent(RuntimeEnvironment.getApplication(), ActivityCameraNew.class).putExtra(ActivityCameraNew.EXTRA_STICKER, 0));
    }

    /**
     * The bar's first child is the row of cells, so index counts cells within that row. Posted
     * main-thread work runs after the click.
     */
    private void cell(int bar, int index) {
        ((ViewGroup) ((ViewGroup) root.findViewById(bar)).getChildAt(0)).getChildAt(index).performClick();
        ShadowLooper.idleMainLooper();
    }

    private void feedFrames(int count) {
        // Frames take the camera's current preview size, so they match whatever size the screen
        // chose; NV21 needs width*height*3/2 bytes. Filling with 120 makes the frame uniform.
        Camera.Size size = preview.getCamera().getParameters().getPreviewSize();
        byte[] nv21 = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(nv21, (byte) 120);
        for (int i = 0; i < count; i++) {
            shadowOf(preview.getCamera()).invokePreviewCallback(nv21);
            // The 150 ms between frames gives background processing time to take each frame before
            // the next arrives.
            sleep(150);
        }
    }

    /** Sends action to the capture button, then lets ms pass. */
    private void press(int action, long ms) {
        // The current uptime is used as both down time and event time, so the button's timing sees
        // a real clock.
        long now = SystemClock.uptimeMillis();
        root.findViewById(R.id.button_continous_record).dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, 10, 0));
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /** Holds the capture button while four frames come. */
    private void hold() {
        press(MotionEvent.ACTION_DOWN, 400);
        feedFrames(4);
        press(MotionEvent.ACTION_UP, 0);
    }

    /**
     * Polls up to 1000 rounds of 10 ms, about ten seconds, idling the main looper each round. It
     * returns null if nothing was started, in which case the caller's getType call throws.
     */
    private Intent awaitStarted() {
        Intent started = null;
        for (int i = 0; i < 1000 && started == null; i++) {
            sleep(10);
            ShadowLooper.idleMainLooper();
            started = shadowOf(activity).getNextStartedActivity();
        }
        return started;
    }

    /**
     * A player counts only if its data source is the given path and it is playing; a stopped
     * player with the same source does not.
     */
    private boolean playing(String path) {
        for (MediaPlayer player : players) {
            if (DataSource.toDataSource(path).equals(shadowOf(player).getDataSource()) && player.isPlaying()) return true;
        }
        return false;
    }

    @Test
    public void theHomeStickerFeatureOpensTheStickerCamera() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ListView list = home.findViewById(R.id.home_list);
        // Clicking position 5 of the home list with a view built by its adapter fires the list's
        // item listener. The screen that listener starts is then opened from the recorded intent.
        list.performItemClick(list.getAdapter().getView(5, null, list), 5, 0);
        open(shadowOf(home).getNextStartedActivity());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.camera_fragment_container)
                instanceof VideoStickerFragment);
        // The type bar's row holds three tabs, one per type in the catalogue.
        assertEquals(3, ((ViewGroup) ((ViewGroup) root.findViewById(R.id.videostickertypeview)).getChildAt(0)).getChildCount());
    }

    @Test
    public void aPickedStickerShowsItsTipAndPlaysItsSoundtrack() {
        openStickers();
        cell(R.id.videostickertypeview, 0);
        cell(R.id.videostickericonview, 1); // "Cat ears", after the "none" cell
        assertEquals("Open your mouth", ((TextView) root.findViewById(R.id.showlabel)).getText().toString());
        // Sticker 101's soundtrack must be playing once the sticker is picked.
        assertTrue(playing(((VideoStickerInfo) StickerManager.getInstance().findById(101)).baseInfo.soundtrackPath));
    }

    @Test
    public void anItemSoundThatCannotLoadIsReleasedAndTheStickerStillShows() {
        openStickers();
        VideoStickerInfo cat = (VideoStickerInfo) StickerManager.getInstance().findById(101);
        // Makes the first item sound of sticker 101's first group fail with an IOException. Every
        // player must then have left IDLE, so the player whose source failed was released rather
        // than kept unprepared, while the tip still appears.
        ShadowMediaPlayer.addException(DataSource.toDataSource(cat.baseInfo.groups.get(0).items.get(0).r), new IOException("unreadable"));
        cell(R.id.videostickertypeview, 0);
        cell(R.id.videostickericonview, 1);
        assertEquals("Open your mouth", ((TextView) root.findViewById(R.id.showlabel)).getText().toString());
        for (MediaPlayer player : players) {
            assertNotEquals("no player is kept unprepared", ShadowMediaPlayer.State.IDLE, shadowOf(player).getState());
        }
    }

    @Test
    public void aTapSavesTheStickerPhotoWithTheWatermarkAndTheHostShowsIt() throws Exception {
        openStickers();
        cell(R.id.videostickertypeview, 0);
        cell(R.id.videostickericonview, 1);
        // A 100 ms press is a tap. The one frame fed afterwards lets the screen produce the photo
        // from the preview.
        press(MotionEvent.ACTION_DOWN, 100);
        press(MotionEvent.ACTION_UP, 0);
        feedFrames(1);
        Intent view = awaitStarted();
        assertEquals("image/jpeg", view.getType());
        // (left open: Robolectric cannot close a provider's file descriptor on Java 17)
        Bitmap bmp = BitmapFactory.decodeStream(activity.getContentResolver().openInputStream(view.getData()));
        int orange = 0, w = bmp.getWidth(), h = bmp.getHeight();
        // Takes the middle of the right edge and the middle of the bottom edge; a blue value above
        // 60 shows the fed frame reaches the photo's borders instead of dark padding.
        for (int edge : new int[] {bmp.getPixel(w - 1, h / 2), bmp.getPixel(w / 2, h - 1)}) {
            assertTrue("the frame fills the photo to its edges", (edge & 0xff) > 60);
        }
        // Samples every 7th pixel in row-major order, mapping index i to (i % w, i / w); for
        // example i = w + 3 is pixel (3, 1). Pixels with red above 220, green 131 to 199 and blue
        // below 90 count as orange. More than 50 of them shows the sticker image was drawn into
        // the photo.
        for (int i = 0; i < w * h; i += 7) {
            int c = bmp.getPixel(i % w, i / w);
            if ((c >> 16 & 0xff) > 220 && (c >> 8 & 0xff) > 130 && (c >> 8 & 0xff) < 200 && (c & 0xff) < 90) orange++;
        }
        assertTrue("the sticker is in the photo", orange > 50);
        // A pixel 20 px from the right edge and 8 px from the bottom with blue above 180 is taken
        // as the watermark.
        assertTrue("the watermark is bottom right", (bmp.getPixel(w - 20, h - 8) & 0xff) > 180);
        VideoStickerInfo cat = (VideoStickerInfo) StickerManager.getInstance().findById(101);
        assertTrue("its item sound starts once it is shown", playing(cat.baseInfo.groups.get(0).items.get(0).r));
    }

    @Test
    public void holdingRecordsAStickerVideoForTheHostAndTheNextHoldRecordsAgain() {
        openStickers();
        // Two takes in a row check that recording can start again after the first finishes.
        for (int take = 1; take <= 2; take++) {
            hold();
            Intent play = awaitStarted();
            assertEquals("video/mp4", play.getType());
            File[] clips = StorageHelper.getVideoDir(activity).listFiles();
            // The file count equals the take number, so the second take adds a file instead of
            // replacing the first.
            assertEquals(take, clips.length);
            // The saved name is FOTORUS followed by eight digits and six digits.
            assertTrue(play.getData().getLastPathSegment().matches("FOTORUS-\\d{8}-\\d{6}\\.mp4"));
            sleep(1000); // a new name each second
        }
    }

    @Test
    public void anAdStickerAsksToGetTheAppWhoseButtonOpensTheBrowserOrTheStore() {
        openStickers();
        // Tab 2 holds ad stickers. Its cell 0 leads to the in-app browser with sticker 201's
        // dlUrl, and its cell 1 leads to a store page.
        cell(R.id.videostickertypeview, 2);
        cell(R.id.videostickericonview, 0);
        android.support.v4.app.DialogFragment dialog = (android.support.v4.app.DialogFragment)
                activity.getSupportFragmentManager().findFragmentByTag("VideoStickerFragment");
        dialog.getView().findViewById(R.id.downloadButton).performClick();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(TWebBrowActivity.class.getName(), browser.getComponent().getClassName());
        String dlUrl = ((VideoStickerInfo) StickerManager.getInstance().findById(201)).dlUrl;
        assertEquals(dlUrl, browser.getStringExtra("webUriString"));
        // Starting the browser with the same intent checks that its WebView, the first child of
        // the content view, loads the URL passed in webUriString.
        ViewGroup page = Robolectric.buildActivity(TWebBrowActivity.class, browser).setup().get().findViewById(android.R.id.content);
        assertEquals(dlUrl, shadowOf((WebView) page.getChildAt(0)).getLastLoadedUrl());

        cell(R.id.videostickericonview, 1);
        ((android.support.v4.app.DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("VideoStickerFragment"))
                .getView().findViewById(R.id.downloadButton).performClick();
        assertEquals("market://details?id=com.garreza.faceswap.c403", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void aStartWithoutTheMicrophonePermissionRecordsNothingAndTheNextHoldRecords() {
        // Audio permission is denied before the screen opens, so the first hold saves no video.
        // Granting it afterwards makes the next hold record, so permission is looked at again on a
        // later hold rather than only at start.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(android.Manifest.permission.RECORD_AUDIO);
        openStickers();
        hold();
        assertEquals(0, StorageHelper.getVideoDir(activity).listFiles().length);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        hold();
        assertEquals("video/mp4", awaitStarted().getType());
    }

    @Test
    public void aMicrophoneThatFailedItsCheckIsCheckedAgainOnceThePermissionIsGiven() {
        // A failing microphone makes the check at open fail, after which a hold is handled as a
        // tap and a frame produces a photo. The positive button of the latest alert dialog runs
        // the check again, and with the microphone working the next hold records.
        micBroken = true;
        openStickers();
        hold();
        feedFrames(1);
        assertEquals("the release was a tap", "image/jpeg", awaitStarted().getType());
        assertEquals(0, StorageHelper.getVideoDir(activity).listFiles().length);

        micBroken = false;
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Gives the repeated microphone check time to finish and post its result.
        for (int i = 0; i < 20; i++) {
            sleep(10);
            ShadowLooper.idleMainLooper();
        }
        hold();
        assertEquals("video/mp4", awaitStarted().getType());
    }

    @Test
    public void aStickerToDownloadIsFetchedFromTheSetAddressThenShown() throws Exception {
        // Builds a zip in memory with two entries whose contents are just their names. A local
        // HTTP server on a free port (port 0) serves it at /stickers/103.zip.
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            for (String name : new String[]{"crown.png", "crown.wav"}) {
                out.putNextEntry(new ZipEntry(name));
                out.write(name.getBytes());
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/stickers/103.zip", exchange -> {
            exchange.sendResponseHeaders(200, zip.size());
            exchange.getResponseBody().write(zip.toByteArray());
            exchange.close();
        });
        server.start();
        try {
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                    .putString(StickerDownloader.PREF_URL, "http://127.0.0.1:" + server.getAddress().getPort() + "/stickers/").commit();
            open(new Intent(RuntimeEnvironment.getApplication(), ActivityCameraNew.class).putExtra(ActivityCameraNew.EXTRA_STICKER, 103));
            TextView label = root.findViewById(R.id.showlabel);
            // Waits up to about ten seconds for the tip label to fill, which happens only once the
            // download completes and the sticker is shown.
            for (int i = 0; i < 1000 && label.getText().length() == 0; i++) {
                sleep(10);
                ShadowLooper.idleMainLooper();
            }
            assertEquals("Raise your eyebrows", label.getText().toString());
            assertTrue(playing(((VideoStickerInfo) StickerManager.getInstance().findById(103)).baseInfo.soundtrackPath));
        } finally {
            // The server stops in finally, so a failed assertion does not leave its port held.
            server.stop(0);
        }
    }
}
