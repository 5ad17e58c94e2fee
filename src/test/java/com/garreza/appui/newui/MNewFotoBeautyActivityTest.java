/*
 * Drives the beauty editor screen end to end under Robolectric, with native graphics on a fixed
 * 360×640 dp screen. Each tool is tapped, and the test then waits until the bitmap in the touch
 * image view changes. The shared BeautyManager singleton holds the original, current and history
 * images that compare, undo, redo and accept act on. One test follows a camera shot through eight
 * edits, undo and redo. The others follow a gallery photo into the makeup editor and back, and a
 * tool requested when the screen opens.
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
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.evvemex.editor.you.makeup.beauty.camera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.concurrent.TimeUnit;

import unnamed.BeautyManager;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MNewFotoBeautyActivityTest {

    /**
     * Builds the start intent for a photo picked from the gallery: source 2 plus the photo's file
     * URI as a string. The makeup editor later receives the same source value.
     */
    private static Intent picked(File photo) {
        return new Intent(RuntimeEnvironment.getApplication(), MNewFotoBeautyActivity.class)
                .putExtra(FotoMakeUpActivity.sourceFromWhereKey, 2)
                .putExtra(FotoMakeUpActivity.selectedImageUriKey, Uri.fromFile(photo).toString());
    }

    /**
     * Returns the bitmap the touch image view shows now. The assertSame checks rely on this being
     * the very object the editor keeps.
     */
    private static Bitmap image(Activity activity) {
        return shown(activity, R.id.imageview_touch);
    }

    /** Taps the view and waits for the tool's result on screen. */
    private static Bitmap apply(Activity activity, View tool) throws Exception {
        // Taken before the click, so the wait compares pixels against the previous result. A tool
        // that changes no pixel never meets the condition.
        Bitmap before = image(activity);
        tool.performClick();
        waitFor(() -> !image(activity).sameAs(before));
        return image(activity);
    }

    private static View tool(Activity activity, int strip, int index) {
        // A tool strip's first child holds the tool buttons, and index picks one of them.
        return ((ViewGroup) ((ViewGroup) activity.findViewById(strip)).getChildAt(0)).getChildAt(index);
    }

    @Test
    public void cameraShotToolsCompareUndoRedoAndAccept() throws Exception {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        EditorTests.picture(false).compress(Bitmap.CompressFormat.JPEG, 95, jpeg);
        // Saves the shot through BeautyManager the way a camera capture would. The callbacks are
        // left empty, and readiness is polled with isAvailable instead.
        BeautyManager.getInstance().saveImage(jpeg.toByteArray(),
                new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.jpg").getPath(),
                new BeautyManager.SaveCallback() {
                    public void onSaved() {
                    }

                    public void onSaveFailed() {
                    }
                });
        waitFor(() -> BeautyManager.getInstance().isAvailable());
        // Source 1 carries no URI, so the screen takes its picture from what BeautyManager saved.
        Intent camera = new Intent(RuntimeEnvironment.getApplication(), MNewFotoBeautyActivity.class)
                .putExtra(FotoMakeUpActivity.sourceFromWhereKey, 1);
        MNewFotoBeautyActivity activity = Robolectric.buildActivity(MNewFotoBeautyActivity.class, camera).setup().get();
        Bitmap original = image(activity);
        assertEquals(240, original.getWidth());

        Bitmap oneKey = apply(activity, activity.findViewById(R.id.btnOneKey));
        for (int i = 0; i < 5; i++) {
            apply(activity, tool(activity, R.id.main_scrollview, i));
        }
        // Switches the strips to the editor set before the second-strip tools are used.
        activity.findViewById(R.id.editor).performClick();
        apply(activity, tool(activity, R.id.second_scrollview, 1));
        // One-key, five main tools and two editor tools make eight steps of history.
        Bitmap last = apply(activity, tool(activity, R.id.second_scrollview, 2));

        touch(activity.findViewById(R.id.btncompare), MotionEvent.ACTION_DOWN);
        // While compare is held, the untouched original is shown: the same object, not a copy.
        assertSame(original, image(activity));
        touch(activity.findViewById(R.id.btncompare), MotionEvent.ACTION_UP);
        // The return to the edited picture is only checked after 300 ms of queued main-thread work
        // has run.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertSame(last, image(activity));

        for (int i = 0; i < 7; i++) {
            activity.findViewById(R.id.actionbar_undo).performClick();
            ShadowLooper.idleMainLooper();
        }
        // Seven undos back out of eight steps, which leaves the one-key result.
        assertSame(oneKey, image(activity));
        assertTrue(activity.findViewById(R.id.actionbar_redo).isEnabled());
        activity.findViewById(R.id.actionbar_redo).performClick();
        ShadowLooper.idleMainLooper();
        Bitmap redone = image(activity);
        assertFalse(redone.sameAs(oneKey));

        activity.findViewById(R.id.actionbar_accept).performClick();
        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Accepting finishes with RESULT_OK and leaves the redone bitmap as BeautyManager's
        // current image.
        assertSame(redone, BeautyManager.getInstance().getCurrentBitmap());
    }

    @Test
    public void galleryPhotoGoesToTheMakeupEditorAndComesBackWithItsResult() throws Exception {
        MNewFotoBeautyActivity activity = Robolectric.buildActivity(MNewFotoBeautyActivity.class, picked(photo(false))).setup().get();
        // The first editor tool opens the makeup screen and passes the gallery source on.
        tool(activity, R.id.second_scrollview, 0).performClick();
        Intent makeup = shadowOf(activity).getNextStartedActivity();
        assertEquals(FotoMakeUpActivity.class.getName(), makeup.getComponent().getClassName());
        assertEquals(2, makeup.getIntExtra(FotoMakeUpActivity.sourceFromWhereKey, 0));

        FotoMakeUpActivity editor = Robolectric.buildActivity(FotoMakeUpActivity.class, makeup).setup().get();
        Bitmap photo = BeautyManager.getInstance().getOriginalBitmap();
        assertTrue(photo.sameAs(image(activity)));
        // Waits for the makeup screen to alter the photo before pressing next.
        waitFor(() -> !shown(editor, R.id.imageview_touch).sameAs(photo));
        editor.findViewById(R.id.btnnext).performClick();
        waitFor(editor::isFinishing);

        // Hands the editor's result code back to the beauty screen with no data intent, so the
        // returned picture cannot come from the intent.
        shadowOf(activity).receiveResult(makeup, shadowOf(editor).getResultCode(), null);
        ShadowLooper.idleMainLooper();
        assertSame(shown(editor, R.id.imageview_touch), image(activity));
        // The makeup result counts as a step that can be undone.
        assertTrue(BeautyManager.getInstance().canGoBack());
    }

    @Test
    public void aHomeFeatureRunsItsToolOnThePickedPhoto() throws Exception {
        // startToolKey names a tool, here BigEyes, for the screen to run on the photo as soon as
        // it opens.
        Intent intent = picked(photo(false)).putExtra(MNewFotoBeautyActivity.startToolKey, "BigEyes");
        MNewFotoBeautyActivity activity = Robolectric.buildActivity(MNewFotoBeautyActivity.class, intent).setup().get();
        Bitmap original = BeautyManager.getInstance().getOriginalBitmap();
        waitFor(() -> !image(activity).sameAs(original));
        assertTrue(BeautyManager.getInstance().canGoBack());
    }
}
