/*
 * Captures microphone sound and feeds it to an AAC encoder within the MediaEncoder framework
 * shared with VideoRecorder. prepare must run first: it opens an AudioRecord, trying sources in
 * order, then configures and starts the codec. start then begins capturing before the base class
 * runs. Each encodeStep reads one block, passes it to the inherited encode with a timestamp from
 * nextPtsUs and notifies the callback, and releaseSource stops and frees the recorder.
 */
package unnamed;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaRecorder;

import java.io.IOException;

/**
 * The sound track: 44.1 kHz mono PCM read from the microphone and encoded to AAC.
 */
public class AudioEncoder extends MediaEncoder {

    /** Told each time a block of sound has been recorded. */
    public interface AudioEncoderCallback {
        void onRecordingUpdate();
    }

    private static final String MIME_TYPE = "audio/mp4a-latm";
    private static final int SAMPLE_RATE = 44100;
    private static final int BIT_RATE = 64000;
    /**
     * 2048 bytes of 16-bit mono is 1024 samples, about 23 ms of sound at 44.1 kHz.
     */
    private static final int FRAME_BYTES = 2048;
    /**
     * Tried in this order; the first one that gives an initialised AudioRecord is kept.
     */
    private static final int[] AUDIO_SOURCES = new int[] {
            MediaRecorder.AudioSource.MIC,
            MediaRecorder.AudioSource.DEFAULT,
            MediaRecorder.AudioSource.CAMCORDER,
            MediaRecorder.AudioSource.VOICE_COMMUNICATION,
            MediaRecorder.AudioSource.VOICE_RECOGNITION,
    };

    private final AudioEncoderCallback callback;
    private final byte[] buffer = new byte[FRAME_BYTES];
    private AudioRecord audioRecord;

    public AudioEncoder(VideoRecorder recorder, MediaEncoderListener listener, AudioEncoderCallback callback) {
        super(recorder, listener);
        this.callback = callback;
    }

    /** Opens the first microphone source that works; false when none does. */
    @Override
    boolean prepare() throws IOException {
        // At least four blocks (8192 bytes), or the device minimum when that is larger.
        int bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT), FRAME_BYTES * 4);
        for (int source : AUDIO_SOURCES) {
            try {
                audioRecord = new AudioRecord(source, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                        AudioFormat.ENCODING_PCM_16BIT, bufferSize);
                if (audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
                    break;
                }
                audioRecord.release();
            } catch (Exception e) {
                // the next source is tried
            }
            // Reached only when this source failed, so the loop ends with audioRecord null unless
            // some source initialised.
            audioRecord = null;
        }
        if (audioRecord == null) {
            return false;
        }
        MediaFormat format = MediaFormat.createAudioFormat(MIME_TYPE, SAMPLE_RATE, 1);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        format.setInteger(MediaFormat.KEY_CHANNEL_MASK, AudioFormat.CHANNEL_IN_MONO);
        format.setInteger(MediaFormat.KEY_BIT_RATE, BIT_RATE);
        codec = MediaCodec.createEncoderByType(MIME_TYPE);
        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        codec.start();
        listener.onPrepared(this);
        return true;
    }

    @Override
    void start() {
        // Capture starts before the inherited start runs.
        audioRecord.startRecording();
        super.start();
    }

    @Override
    protected void encodeStep() {
        int read = audioRecord.read(buffer, 0, FRAME_BYTES);
        // A read of 0 or a negative error code sends nothing and skips the callback.
        if (read > 0) {
            encode(buffer, read, nextPtsUs());
            if (callback != null) {
                callback.onRecordingUpdate();
            }
        }
    }

    @Override
    protected void releaseSource() {
        if (audioRecord != null) {
            try {
                audioRecord.stop();
            } catch (IllegalStateException e) {
                // it was never started
            }
            audioRecord.release();
            audioRecord = null;
        }
    }
}
