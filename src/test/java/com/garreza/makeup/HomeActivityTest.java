/*
 * Exercises the HomeActivity screen: the feature list with its header ad, the More icon, a feature
 * row that picks a photo and opens the editor, and the exit dialog on Back. Each test starts the
 * activity through start and keeps the controller, so close can pause, stop and destroy it
 * afterwards. Ad impressions are counted as log lines under the FotoNativeBaseWall tag, which lets
 * the first test show that they follow the resumed state.
 */
package com.garreza.makeup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evvemex.editor.you.MoreActivity;
import com.evvemex.editor.you.makeup.beauty.camera.R;
import com.garreza.appui.newui.FotoMakeUpActivity;
import com.garreza.appui.newui.MNewFotoBeautyActivity;
import com.garreza.fotovariant.nativeAds.FotoNativeBaseWall;
import com.garreza.recommendapp.RecommendInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import unnamed.ExitDialog;
import unnamed.HomeWallAdManager;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeActivityTest {
    /**
     * Set by start and used by close, so every test must begin with start.
     */
    private ActivityController<HomeActivity> controller;

    private HomeActivity start() {
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        // Runs posted work such as ad loading, so the containers are filled before the test
        // asserts.
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    @After
    public void close() {
        controller.pause().stop().destroy();
    }

    private static FotoNativeBaseWall onlyAd(ViewGroup container) {
        // The first child is the loading frame, so one ad means a child count of 2 with the ad at
        // index 1.
        assertEquals(1, container.getChildCount() - 1); // besides the loading frame
        return (FotoNativeBaseWall) container.getChildAt(1);
    }

    @Test
    public void showsFiveBannersAndOneHeaderAdWhoseImpressionsFollowTheScreen() {
        HomeActivity activity = start();
        ListView list = activity.findViewById(R.id.home_list);
        // The list has a header view, so its adapter is wrapped. The inner count of 5 is the
        // banners alone.
        assertEquals(5, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
        // Child 0 is the header, so child 1 is the first banner row, tagged with its
        // RecommendInfo.
        assertEquals(R.drawable.hot_2, ((RecommendInfo) list.getChildAt(1).getTag()).resId);
        ViewGroup adContainer = activity.findViewById(R.id.adViewContainer);
        FotoNativeBaseWall first = onlyAd(adContainer);
        // One log line means one impression, for the ad shown while the activity was resumed.
        assertEquals(1, ShadowLog.getLogsForTag("FotoNativeBaseWall").size());

        // While paused, a new load replaces the ad but must log nothing. Resuming then logs the
        // second impression.
        controller.pause();
        HomeWallAdManager.loadNativeAd(activity);
        ShadowLooper.idleMainLooper();
        assertNotSame("a new ad replaces the old one", first, onlyAd(adContainer));
        assertEquals("no impression while paused", 1, ShadowLog.getLogsForTag("FotoNativeBaseWall").size());
        controller.resume();
        assertEquals(2, ShadowLog.getLogsForTag("FotoNativeBaseWall").size());
    }

    @Test
    public void theMoreIconOpensMoreApps() {
        HomeActivity activity = start();
        View more = activity.findViewById(R.id.img_setting);
        // The header row is three levels above the More icon, and its last child is the gift icon.
        ViewGroup head = (ViewGroup) more.getParent().getParent().getParent();
        int[] moreAt = new int[2], giftAt = new int[2];
        more.getLocationInWindow(moreAt);
        head.getChildAt(head.getChildCount() - 1).getLocationInWindow(giftAt);
        // The More icon's right edge must sit at or left of the gift's left edge, so the two never
        // overlap.
        assertTrue("the gift icon leaves the More icon in sight", moreAt[0] + more.getWidth() <= giftAt[0]);
        more.performClick();
        assertEquals(MoreActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aHotFeatureOpensItsEditorOnAPickedPhoto() {
        HomeActivity activity = start();
        ListView list = activity.findViewById(R.id.home_list);
        // Position 2 is the face lifting row. The row view is passed as the clicked view.
        list.performItemClick(list.getChildAt(2), 2, 0); // face lifting
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Feeds the picked photo back as the result of the pick request, which must start the
        // editor.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///photo.png")));
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(MNewFotoBeautyActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals("file:///photo.png", editor.getStringExtra(FotoMakeUpActivity.selectedImageUriKey));
        // The tool key tells the editor to open on FaceLift with the picked photo's uri.
        assertEquals("FaceLift", editor.getStringExtra(MNewFotoBeautyActivity.startToolKey));
    }

    @Test
    public void backAsksWithAnAdAndExitFinishesTheApp() {
        HomeActivity activity = start();
        // Back must show the exit dialog instead of finishing straight away.
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ExitDialog && dialog.isShowing());
        assertEquals("Do you want to exit Selfie Camera?",
                ((TextView) dialog.findViewById(R.id.dlg_exit_tip)).getText().toString());
        // The dialog's ad container must hold exactly one ad when the dialog shows.
        assertEquals(1, ((ViewGroup) dialog.findViewById(R.id.adcontainer)).getChildCount());
        dialog.findViewById(R.id.exit_ok).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
    }
}
