package unnamed;

import android.graphics.Bitmap;

/**
 * What the photo-filter screen (FilterCaptureFragment) asks of its host: the photo and its beauty
 * engine, and where to go when the photo is saved, shared or left.
 */
public interface CaptureCallback {
    /** The beauty engine for the photo; the screen initialises it with the source bitmap. */
    BeautyData getBeautyData();

    /** The photo to filter; the screen works on a copy. */
    Bitmap getSourceBitmap();

    /** The photo as taken, shown while the image is held. */
    Bitmap getOriginalBitmap();

    /** The photo was saved (or there is none to show): the screen is done. */
    void onFinish();

    /** Cancel or the back key: back to where the photo was taken. */
    void onBack();

    /** Hands the filtered image on to be shared. */
    void onShare(Bitmap bitmap);
}
