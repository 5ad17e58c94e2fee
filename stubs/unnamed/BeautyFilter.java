// Stand-in for the GPU beauty filter of the private GPUImage fork: a colour filter (a ColorMatrix
// blended with the identity by the intensity) plus a beauty pass (a soft brightening of strength
// softenLevel) that setEnabled turns on and off. It works on Bitmaps with a Canvas, no GL.
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

public class BeautyFilter {
    private final float[] colorMatrix;
    private float intensity = 1.0f;
    private boolean enabled = true;
    private float softenLevel = 0.0f;

    /** matrix is the 4x5 colour matrix at full intensity; null is no colour change. */
    public BeautyFilter(float[] matrix) {
        colorMatrix = matrix;
    }

    public void setIntensity(float intensity) {
        this.intensity = Math.max(0.0f, Math.min(1.0f, intensity));
    }

    /** Turns the beauty pass on or off; the colour filter always applies. */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setSoftenLevel(float level) {
        softenLevel = Math.max(0.0f, Math.min(1.0f, level));
    }

    /** The whole filter as one matrix: the colour filter, then the beauty pass. */
    public ColorMatrix getColorMatrix() {
        ColorMatrix result = new ColorMatrix();
        if (colorMatrix != null) {
            float[] identity = new ColorMatrix().getArray();
            float[] blended = new float[20];
            for (int i = 0; i < 20; i++) {
                blended[i] = identity[i] + (colorMatrix[i] - identity[i]) * intensity;
            }
            result.set(blended);
        }
        if (enabled && softenLevel > 0) {
            // Lifts the shadows and lowers the contrast a little: skin looks smoother and lighter.
            float scale = 1.0f - 0.15f * softenLevel;
            float lift = 255.0f * 0.15f * softenLevel;
            result.postConcat(new ColorMatrix(new float[] {
                    scale, 0, 0, 0, lift,
                    0, scale, 0, 0, lift,
                    0, 0, scale, 0, lift,
                    0, 0, 0, 1, 0}));
        }
        return result;
    }

    /** A new bitmap: src drawn through the filter. */
    public Bitmap apply(Bitmap src) {
        Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setColorFilter(new ColorMatrixColorFilter(getColorMatrix()));
        new Canvas(out).drawBitmap(src, 0, 0, paint);
        return out;
    }
}
