/*
 * Decodes an image at reduced size using two streams over the same data, because the bounds pass
 * consumes the first.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Bitmap decoding helpers.
 */
public class BitmapUtil {

    /**
     * Decodes an image sampled down by a power of two while both sides stay at least reqWidth x
     * reqHeight. The first stream is read for the size only, the second for the pixels; both are
     * closed. null when the image cannot be decoded.
     */
    public static Bitmap decodeSampled(InputStream boundsStream, InputStream dataStream, int reqWidth, int reqHeight) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(boundsStream, null, options);
            int sample = 1;
            // Doubles while halving again still meets both minimums. For 4000x3000 with 1000x750
            // the sample goes to 2, then 4, and stops since 500 < 1000, decoding at 1000x750.
            // Undecodable bounds leave outWidth at -1, so the sample stays 1.
            while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            return BitmapFactory.decodeStream(dataStream, null, options);
        } finally {
            close(boundsStream);
            close(dataStream);
        }
    }

    private static void close(InputStream in) {
        try {
            if (in != null) {
                in.close();
            }
        } catch (IOException ignored) {
        }
    }
}
