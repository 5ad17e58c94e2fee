/*
 * A lazily built singleton listing nine filters in a fixed order. Each add turns a string resource
 * into the filter's name and reads its lock from preferences only if it is locked by default. It
 * also derives the thumbnail path from the type and marks every filter but ORIGIN adjustable.
 * getFilter looks items up by that localized name, searching the recommended list before the
 * normal one.
 */
package unnamed;

import android.content.Context;

import com.evvemex.editor.you.makeup.beauty.camera.R;
import com.evvemex.editor.you.makeup.beauty.camera.application.SelfiePlusApplication;

import java.util.ArrayList;
import java.util.Locale;

import jp.co.cyberagent.android.gpuimage.grafika.filter.export.GPUImageBeautyFilterFactory.BEAUTYCAM_FILTER_TYPE;

/**
 * The app's filter catalogue: every filter strip shows these same FilterItem objects. Names come
 * from string resources (the screens compare them with R.string.origin and R.string.bw). A filter
 * locked by default stays locked until a rewarded ad unlocks it; the unlock is kept in the
 * preferences under the filter's name (false = unlocked).
 */
public class FilterManager {
    private static FilterManager instance;

    /** Shown first in the strip, before a separator; no filter is recommended at present. */
    public final ArrayList<FilterItem> recommendFilters = new ArrayList<>();
    public final ArrayList<FilterItem> normalFilters = new ArrayList<>();
    private final Context context;

    /** One catalogue per application; its lock states are read from that application's preferences. */
    public static synchronized FilterManager getInstance() {
        // Rebuilt when SelfiePlusApplication.context has changed, which also re-reads every lock
        // state; otherwise the same items, with their strip state, are returned.
        if (instance == null || instance.context != SelfiePlusApplication.context) {
            instance = new FilterManager(SelfiePlusApplication.context);
        }
        return instance;
    }

    private FilterManager(Context context) {
        this.context = context;
        add(R.string.origin, BEAUTYCAM_FILTER_TYPE.ORIGIN, 1.0f, false);
        add(R.string.bw, BEAUTYCAM_FILTER_TYPE.BW, 1.0f, false);
        add(R.string.filter_sweet, BEAUTYCAM_FILTER_TYPE.SWEET, 0.7f, false);
        add(R.string.filter_warm, BEAUTYCAM_FILTER_TYPE.WARM, 0.7f, false);
        add(R.string.filter_cool, BEAUTYCAM_FILTER_TYPE.COOL, 0.7f, false);
        add(R.string.filter_fresh, BEAUTYCAM_FILTER_TYPE.FRESH, 0.7f, false);
        add(R.string.filter_vintage, BEAUTYCAM_FILTER_TYPE.VINTAGE, 0.7f, false);
        add(R.string.filter_sunset, BEAUTYCAM_FILTER_TYPE.SUNSET, 0.7f, true);
        add(R.string.filter_film, BEAUTYCAM_FILTER_TYPE.FILM, 0.7f, true);
    }

    private void add(int nameRes, BEAUTYCAM_FILTER_TYPE type, float level, boolean lockedByDefault) {
        String name = context.getString(nameRes);
        // A missing preference counts as locked, so Sunset stays locked until false is stored
        // under its name; filters not locked by default never read preferences.
        boolean locked = lockedByDefault && PrefsUtil.getBoolean(context, name, true);
        // Locale.US keeps the lowercasing independent of the device language, so SWEET gives
        // "filter/sweet.png".
        String icon = "filter/" + type.name().toLowerCase(Locale.US) + ".png";
        normalFilters.add(new FilterItem(name, type, level, locked, icon, type != BEAUTYCAM_FILTER_TYPE.ORIGIN));
    }

    /** The filter with that name; null for an unknown name. */
    public FilterItem getFilter(String name) {
        for (FilterItem item : recommendFilters) {
            if (item.name.equals(name)) {
                return item;
            }
        }
        for (FilterItem item : normalFilters) {
            if (item.name.equals(name)) {
                return item;
            }
        }
        return null;
    }
}
