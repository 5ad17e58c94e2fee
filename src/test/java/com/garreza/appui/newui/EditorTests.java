/*
 * Helpers shared by the makeup editor tests. picture draws a synthetic photo, and photo writes it
 * as a PNG into the cache directory for intents to point at. waitFor alternates main-looper drains
 * with short sleeps until a condition holds, shown reads an ImageView's bitmap, and touch sends a
 * bare touch event.
 */
package com.garreza.appui.newui;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

/** Photos, waiting and pixel reading shared by the editor tests. */
final class EditorTests {

    /** A 240x320 face-like picture, or one flat colour. */
    static Bitmap picture(boolean flat) {
        Bitmap bitmap = Bitmap.createBitmap(240, 320, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // With flat set, the picture is this single colour; the editor tests use it as a photo
        // with no face.
        canvas.drawColor(Color.rgb(90, 110, 140));
        if (!flat) {
            Paint paint = new Paint();
            paint.setColor(Color.rgb(230, 190, 170));
            // An oval 160x220 centred at (120, 170), with two dark circles of radius 8 at (92,
            // 134) and (148, 134) placed as eyes.
            canvas.drawOval(40, 60, 200, 280, paint);
            paint.setColor(Color.rgb(40, 30, 30));
            canvas.drawCircle(92, 134, 8, paint);
            canvas.drawCircle(148, 134, 8, paint);
        }
        return bitmap;
    }

    /** picture(flat) as a PNG file. */
    static File photo(boolean flat) throws Exception {
        Bitmap bitmap = picture(flat);
        // Separate names keep the two variants apart. Repeated calls with the same flag overwrite
        // the same file.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), flat ? "flat.png" : "face.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Runs the main looper until the condition holds (the editors work on worker threads). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 2000 rounds, each a looper drain plus 5 ms of sleep, about 10 s in all. The final
        // assertion fails if the condition still does not hold.
        for (int i = 0; i < 2000 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(5);
        }
        assertTrue(condition.getAsBoolean());
    }

    static Bitmap shown(ImageView view) {
        // Fails with ClassCastException if the view holds anything but a BitmapDrawable.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    static Bitmap shown(Activity activity, int id) {
        return shown((ImageView) activity.findViewById(id));
    }

    static void touch(View view, int action) {
        // Down time and event time are 0, at (5, 5) inside the view with no meta state; views that
        // only read the action react to it.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 5, 5, 0));
    }

    private EditorTests() {
    }
}
