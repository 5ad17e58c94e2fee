// Stand-in for the filter factory of the private GPUImage fork: each filter type is a colour
// matrix, built into a unnamed.BeautyFilter.
package jp.co.cyberagent.android.gpuimage.grafika.filter.export;

import android.content.Context;

import unnamed.BeautyFilter;

public class GPUImageBeautyFilterFactory {

    public enum BEAUTYCAM_FILTER_TYPE {
        ORIGIN, BW, SWEET, WARM, COOL, VINTAGE, FRESH, SUNSET, FILM
    }

    /** The filter for type; null for no type. */
    public static BeautyFilter a(Context context, BEAUTYCAM_FILTER_TYPE type) {
        if (type == null) {
            return null;
        }
        return new BeautyFilter(matrix(type));
    }

    private static float[] matrix(BEAUTYCAM_FILTER_TYPE type) {
        switch (type) {
            case BW:
                return new float[] {
                        0.299f, 0.587f, 0.114f, 0, 0,
                        0.299f, 0.587f, 0.114f, 0, 0,
                        0.299f, 0.587f, 0.114f, 0, 0,
                        0, 0, 0, 1, 0};
            case SWEET:
                return scaleOffset(1.05f, 0.95f, 1.0f, 20, 5, 15);
            case WARM:
                return scaleOffset(1.1f, 1.0f, 0.85f, 10, 5, 0);
            case COOL:
                return scaleOffset(0.9f, 1.0f, 1.1f, 0, 5, 15);
            case VINTAGE:
                return new float[] {
                        0.393f, 0.769f, 0.189f, 0, 0,
                        0.349f, 0.686f, 0.168f, 0, 0,
                        0.272f, 0.534f, 0.131f, 0, 0,
                        0, 0, 0, 1, 0};
            case FRESH:
                return scaleOffset(0.95f, 1.1f, 1.05f, 5, 10, 10);
            case SUNSET:
                return scaleOffset(1.2f, 0.9f, 0.75f, 15, 0, 0);
            case FILM:
                return scaleOffset(0.85f, 0.85f, 0.85f, 30, 28, 24);
            default:
                return null;
        }
    }

    private static float[] scaleOffset(float r, float g, float b, float dr, float dg, float db) {
        return new float[] {
                r, 0, 0, 0, dr,
                0, g, 0, 0, dg,
                0, 0, b, 0, db,
                0, 0, 0, 1, 0};
    }
}
