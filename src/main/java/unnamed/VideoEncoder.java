/*
 * Encodes the recording's picture track. frameAvailable scales each shown frame to the encoder
 * size, converts it to YUV and queues it. encodeStep, an override of MediaEncoder, takes queued
 * frames and hands them to encode with a timestamp from nextPtsUs. The output size is fixed at
 * construction, and prepare must succeed before anything is encoded.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.opengl.EGLContext;

import java.io.IOException;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The picture track: an H.264 encoder fed with the frames the renderer shows (frameAvailable),
 * converted from ARGB to YUV420 semi-planar.
 */
public class VideoEncoder extends MediaEncoder {

    private static final String MIME_TYPE = "video/avc";
    private static final int FRAME_RATE = 25;
    /**
     * Bit rate = 0.25 × 25 × width × height; for example, 1280x720 gives 5,760,000 bit/s.
     */
    private static final float BITS_PER_PIXEL = 0.25f;

    private final int width;
    private final int height;
    // Frames that come while the encoder is still busy with two others are dropped.
    private final ArrayBlockingQueue<byte[]> frames = new ArrayBlockingQueue<>(2);
    private EGLContext sharedContext;
    private int textureId;

    /**
     * @param flag passed as true by both callers; what it selects is not revealed, and it changes
     *             nothing here.
     */
    public VideoEncoder(VideoRecorder recorder, MediaEncoderListener listener, int width, int height,
                        boolean flag, VideoRecorder.RecordOptions options) {
        super(recorder, listener);
        // YUV 4:2:0 needs even sizes.
        this.width = width & ~1;
        this.height = height & ~1;
    }

    @Override
    boolean prepare() throws IOException {
        MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, width, height);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
        format.setInteger(MediaFormat.KEY_BIT_RATE, (int) (BITS_PER_PIXEL * FRAME_RATE * width * height));
        format.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
        // One key frame per second.
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        codec = MediaCodec.createEncoderByType(MIME_TYPE);
        try {
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            codec.start();
        } catch (IllegalStateException | IllegalArgumentException e) {
            return false;
        }
        listener.onPrepared(this);
        return true;
    }

    /** The renderer's context and texture; frames reach this encoder as pixels (frameAvailable). */
    public void setEglContext(EGLContext sharedContext, int textureId) {
        this.sharedContext = sharedContext;
        this.textureId = textureId;
    }

    /** Takes a frame the renderer has just shown; ignored unless recording. */
    public void frameAvailable(Bitmap frame) {
        if (capturing) {
            // The conversion runs on the calling thread, before the queue decides whether to keep
            // the frame.
            frames.offer(toYuv420SemiPlanar(frame));
        }
    }

    @Override
    protected void encodeStep() throws InterruptedException {
        // Waits at most TIMEOUT_USEC, so the step returns even when no frame arrives; the
        // timestamp is taken when the frame leaves the queue, not when it was shown.
        byte[] frame = frames.poll(TIMEOUT_USEC, TimeUnit.MICROSECONDS);
        if (frame != null) {
            encode(frame, frame.length, nextPtsUs());
        }
    }

    /**
     * Fits the middle of the frame to the encoder size (cut to its shape, then scaled); gives a Y
     * plane, then U,V pairs for each 2x2 block.
     */
    private byte[] toYuv420SemiPlanar(Bitmap frame) {
        Bitmap scaled = frame;
        if (frame.getWidth() != width || frame.getHeight() != height) {
            // Scaling by the larger ratio makes the frame cover the target, and the excess is cut
            // evenly from both sides. Example: 1080x1920 into 720x720 gives scale 0.667 and a
            // 1080x1080 cut starting 420 rows down.
            float scale = Math.max((float) width / frame.getWidth(), (float) height / frame.getHeight());
            int cutWidth = Math.round(width / scale);
            int cutHeight = Math.round(height / scale);
            int left = (frame.getWidth() - cutWidth) / 2;
            int top = (frame.getHeight() - cutHeight) / 2;
            scaled = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            new Canvas(scaled).drawBitmap(frame, new Rect(left, top, left + cutWidth, top + cutHeight),
                    new Rect(0, 0, width, height), new Paint(Paint.FILTER_BITMAP_FLAG));
        }
        int[] argb = new int[width * height];
        scaled.getPixels(argb, 0, width, 0, 0, width, height);
        // Y takes width×height bytes and the interleaved chroma takes half that: 640x480 gives
        // 307200 + 153600 = 460800 bytes.
        byte[] yuv = new byte[width * height * 3 / 2];
        int uv = width * height;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int color = argb[y * width + x];
                int r = (color >> 16) & 0xff;
                int g = (color >> 8) & 0xff;
                int b = color & 0xff;
                // Integer studio-range luma: white (255,255,255) gives 235 and black gives 16.
                yuv[y * width + x] = (byte) (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                // Chroma comes from the top-left pixel of each 2x2 block, not from an average, and
                // is written U first, then V.
                if ((y & 1) == 0 && (x & 1) == 0) {
                    yuv[uv++] = (byte) (((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                    yuv[uv++] = (byte) (((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                }
            }
        }
        return yuv;
    }
}
