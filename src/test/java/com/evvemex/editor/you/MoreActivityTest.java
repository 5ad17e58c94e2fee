/*
 * Robolectric tests of MoreActivity's list of other apps. Each test starts the activity through
 * start(), then searches the window's view tree by the text it shows, using Views.find and the
 * local count helpers. The first test checks which apps are listed and that tapping a row sends an
 * ACTION_VIEW market intent carrying a referrer. The second marks two packages as installed in the
 * shadow package manager before starting. The list must then leave them out, and the featured slot
 * shows a native ad instead.
 */
package com.evvemex.editor.you;

import static com.evvemex.editor.you.makeup.beauty.camera.Views.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MoreActivityTest {

    /**
     * Counts the TextViews at or below view whose text equals text exactly, walking every child
     * recursively. A ViewGroup that is not a TextView adds 0 for itself, so a frame holding two
     * matching labels returns 2.
     */
    private static int count(View view, String text) {
        int n = view instanceof TextView && text.contentEquals(((TextView) view).getText()) ? 1 : 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                n += count(((ViewGroup) view).getChildAt(i), text);
            }
        }
        return n;
    }

    /** How many AdChoices badges each native ad's holder has. */
    private static List<Integer> adChoicesPerAd(View view, List<Integer> counts) {
        // Each view with this id adds one entry holding its own AdChoices count, and the walk
        // still goes on into its children. A holder nested inside another holder would therefore
        // add a second entry. Entries follow depth-first tree order.
        if (view.getId() == R.id.native_ad_layout_1) {
            counts.add(count(view, "AdChoices"));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                adChoicesPerAd(((ViewGroup) view).getChildAt(i), counts);
            }
        }
        return counts;
    }

    private static MoreActivity start() {
        MoreActivity activity = Robolectric.buildActivity(MoreActivity.class).setup().get();
        // setup() returns once the activity is resumed. Idling the main looper then runs the
        // messages posted during that, so rows filled in later are already in the tree when the
        // tests search it.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void listsFeaturedAndOtherAppsAndTapOpensTheirStorePage() {
        MoreActivity activity = start();
        View root = activity.getWindow().getDecorView();
        assertNotNull(find(root, "Photo Collage"));
        assertEquals(1, count(root, "A placeholder ad"));
        assertNull("type-2 apps are not listed", find(root, "Video Maker"));
        // The test treats the label's grandparent as the clickable row and clicks that.
        View row = (View) find(root, "Sketch Filter").getParent().getParent();
        row.performClick();
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        // The referrer sits URL-encoded inside the query, so utm_source=appmore appears as
        // utm_source%3Dappmore.
        assertEquals("market://details?id=com.example.sketchfilter&referrer=utm_source%3Dappmore",
                market.getData().toString());
    }

    @Test
    public void installedAppsAreLeftOutAndTheFeaturedSlotFallsBackToAnAd() {
        // The packages must be in the shadow package manager before start() builds the activity,
        // because the installed check happens while the list is being built.
        for (String pkg : new String[] {"com.example.photocollage", "com.example.haircolor"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
        View root = start().getWindow().getDecorView();
        assertNull(find(root, "Photo Collage"));
        assertNull(find(root, "Hair Color Studio"));
        assertNotNull(find(root, "Sketch Filter"));
        assertEquals("the featured slot shows a native ad beside the screen's own", 2,
                count(root, "A placeholder ad"));
        // Every holder with the native ad id adds one entry, so [1, 1] means two holders, each
        // with exactly one AdChoices label of its own.
        assertEquals("each ad holds its own AdChoices", Arrays.asList(1, 1), adChoicesPerAd(root, new ArrayList<>()));
    }
}
