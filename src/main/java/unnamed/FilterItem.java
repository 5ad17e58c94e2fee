/*
 * A mutable record with public fields shared by reference, so a change made by one filter strip is
 * seen by every other strip showing the same item.
 */
package unnamed;

import jp.co.cyberagent.android.gpuimage.grafika.filter.export.GPUImageBeautyFilterFactory;

/**
 * One filter of the catalogue (FilterManager): its name (also the preferences key of its unlock),
 * filter type, strength 0..1, lock state and thumbnail, plus the strip state shared by every
 * filter strip (selected, toggled, adjustable, textColor). A blank item separates the strip's
 * sections.
 */
public class FilterItem {
    public String name;
    public GPUImageBeautyFilterFactory.BEAUTYCAM_FILTER_TYPE filterType;
    /**
     * Strength from 0 to 1; FilterManager sets 1.0 for origin and black-and-white, and 0.7 for the
     * rest.
     */
    public float level;
    /** true until unlocked by a rewarded ad. */
    public boolean locked;
    /** Asset path of the thumbnail. */
    public String iconPath;
    /** true when the strength can be adjusted (tapping the selected filter shows the strength bar). */
    public boolean adjustable;
    public boolean selected;
    public boolean toggled;
    public int textColor;

    /**
     * Leaves every field at its default, with null name and type, the form used for a blank
     * separator item.
     */
    public FilterItem() {
    }

    public FilterItem(String name, GPUImageBeautyFilterFactory.BEAUTYCAM_FILTER_TYPE filterType, float level,
                      boolean locked, String iconPath, boolean adjustable) {
        this.name = name;
        this.filterType = filterType;
        this.level = level;
        this.locked = locked;
        this.iconPath = iconPath;
        this.adjustable = adjustable;
    }
}
