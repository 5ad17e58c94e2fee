/*
 * Opens a MediaMetadataRetriever on a path, reads the duration metadata, and always releases the
 * retriever in finally.
 */
package unnamed;

import android.media.MediaMetadataRetriever;

/**
 * Facts about media files.
 */
public class MediaUtils {

    /** Duration of an audio file in ms; 0 when it cannot be read. */
    public static long getMusicDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The metadata is a decimal string of milliseconds; missing metadata gives 0.
            return duration != null ? Long.parseLong(duration) : 0;
        } catch (RuntimeException e) {
            return 0;
        } finally {
            // A failure while releasing does not hide the result already returned.
            try {
                retriever.release();
            } catch (Exception e) {
                // nothing left to free
            }
        }
    }
}
