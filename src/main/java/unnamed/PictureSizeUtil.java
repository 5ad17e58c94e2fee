/*
 * One arithmetic helper; the 0.75 factor turns the long side into the short side.
 */
package unnamed;

/**
 * Picture size figures.
 */
public class PictureSizeUtil {

    /** Megapixels (rounded) of a 4:3 picture whose long side is longSidePx; e.g. 4000 px gives 12. */
    public static int toMegaPixels(int longSidePx) {
        return Math.round(longSidePx * (longSidePx * 0.75f) / 1000000f);
    }
}
