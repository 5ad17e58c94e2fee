/*
 * Implemented by screens hosting a FilterTypeScrollView; its single method reports each choice.
 */
package unnamed;

import android.view.View;

/**
 * Told which filter type was chosen on a FilterTypeScrollView: id is the item's tag (a string
 * resource id), source the strip, text the item's label ("" when stepped by the arrows).
 */
public interface FilterCallback {
    void onFilterSelected(int id, View source, String text);
}
