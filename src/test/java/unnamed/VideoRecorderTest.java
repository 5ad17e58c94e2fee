package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaCodec;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoRecorderTest {

    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    private final MediaEncoder.MediaEncoderListener listener = new MediaEncoder.MediaEncoderListener() {
        @Override
        public void onPrepared(MediaEncoder encoder) {
            events.add("prepared " + encoder.getClass().getSimpleName());
        }

        @Override
        public void onStopped(MediaEncoder encoder) {
            events.add("stopped " + encoder.getClass().getSimpleName());
        }
    };
    private File file;

    @Before
    public void setUp() {
        // Codecs that keep the first byte of a frame (its top-left luma) and copy sound as is.
        ShadowMediaCodec.addEncoder("video/avc", new ShadowMediaCodec.CodecConfig(64 * 48 * 3 / 2, 16,
                (in, out) -> { if (in.hasRemaining()) out.put(in.get()); }));
        ShadowMediaCodec.addEncoder("audio/mp4a-latm", new ShadowMediaCodec.CodecConfig(4096, 4096,
                (in, out) -> out.put(in)));
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    return 0;
                }
                Arrays.fill(data, offset, offset + size, (byte) 'A');
                return size;
            }
        });
        file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clips/clip.mp4");
    }

    @Test
    public void recordsShownFramesAndMicrophoneIntoOneFile() throws Exception {
        VideoRecorder recorder = new VideoRecorder(file.getPath(), null);
        VideoEncoder video = new VideoEncoder(recorder, listener, 64, 48, true, null);
        new AudioEncoder(recorder, listener, null);
        assertTrue(recorder.prepare());
        recorder.startRecording();
        recorder.startEncoders();
        Bitmap red = Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        for (int i = 0; i < 3; i++) {
            Thread.sleep(50);
            video.frameAvailable(red);
        }
        Thread.sleep(50);
        recorder.stopRecording();

        byte[] written = Files.readAllBytes(file.toPath());
        int lumaOfRed = ((66 * 255 + 128) >> 8) + 16;
        int frames = 0;
        int sound = 0;
        for (byte b : written) {
            if (b == lumaOfRed) frames++;
            if (b == 'A') sound++;
        }
        assertEquals(3, frames);
        assertTrue(sound > 0);
        assertEquals(written.length, frames + sound);
        assertTrue(events.containsAll(Arrays.asList("prepared VideoEncoder", "prepared AudioEncoder",
                "stopped VideoEncoder", "stopped AudioEncoder")));
    }

    @Test
    public void recorderStoppedBeforeStartLeavesNoFile() throws Exception {
        VideoRecorder recorder = new VideoRecorder(file.getPath(), null);
        new VideoEncoder(recorder, listener, 64, 48, true, null);
        new AudioEncoder(recorder, listener, null);
        recorder.prepare();
        recorder.stopRecording();

        assertFalse(file.exists());
        assertEquals(4, events.size());
    }
}
