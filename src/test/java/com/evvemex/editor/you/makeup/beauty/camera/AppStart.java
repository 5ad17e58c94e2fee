/*
 * Launches the app's entry activity under Robolectric with native graphics and records what it
 * shows. start() takes the activity named by the start.activity system property, or else the first
 * MAIN/LAUNCHER match in the app's own package. It registers fake encoders and a microphone source
 * before building the activity, so screens that record at startup find them. It then drives the
 * activity to resumed, drains the main looper, prints every visible non-empty text and renders the
 * decor view into a PNG. The file path is relative, so the PNG lands under the working directory
 * of the test run.
 */
package com.evvemex.editor.you.makeup.beauty.camera;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaCodec;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * Starts the app as a launcher would: the Application, then the MAIN/LAUNCHER activity of the
 * manifest (or the activity named by -Dstart.activity) through create/start/resume. Prints the
 * texts shown in its window and writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        String name = System.getProperty("start.activity");
        // An empty property counts as unset, so -Dstart.activity with no value falls back to the
        // launcher lookup.
        if (name == null || name.isEmpty()) {
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                    .queryIntentActivities(launcher, 0);
            // An empty query result becomes a failed assertion with a message, rather than an
            // IndexOutOfBoundsException on the next line.
            assertNotNull("no MAIN/LAUNCHER activity", found.isEmpty() ? null : found.get(0));
            name = found.get(0).activityInfo.name;
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
        // This must come before the activity is built, so any encoder or AudioRecord created
        // during create or resume already sees these registrations.
        registerMediaDevices();
        Activity activity = Robolectric.buildActivity(cls).setup().get();
        ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView();
        System.out.println("Started " + name + "; texts on screen:");
        printTexts(root);
        // createBitmap throws on a zero width or height. The decor view must therefore already be
        // measured and laid out, which setup() and the looper idle provide.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + png.getAbsolutePath());
    }

    /**
     * The host's video encoders (which pass the frames and sound through) and a silent microphone
     * that delivers sound at its real pace, for screens that record.
     */
    private static void registerMediaDevices() {
        // Both buffer sizes fit one 1920x1080 frame in YUV 4:2:0: 1920*1080*3/2 = 3,110,400 bytes,
        // a full luma plane plus two quarter-size chroma planes. The lambda copies each input
        // buffer straight to its output.
        ShadowMediaCodec.addEncoder("video/avc", new ShadowMediaCodec.CodecConfig(1920 * 1080 * 3 / 2,
                1920 * 1080 * 3 / 2, (in, out) -> out.put(in)));
        // The audio encoder likewise copies 8192-byte buffers through unchanged, so no real
        // compression takes place.
        ShadowMediaCodec.addEncoder("audio/mp4a-latm", new ShadowMediaCodec.CodecConfig(8192, 8192,
                (in, out) -> out.put(in)));
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                try {
                    // A 4096-byte read sleeps 4096/88 = 46 ms. Integer division rounds down, so a
                    // read under 88 bytes does not sleep at all.
                    Thread.sleep(size / 88); // 44.1 kHz mono 16-bit is 88.2 bytes a millisecond
                } catch (InterruptedException e) {
                    // An interrupt ends the read with 0 bytes and leaves the buffer untouched.
                    return 0;
                }
                java.util.Arrays.fill(data, offset, offset + size, (byte) 0);
                return size;
            }
        });
    }

    private static void printTexts(View view) {
        // isShown is false when this view or any ancestor is not VISIBLE, so a hidden subtree is
        // skipped as a whole.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
