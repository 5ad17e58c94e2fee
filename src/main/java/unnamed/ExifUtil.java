/*
 * Maps EXIF orientation codes to clockwise degrees.
 */
package unnamed;

import android.media.ExifInterface;

/**
 * EXIF helpers.
 */
public class ExifUtil {

    /** The clockwise rotation in degrees that an EXIF orientation asks for; 0 for the others. */
    public static int toDegrees(int exifOrientation) {
        switch (exifOrientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            // Mirrored codes such as FLIP_HORIZONTAL and TRANSPOSE, and ORIENTATION_UNDEFINED,
            // also land here, so their mirroring is not reported.
            default:
                return 0;
        }
    }
}
