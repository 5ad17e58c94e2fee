/*
 * Saves a bitmap as a timestamped JPEG under the public Pictures/SelfieCamera folder on a new
 * thread, then reports success and the absolute path through a callback. The path from a
 * successful save can be passed to scanFile so the picture shows up in the gallery. A failed save
 * yields a null path, which scanFile ignores.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Environment;

import com.garreza.ad.ApplicationState;
import com.garreza.ad.StaticFlurryEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes pictures to the gallery folder off the UI thread and tells the media scanner about files.
 */
public class ImageSaver {

    /**
     * Receives whether the write succeeded and the absolute path, which is null on failure.
     */
    public interface SaveCallback {
        void onSaved(boolean success, String path);
    }

    /** The gallery folder of the app's pictures. */
    static File getPictureDir(Context context) {
        // mkdirs also creates missing parent folders and does nothing when the folder already
        // exists, so callers can write into the returned folder right away.
        File dir = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES + "/SelfieCamera");
        dir.mkdirs();
        return dir;
    }

    /**
     * Saves the bitmap as a JPEG in the gallery folder on a worker thread; the callback runs on the
     * activity's UI thread, or on the worker thread when there is no activity.
     */
    public static void saveBitmap(final Bitmap bitmap, final Activity activity, final SaveCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The timestamp goes down to milliseconds, so two saves within the same second
                // still get different names. Locale.US keeps the digits ASCII whatever the device
                // language.
                String name = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + ".jpg";
                // Without an activity, the application context from ApplicationState is used to
                // resolve the folder.
                File file = new File(getPictureDir(activity != null ? activity : ApplicationState.getmContext()), name);
                boolean success;
                try (FileOutputStream out = new FileOutputStream(file)) {
                    // Quality 95 of 100. compress returns false when encoding fails, and that
                    // makes the save count as failed.
                    success = bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
                } catch (Exception e) {
                    StaticFlurryEvent.logException(e);
                    success = false;
                }
                final boolean ok = success;
                // path stays null unless the write succeeded, so a caller never gets the path of a
                // broken file.
                final String path = success ? file.getAbsolutePath() : null;
                // The picture is saved even with no callback; only the report is skipped.
                if (callback == null) {
                    return;
                }
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSaved(ok, path);
                        }
                    });
                } else {
                    callback.onSaved(ok, path);
                }
            }
        }).start();
    }

    /** Asks the media scanner to add the file to the gallery. */
    public static void scanFile(String path, Context context) {
        // A null path, which is what a failed saveBitmap reports, is ignored, so the callback's
        // path can be passed straight through.
        if (path != null) {
            MediaScannerConnection.scanFile(context, new String[] {path}, null, null);
        }
    }
}
