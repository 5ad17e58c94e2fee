/*
 * Builds CameraShareGoBackSelectView directly, with a null attribute set, and records every string
 * its callback receives. The test expects the capture, makeup and proedit buttons to report
 * "capture", "proedit" and "pip", in that order, and expects setPipGone to hide the proedit
 * button.
 */
package com.garreza.appui.newui;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.evvemex.editor.you.makeup.beauty.camera.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CameraShareGoBackSelectViewTest {

    @Test
    public void eachButtonReportsItsDestination() {
        CameraShareGoBackSelectView view = new CameraShareGoBackSelectView(RuntimeEnvironment.getApplication(), null);
        List<String> chosen = new ArrayList<>();
        // The list keeps calls in arrival order, so the assertion checks both the strings and the
        // order of the clicks.
        view.setCallBack(chosen::add);

        view.findViewById(R.id.btngo_capture).performClick();
        view.findViewById(R.id.btngo_makeup).performClick();
        view.findViewById(R.id.btngo_proedit).performClick();

        assertEquals(Arrays.asList("capture", "proedit", "pip"), chosen);
        view.setPipGone();
        assertEquals(View.GONE, view.findViewById(R.id.btngo_proedit).getVisibility());
    }
}
