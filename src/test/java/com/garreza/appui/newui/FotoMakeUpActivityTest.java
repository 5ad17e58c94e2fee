/*
 * Robolectric tests of the FotoMakeUpActivity editor, with native graphics. open() starts it on a
 * PNG from EditorTests.photo with source 2. Rendering finishes asynchronously, so the tests wait
 * through EditorTests.waitFor until the shown bitmap changes: firstRender for the first theme,
 * then changed after each edit. The BeautyManager singleton holds the original, camera and current
 * bitmaps, which the assertions compare with sameAs or by identity. Each test covers one feature:
 * themes and strength, compare, saving and its failure, locked themes, part fine-tuning, manual
 * eye marking, or the camera and share entry points.
 */
package com.garreza.appui.newui;

import static com.garreza.appui.newui.EditorTests.photo;
import static com.garreza.appui.newui.EditorTests.shown;
import static com.garreza.appui.newui.EditorTests.touch;
import static com.garreza.appui.newui.EditorTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.evvemex.editor.you.makeup.beauty.camera.R;
import com.garreza.ad.FotoAdFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;

import unnamed.BeautyData;
import unnamed.BeautyManager;
import unnamed.PrefsUtil;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FotoMakeUpActivityTest {

    private static FotoMakeUpActivity open(File photo) {
        // Source 2 with a file URI marks a picked image. The camera test instead uses source 1
        // with no URI, and the share test uses ACTION_SEND with EXTRA_STREAM.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FotoMakeUpActivity.class)
                .putExtra(FotoMakeUpActivity.sourceFromWhereKey, 2)
                .putExtra(FotoMakeUpActivity.selectedImageUriKey, Uri.fromFile(photo).toString());
        return Robolectric.buildActivity(FotoMakeUpActivity.class, intent).setup().get();
    }

    private static ViewGroup strip(Activity activity) {
        // The theme strip is the first child of view_themedetail, and the tests address themes by
        // their position in it.
        return (ViewGroup) ((ViewGroup) activity.findViewById(R.id.view_themedetail)).getChildAt(0);
    }

    /** Waits for the filled strip and the first theme's render, which differs from the photo. */
    private static Bitmap firstRender(FotoMakeUpActivity activity) throws Exception {
        Bitmap original = BeautyManager.getInstance().getOriginalBitmap();
        // Ready once the strip holds 8 themes and the shown bitmap no longer matches the original
        // pixel for pixel.
        waitFor(() -> strip(activity).getChildCount() == 8
                && !shown(activity, R.id.imageview_touch).sameAs(original));
        return shown(activity, R.id.imageview_touch);
    }

    private static Bitmap changed(Activity activity, Bitmap before) throws Exception {
        // sameAs compares pixels, so an edit that left the image pixel-identical would make this
        // wait fail.
        waitFor(() -> !shown(activity, R.id.imageview_touch).sameAs(before));
        return shown(activity, R.id.imageview_touch);
    }

    @Test
    public void themeStrengthAndPartsChangeThePhotoCompareShowsTheOriginalAndSaveReturnsOk() throws Exception {
        FotoMakeUpActivity activity = open(photo(false));
        Bitmap shown = firstRender(activity);

        strip(activity).getChildAt(2).performClick();
        shown = changed(activity, shown);

        SeekBar bar = activity.findViewById(R.id.seekbar_caizhuang);
        // Picking a theme moves the bar to that theme's strength, 50 here.
        assertEquals("the bar shows the theme's strength", 50, bar.getProgress());
        bar.setProgress(20);
        // setProgress does not call onStopTrackingTouch, so the test calls it directly to make the
        // editor apply strength 20.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        shown = changed(activity, shown);

        activity.findViewById(R.id.lip).performClick();
        shown = changed(activity, shown);

        touch(activity.findViewById(R.id.btncompare), MotionEvent.ACTION_DOWN);
        // While compare is held down, the view shows the original bitmap.
        assertTrue(shown(activity, R.id.imageview_touch).sameAs(BeautyManager.getInstance().getOriginalBitmap()));
        touch(activity.findViewById(R.id.btncompare), MotionEvent.ACTION_UP);
        ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
        // After release and 300 ms of looper time, the very same rendered object comes back rather
        // than a new render.
        assertSame(shown, shown(activity, R.id.imageview_touch));

        activity.findViewById(R.id.btnnext).performClick();
        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Saving finishes with RESULT_OK and leaves the shown render as BeautyManager's current
        // bitmap.
        assertSame(shown, BeautyManager.getInstance().getCurrentBitmap());
        // The private makeUpEngine field is read before destroy, so afterwards the test can wait
        // for its face count to drop to 0.
        BeautyData engine = ReflectionHelpers.getField(activity, "makeUpEngine");
        // Runs onDestroy directly on the finishing activity, outside any controller.
        ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(activity);
        waitFor(() -> engine.getFaceCount() == 0);
    }

    @Test
    public void aSaveThatFailsIsToldAndTheEditorStays() throws Exception {
        File pictures = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES + "/SelfieCamera");
        pictures.getParentFile().mkdirs();
        // A plain file where the SelfieCamera folder belongs means that folder cannot be created,
        // so the save must fail.
        assertTrue("a file stands where the folder goes", pictures.createNewFile());
        FotoMakeUpActivity activity = open(photo(false));
        firstRender(activity);
        activity.findViewById(R.id.btnnext).performClick();
        waitFor(() -> activity.getString(R.string.save_image_fail_tip).equals(ShadowToast.getTextOfLatestToast()));
        // On failure the editor shows save_image_fail_tip as a toast, the latest dialog is no
        // longer showing, and the activity does not finish.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aLockedThemeIsAppliedOnlyAfterItsRewardedAd() throws Exception {
        FotoMakeUpActivity activity = open(photo(false));
        Bitmap shown = firstRender(activity);
        // The theme at position 5 is locked under the "smoky" key.
        View smoky = strip(activity).getChildAt(5);
        smoky.performClick();
        ShadowLooper.idleMainLooper();
        // With no reward ad loaded, the tap neither selects the theme nor changes the photo.
        assertFalse("no ad could load", smoky.isSelected());
        assertSame(shown, shown(activity, R.id.imageview_touch));

        // The second tap, with the ad flagged as loaded, shows the reward dialog, whose OK button
        // unlocks the theme.
        smoky.performClick();
        FotoAdFactory.rewardAd.isLoaded = true;
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_reward_ad_unlock_ok_txt).performClick();
        ShadowLooper.idleMainLooper();
        // The unlock stores false under "smoky".
        assertFalse(PrefsUtil.getBoolean(activity, "smoky", true));
        assertFalse("a reward only unlocks", smoky.isSelected());
        // Only this third tap applies and selects the theme.
        smoky.performClick();
        changed(activity, shown);
        assertTrue(smoky.isSelected());
    }

    @Test
    public void fineTuneChangesAPartAndSavesBack() throws Exception {
        FotoMakeUpActivity activity = open(photo(false));
        Bitmap shown = firstRender(activity);

        activity.findViewById(R.id.btnpart).performClick();
        ShadowLooper.idleMainLooper();
        ViewGroup parts = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.adjust_parts)).getChildAt(0);
        // Picks the part at position 4 in adjust_parts, then the style at position 2 in
        // adjust_styles.
        parts.getChildAt(4).performClick();
        ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.adjust_styles)).getChildAt(0)).getChildAt(2).performClick();
        waitFor(() -> !shown(activity, R.id.adjust_image).sameAs(shown));
        Bitmap tuned = shown(activity, R.id.adjust_image);
        // (84, 128) lies 10 px from the left eye's centre (92, 134), outside its radius of 8, so
        // this pixel keeps the theme's value from shown.
        assertEquals("the theme's smoothing stays beside the eye", shown.getPixel(84, 128), tuned.getPixel(84, 128));

        activity.findViewById(R.id.adjust_save).performClick();
        ShadowLooper.idleMainLooper();
        // Saving puts the tuned bitmap on the main image and leaves the back stack empty.
        assertSame(tuned, shown(activity, R.id.imageview_touch));
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void aFlatPhotoAsksForTheEyesAndTheMarkedFaceGetsTheThemes() throws Exception {
        FotoMakeUpActivity activity = open(photo(true));
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // With no face found, the editor opens an alert dialog and leaves the theme strip empty.
        assertEquals(0, strip(activity).getChildCount());

        // The positive button leads to manual marking, and okBtn confirms the marks so that the
        // themes render.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.okBtn).performClick();
        firstRender(activity);
    }

    @Test
    public void takesTheCameraShotOrASharedImageAndBackCancels() throws Exception {
        Bitmap shot = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
        shot.eraseColor(0xff336699);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        shot.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        File path = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.jpg");
        // Saves a 200x150 JPEG through BeautyManager.saveImage as the camera shot; the test
        // ignores both callbacks.
        assertTrue(BeautyManager.getInstance().saveImage(jpeg.toByteArray(), path.getPath(), new BeautyManager.SaveCallback() {
            public void onSaved() {
            }

            public void onSaveFailed() {
            }
        }));
        waitFor(() -> BeautyManager.getInstance().isAvailable());
        Intent camera = new Intent(RuntimeEnvironment.getApplication(), FotoMakeUpActivity.class)
                .putExtra(FotoMakeUpActivity.sourceFromWhereKey, 1);
        Robolectric.buildActivity(FotoMakeUpActivity.class, camera).setup();
        // Source 1 makes the editor use the camera bitmap itself, the same object, as its
        // original.
        assertSame(BeautyManager.getInstance().getCameraBitmap(), BeautyManager.getInstance().getOriginalBitmap());

        Intent share = new Intent(Intent.ACTION_SEND).setType("image/png")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(photo(false)));
        FotoMakeUpActivity activity = Robolectric.buildActivity(FotoMakeUpActivity.class, share).setup().get();
        // A shared 240-wide PNG becomes the original.
        assertEquals(240, BeautyManager.getInstance().getOriginalBitmap().getWidth());
        activity.findViewById(R.id.btnback).performClick();
        waitFor(activity::isFinishing);
        // Back finishes the editor with RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
