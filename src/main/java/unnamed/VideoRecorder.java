/*
 * Coordinates several encoder threads writing into one MediaMuxer. Each encoder calls addTrack
 * once with its format, and the muxer starts when the count reaches the number of registered
 * encoders, so every encoder must be registered before any of them reports a format.
 * writeSampleData and addTrack share the recorder's lock. stopRecording sets stopped under that
 * lock, so later tracks are refused and waiting writers wake.
 */
package unnamed;

import android.Manifest;
import android.content.pm.PackageManager;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Process;
import android.util.Log;
import android.view.View;

import com.garreza.ad.ApplicationState;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * Records one .mp4 file: the encoders register themselves in their constructors, prepare()
 * prepares them, startRecording() starts the clock, startEncoders() starts their threads, and
 * stopRecording() ends the streams and finishes the file. The muxer starts once every encoder has
 * given its track format.
 */
public class VideoRecorder {

    /** Options of a recording: the flash mode index and the switch-camera cover state it keeps. */
    public static class RecordOptions {
        public int flashIndex = 0;
        public int switchCamVisibility = View.GONE;
    }

    private static final String TAG = "VideoRecorder";
    private static final long STOP_WAIT_MS = 3000;
    private static final long TRACK_WAIT_MS = 1000;

    private final String path;
    private final RecordOptions options;
    private final MediaMuxer muxer;
    private final ArrayList<MediaEncoder> encoders = new ArrayList<>();
    private int trackCount = 0;
    private boolean muxerStarted = false;
    private boolean stopped = false;
    /**
     * Stays -1 until startRecording; while it does, elapsedUs reads 0 and stopRecording deletes
     * the file.
     */
    private long startNanos = -1;

    public VideoRecorder(String path, RecordOptions options) throws IOException {
        this.path = path;
        this.options = options != null ? options : new RecordOptions();
        new File(path).getParentFile().mkdirs();
        muxer = new MediaMuxer(path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
    }

    void addEncoder(MediaEncoder encoder) {
        encoders.add(encoder);
    }

    /** Whether the app may use the microphone for the sound track. */
    public boolean hasPermission() {
        return ApplicationState.getmContext().checkPermission(Manifest.permission.RECORD_AUDIO,
                Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }

    /** Prepares every encoder; false when one of them (camera or microphone) is not available. */
    public boolean prepare() throws IOException {
        // An empty list gives false; &= does not short-circuit, so every encoder is prepared even
        // after one fails.
        boolean allTracks = !encoders.isEmpty();
        for (MediaEncoder encoder : encoders) {
            allTracks &= encoder.prepare();
        }
        return allTracks;
    }

    public void startRecording() {
        startNanos = System.nanoTime();
    }

    public void startEncoders() {
        for (MediaEncoder encoder : encoders) {
            encoder.start();
        }
    }

    /** Ends every stream, waits for the encoders and closes the file. */
    public void stopRecording() {
        // All stops are requested first so the encoders wind down together; each await then waits
        // up to 3 s, so the worst case is 3 s per encoder.
        for (MediaEncoder encoder : encoders) {
            encoder.requestStop();
        }
        for (MediaEncoder encoder : encoders) {
            encoder.awaitStop(STOP_WAIT_MS);
        }
        synchronized (this) {
            if (muxerStarted) {
                try {
                    muxer.stop();
                } catch (IllegalStateException e) {
                    Log.w(TAG, "muxer stop", e);
                }
            }
            muxerStarted = false;
            stopped = true;
            notifyAll();
        }
        muxer.release();
        // A recording that never started leaves only an empty file behind.
        if (startNanos < 0) {
            new File(path).delete();
        }
    }

    public int getFlashIndex() {
        return options.flashIndex;
    }

    public int getSwitchCamVisibility() {
        return options.switchCamVisibility;
    }

    long elapsedUs() {
        // Example: 1.5 s after startRecording gives 1,500,000.
        return startNanos < 0 ? 0 : (System.nanoTime() - startNanos) / 1000;
    }

    synchronized int addTrack(MediaFormat format) {
        if (stopped) {
            // A track that arrives after stopRecording gets -1 and never reaches the muxer.
            return -1;
        }
        int track = muxer.addTrack(format);
        trackCount++;
        if (trackCount == encoders.size()) {
            muxer.start();
            muxerStarted = true;
            notifyAll();
        }
        return track;
    }

    /** Writes one encoded sample; waits a while for the other tracks before the muxer starts. */
    synchronized void writeSampleData(int track, ByteBuffer data, MediaCodec.BufferInfo info) {
        long deadline = System.currentTimeMillis() + TRACK_WAIT_MS;
        // wait releases the lock so addTrack can start the muxer; it wakes on notifyAll or every
        // 100 ms, for up to 1 s in all.
        while (!muxerStarted && !stopped && System.currentTimeMillis() < deadline) {
            try {
                wait(TRACK_WAIT_MS / 10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        // A sample still waiting when the second is up, or one arriving after stop, is dropped.
        if (muxerStarted) {
            muxer.writeSampleData(track, data, info);
        }
    }
}
