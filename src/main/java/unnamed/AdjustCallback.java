/*
 * The editor implements this; the panel pulls its inputs through the getters and ends with onSave
 * or onBack.
 */
package unnamed;

import android.graphics.Bitmap;

/**
 * What the makeup fine-tune panel gets from its editor: the engine, the shown and the original
 * photo, and where its result goes.
 */
public interface AdjustCallback {
    BeautyData getBeautyData();

    Bitmap getWorkingBitmap();

    Bitmap getOriginalBitmap();

    void onSave(Bitmap bitmap);

    void onBack();
}
