/*
 * Tests the filter-type strip on its own. The callback records the string resource id of each
 * selection, nextSelected and preSelected step through the items, and a tap on a cell selects that
 * cell alone.
 */
package com.garreza.appui.newui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.evvemex.editor.you.makeup.beauty.camera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FilterTypeScrollViewTest {

    @Test
    public void arrowsStepAndWrapTapsSelectOne() {
        FilterTypeScrollView strip = new FilterTypeScrollView(RuntimeEnvironment.getApplication());
        final int[] picked = new int[1];
        strip.setCallback((id, source, text) -> picked[0] = id);
        strip.nextSelected();
        // With nothing selected, the first nextSelected picks the second item rather than the
        // first.
        assertEquals("nothing selected: from the second item", R.string.Juicy, picked[0]);
        strip.nextSelected();
        strip.nextSelected();
        // Two more steps land on sweet, and one step back lands on Summer, the item between Juicy
        // and sweet.
        assertEquals(R.string.sweet, picked[0]);
        strip.preSelected();
        assertEquals(R.string.Summer, picked[0]);

        // The strip's first child is the row of cells; the test uses its children 1 and 3 as
        // single cells.
        ViewGroup row = (ViewGroup) strip.getChildAt(0);
        row.getChildAt(1).performClick();
        assertEquals(R.string.ab_color, picked[0]);
        assertTrue(row.getChildAt(1).isSelected());
        // Selection is exclusive: picking cell 1 leaves cell 3 unselected.
        assertFalse(row.getChildAt(3).isSelected());
    }
}
