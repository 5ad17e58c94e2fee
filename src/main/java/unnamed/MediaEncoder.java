/*
 * Base of one encoder track. A worker thread alternates a subclass encodeStep that feeds input
 * with drain, which passes output to the VideoRecorder's muxer. The order is: constructor
 * (registers with the recorder), prepare, start, requestStop, awaitStop. Stopping clears
 * capturing, queues an end-of-stream buffer, drains the rest, releases the codec and source, and
 * tells the listener. capturing is the only state shared across threads.
 */
package unnamed;

import android.media.MediaCodec;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * One track of a VideoRecorder: a MediaCodec encoder fed by a worker thread. The constructor
 * registers the encoder with the recorder; prepare() creates the codec, start() starts the thread,
 * and requestStop() makes the thread end the stream, drain the codec and release it.
 */
public abstract class MediaEncoder implements Runnable {

    public interface MediaEncoderListener {
        void onPrepared(MediaEncoder encoder);

        void onStopped(MediaEncoder encoder);
    }

    private static final String TAG = "MediaEncoder";
    /**
     * 10 000 µs, or 10 ms, for each dequeue wait.
     */
    protected static final long TIMEOUT_USEC = 10000;

    protected final VideoRecorder recorder;
    protected final MediaEncoderListener listener;
    protected MediaCodec codec;
    /**
     * Volatile because requestStop writes it from the caller's thread while the worker loop reads
     * it.
     */
    protected volatile boolean capturing;
    private final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
    /**
     * Stays -1 until the codec reports its output format; samples that arrive before that are not
     * written.
     */
    private int trackIndex = -1;
    /**
     * Last timestamp handed out, so nextPtsUs can keep timestamps increasing.
     */
    private long lastPtsUs = -1;
    private Thread thread;

    protected MediaEncoder(VideoRecorder recorder, MediaEncoderListener listener) {
        this.recorder = recorder;
        this.listener = listener;
        recorder.addEncoder(this);
    }

    /**
     * Creates, configures and starts the codec (and its source), then tells the listener; false
     * when the source is not available.
     */
    abstract boolean prepare() throws IOException;

    /** One step of the worker thread while capturing: feed the codec if input is there. */
    protected abstract void encodeStep() throws InterruptedException;

    /** Releases what the subclass opened besides the codec. */
    protected void releaseSource() {
    }

    /**
     * prepare must have succeeded first, since run uses codec without checking it.
     */
    void start() {
        capturing = true;
        // The thread is named after the subclass, so the tracks can be told apart in thread dumps.
        thread = new Thread(this, getClass().getSimpleName());
        thread.start();
    }

    void requestStop() {
        // Only asks. The worker finishes the stream and releases everything on its own thread.
        capturing = false;
    }

    /** Waits for the worker thread; an encoder whose thread never started is released here. */
    void awaitStop(long millis) {
        // An encoder that was never started is released here, and the listener still gets
        // onStopped exactly once.
        if (thread == null) {
            release();
            listener.onStopped(this);
            return;
        }
        try {
            // Returns after millis even if the worker is still draining; release then happens
            // later on the worker.
            thread.join(millis);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the caller can still see it.
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public void run() {
        try {
            while (capturing) {
                encodeStep();
                drain(false);
            }
            // An empty input buffer flagged END_OF_STREAM makes the codec hand out the rest.
            int index = codec.dequeueInputBuffer(TIMEOUT_USEC * 10);
            // If no input buffer frees up, no end-of-stream is queued and the final drain is
            // skipped.
            if (index >= 0) {
                codec.queueInputBuffer(index, 0, 0, nextPtsUs(), MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                drain(true);
            }
        } catch (Exception e) {
            Log.e(TAG, "encoding failed", e);
        } finally {
            // The finally block releases and notifies after a normal end and after an exception
            // alike.
            release();
            listener.onStopped(this);
        }
    }

    /** Queues raw data into the codec; waits up to TIMEOUT_USEC for a free input buffer. */
    protected void encode(byte[] data, int length, long ptsUs) {
        // When no buffer is free within the timeout, the data is dropped.
        int index = codec.dequeueInputBuffer(TIMEOUT_USEC);
        if (index < 0) {
            return;
        }
        ByteBuffer input = codec.getInputBuffer(index);
        input.clear();
        // Data longer than the input buffer is cut to fit, never written past its end.
        length = Math.min(length, input.remaining());
        input.put(data, 0, length);
        codec.queueInputBuffer(index, 0, length, ptsUs, 0);
    }

    /**
     * Moves encoded output to the recorder's muxer. Without endOfStream it returns once the codec
     * has nothing ready; with it, it runs until the END_OF_STREAM buffer (or a second of silence).
     */
    protected void drain(boolean endOfStream) {
        int idle = 0;
        while (true) {
            int index = codec.dequeueOutputBuffer(bufferInfo, TIMEOUT_USEC);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                // While finishing, up to 100 empty 10 ms waits, about one second, are allowed
                // before giving up.
                if (!endOfStream || ++idle > 100) {
                    return;
                }
            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // The track is registered with the recorder when the codec reports its final
                // output format.
                trackIndex = recorder.addTrack(codec.getOutputFormat());
            } else if (index >= 0) {
                ByteBuffer output = codec.getOutputBuffer(index);
                boolean config = (bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0;
                // Codec config data already travels in the track format.
                if (!config && bufferInfo.size > 0 && trackIndex >= 0) {
                    output.position(bufferInfo.offset);
                    output.limit(bufferInfo.offset + bufferInfo.size);
                    recorder.writeSampleData(trackIndex, output, bufferInfo);
                }
                // Every dequeued buffer goes back to the codec, whether written or skipped.
                codec.releaseOutputBuffer(index, false);
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    return;
                }
            }
        }
    }

    /** Microseconds since the recording started, strictly increasing as the muxer needs. */
    protected long nextPtsUs() {
        long pts = recorder.elapsedUs();
        // A clock reading that is not past the last one is bumped. With last 5000 and a reading of
        // 5000, the timestamp becomes 5001.
        if (pts <= lastPtsUs) {
            pts = lastPtsUs + 1;
        }
        lastPtsUs = pts;
        return pts;
    }

    private void release() {
        // Cleared here too, so a failure inside the loop leaves the encoder marked as stopped.
        capturing = false;
        if (codec != null) {
            // stop throws on a codec in the wrong state; catching that lets release and
            // releaseSource still run.
            try {
                codec.stop();
            } catch (Exception e) {
                Log.w(TAG, "codec stop", e);
            }
            codec.release();
            codec = null;
        }
        releaseSource();
    }
}
