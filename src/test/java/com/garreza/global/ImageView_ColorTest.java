/*
 * Checks that ImageView_Color tints its background by selection. After setImageColor(normal,
 * selected), selecting applies the second colour and deselecting the first, both as SRC_IN colour
 * filters.
 */
package com.garreza.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.GradientDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageView_ColorTest {

    @Test
    public void selectionTintsTheBackground() {
        ImageView_Color view = new ImageView_Color(RuntimeEnvironment.getApplication());
        // With no background there is nothing to tint, but selecting must still not throw and must
        // change the state.
        view.setSelected(true);
        assertTrue("no background: only the state changes", view.isSelected());

        view.setBackground(new GradientDrawable());
        view.setImageColor(Color.RED, Color.GREEN);
        view.setSelected(true);
        // PorterDuffColorFilter equality compares colour and mode, so this checks the exact tint
        // that was applied.
        assertEquals(new PorterDuffColorFilter(Color.GREEN, PorterDuff.Mode.SRC_IN), view.getBackground().getColorFilter());
        view.setSelected(false);
        assertEquals(new PorterDuffColorFilter(Color.RED, PorterDuff.Mode.SRC_IN), view.getBackground().getColorFilter());
    }
}
