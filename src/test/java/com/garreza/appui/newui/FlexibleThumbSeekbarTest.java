/*
 * Builds FlexibleThumbSeekbar in code at xhdpi, where 30 dp at density 2 is 60 px. The test checks
 * that the thumb is 60 px square and that its centre pixel (30, 30) is 0xFFFF4081.
 */
package com.garreza.appui.newui;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FlexibleThumbSeekbarTest {

    @Test
    public void thumbIsTheLogoScaledToThirtyDp() {
        FlexibleThumbSeekbar seekbar = new FlexibleThumbSeekbar(RuntimeEnvironment.getApplication());

        // The cast requires the thumb to be a BitmapDrawable; any other drawable fails the test
        // with ClassCastException.
        Bitmap thumb = ((BitmapDrawable) seekbar.getThumb()).getBitmap();
        assertEquals(60, thumb.getWidth());
        assertEquals(60, thumb.getHeight());
        assertEquals(0xFFFF4081, thumb.getPixel(30, 30));
    }
}
