/*
 * Checks three makeup widgets. MakeUpThemeScrollView reports a tapped item's tag to its listener
 * and highlights items by key. MakeUpThemeDetailScrollView builds one child per ThemeItem and
 * preselects the named one. MakeUpPartView tints its icon's background by selection. Both strips
 * hold their items in the row that is their first child.
 */
package com.garreza.makeup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.View;
import android.view.ViewGroup;

import com.evvemex.editor.you.makeup.beauty.camera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import unnamed.ThemeItem;

@RunWith(RobolectricTestRunner.class)
public class MakeUpThemeScrollViewTest {
    /**
     * A field initialiser, so each test instance gets the application of its own run.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void themeStripReportsTapsAndSelectsByKey() {
        MakeUpThemeScrollView strip = new MakeUpThemeScrollView(app, null);
        final String[] tapped = new String[1];
        // Keeps the key of the last tapped item for the assertions.
        strip.setListener(key -> tapped[0] = key);
        ViewGroup row = (ViewGroup) strip.getChildAt(0);
        View first = row.getChildAt(0);
        View second = row.getChildAt(1);
        second.performClick();
        assertEquals(second.getTag(), tapped[0]);
        // A tap only reports the key. The highlight moves only through setCurItemSelected.
        assertFalse("a tap leaves the highlight", second.isSelected());

        strip.setCurItemSelected((String) first.getTag());
        strip.setCurItemSelected((String) second.getTag());
        assertTrue(second.isSelected());
        assertFalse(first.isSelected());
        // An unknown key leaves the current highlight where it was.
        strip.setCurItemSelected("no such theme");
        assertTrue(second.isSelected());
    }

    @Test
    public void aThemeStripOfSixteenThemesBuildsEveryItem() {
        ArrayList<ThemeItem> themes = new ArrayList<>();
        for (int i = 0; i < 16; i++) {
            ThemeItem theme = new ThemeItem();
            theme.name = theme.title = "theme" + i;
            themes.add(theme);
        }
        MakeUpThemeDetailScrollView strip = new MakeUpThemeDetailScrollView(app, null);
        // Sixteen themes named theme0 to theme15, with theme15 as the one to select. It is the
        // last child, at index 15.
        strip.resetItemList(themes, false, "theme15");
        ViewGroup row = (ViewGroup) strip.getChildAt(0);
        assertEquals(16, row.getChildCount());
        assertTrue(row.getChildAt(15).isSelected());
    }

    @Test
    public void partItemTintsItsIcon() {
        MakeUpPartView part = new MakeUpPartView(app, null);
        part.setResorce(R.string.Summer);
        View icon = part.findViewById(R.id.item_icon);
        // Unselected, the icon is tinted with item_normal. Once selected, it switches to
        // item_selected.
        assertEquals(tint(R.color.item_normal), icon.getBackground().getColorFilter());
        part.setSelected(true);
        assertEquals(tint(R.color.item_selected), icon.getBackground().getColorFilter());
    }

    private PorterDuffColorFilter tint(int color) {
        // The expected filter is built from the colour resource with SRC_IN, the same mode the
        // view uses.
        return new PorterDuffColorFilter(app.getResources().getColor(color), PorterDuff.Mode.SRC_IN);
    }
}
