/*
 * Checks that the button's background tint follows its state: the selected colour while it is
 * pressed, selected or disabled, and the normal colour otherwise. Each check compares the
 * background's colour filter with an SRC_IN PorterDuffColorFilter built from the expected colour.
 */
package com.garreza.appui.newui;

import static org.junit.Assert.assertEquals;

import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.MotionEvent;

import com.evvemex.editor.you.makeup.beauty.camera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MNewCanSelButtonTest {
    private static final int SELECTED = 0xFFFF0000;
    private static final int NORMAL = 0xFF00FF00;

    /**
     * Builds the filter a tinted background should carry. assertEquals relies on the filter's own
     * equality, which compares colour and mode rather than identity.
     */
    private static ColorFilter tint(int color) {
        return new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    @Test
    public void tintFollowsSelectionPressAndEnabled() {
        MNewCanSelButton button = new MNewCanSelButton(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().addAttribute(android.R.attr.background, "@drawable/use_logo").build());
        button.setSelectedColor(SELECTED, NORMAL);
        // Setting the colours tints the button at once: an unselected, unpressed button shows
        // NORMAL.
        assertEquals(tint(NORMAL), button.getBackground().getColorFilter());

        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(tint(SELECTED), button.getBackground().getColorFilter());
        // Releasing the press puts the normal tint back.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals(tint(NORMAL), button.getBackground().getColorFilter());

        button.setSelected(true);
        assertEquals(tint(SELECTED), button.getBackground().getColorFilter());
        // a selected button ignores presses
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        // An ACTION_UP restored NORMAL a moment ago, but now SELECTED stays in place.
        assertEquals(tint(SELECTED), button.getBackground().getColorFilter());

        button.setSelected(false);
        button.setEnabled(false);
        // A disabled button shows SELECTED even though it is no longer selected.
        assertEquals(tint(SELECTED), button.getBackground().getColorFilter());
    }

    @Test
    public void aButtonMadeInCodeIsTintedOnceItGetsItsPicture() {
        MNewCanSelButton button = new MNewCanSelButton(RuntimeEnvironment.getApplication());
        // A button built in code has no background. setBitmapRes supplies the picture and both
        // colours together, and the normal tint is applied straight away.
        button.setBitmapRes(R.drawable.use_logo, SELECTED, NORMAL);
        assertEquals(tint(NORMAL), button.getBackground().getColorFilter());
    }
}
