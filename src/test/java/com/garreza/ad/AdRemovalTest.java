/*
 * Checks that HomeActivity puts no ad into its ad container once ad removal is flagged in
 * ApplicationState. The flag is process-wide, so the test first asserts that it starts false. It
 * calls HomeWallAdManager.releaseAdView before building the screen, and resets the flag in finally
 * so that later tests still run with ads.
 */
package com.garreza.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.ViewGroup;

import com.evvemex.editor.you.makeup.beauty.camera.R;
import com.garreza.makeup.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import unnamed.HomeWallAdManager;

@RunWith(RobolectricTestRunner.class)
public class AdRemovalTest {

    @Test
    public void adsShowUntilTheirRemovalIsBought() {
        assertFalse(ApplicationState.isAdRemoved());
        HomeWallAdManager.releaseAdView();
        ApplicationState.setAdRemoved(true);
        try {
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
            ShadowLooper.idleMainLooper();
            ViewGroup adContainer = home.findViewById(R.id.adViewContainer);
            // A single child, the loading frame, means no ad view was added beside it.
            assertEquals("only the empty loading frame", 1, adContainer.getChildCount());
        } finally {
            ApplicationState.setAdRemoved(false);
        }
    }
}
