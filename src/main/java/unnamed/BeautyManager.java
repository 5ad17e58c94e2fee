/*
 * A process-wide singleton holding the camera shot and an edit history list with a cursor.
 * setBitmap starts the history with the original. addStep, and save, which also writes to the
 * gallery, truncates undone steps and appends. getBackBitmap and getForwardBitmap move the cursor,
 * guarded by canGoBack and canGoForward. saveImage writes a camera JPEG on its own thread and uses
 * the saving flag to refuse a second save until the first ends.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.garreza.ad.ApplicationState;
import com.garreza.ad.StaticFlurryEvent;

import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * The photo shared by the camera and the editors: the camera shot, the original being edited and
 * the edit history (undo / redo), and saving of camera shots and results.
 */
public class BeautyManager {

    public interface SaveCallback {
        void onSaved();

        void onSaveFailed();
    }

    private static final BeautyManager INSTANCE = new BeautyManager();

    private Bitmap cameraBitmap;
    /**
     * getOriginalBitmap reads index 0; current is the cursor, and it is -1 while the list is
     * empty.
     */
    private final ArrayList<Bitmap> history = new ArrayList<>();
    private int current = -1;
    /**
     * volatile because the worker thread clears it while other threads read it.
     */
    private volatile boolean saving;

    public static BeautyManager getInstance() {
        return INSTANCE;
    }

    /** false while a camera shot is being written. */
    public boolean isAvailable() {
        return !saving;
    }

    /**
     * Writes the camera's JPEG bytes to path on a worker thread and keeps the decoded shot as the
     * camera bitmap. false when the save was not started.
     */
    public boolean saveImage(final byte[] jpeg, final String path, final SaveCallback callback) {
        if (saving || jpeg == null || path == null) {
            return false;
        }
        saving = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok;
                try (FileOutputStream out = new FileOutputStream(path)) {
                    out.write(jpeg);
                    // Decoded after the file is written, so a JPEG that fails to decode counts as
                    // a failed save even though the file exists.
                    cameraBitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
                    ok = cameraBitmap != null;
                } catch (Exception e) {
                    StaticFlurryEvent.logException(e);
                    ok = false;
                }
                // Cleared before the callback runs, which happens on this worker thread, so the
                // callback can start another save.
                saving = false;
                if (ok) {
                    callback.onSaved();
                } else {
                    callback.onSaveFailed();
                }
            }
        }).start();
        return true;
    }

    public Bitmap getCameraBitmap() {
        return cameraBitmap;
    }

    /** Starts editing a new photo: it becomes the original and the only step of the history. */
    public void setBitmap(Bitmap original, Object unused1, boolean unused2, Object unused3) {
        history.clear();
        history.add(original);
        current = 0;
    }

    public Bitmap getOriginalBitmap() {
        return history.isEmpty() ? null : history.get(0);
    }

    /** Forgets the edit steps, keeping the original. */
    public void reset() {
        while (history.size() > 1) {
            history.remove(history.size() - 1);
        }
        // 0 when the original remains, -1 when nothing was ever set.
        current = history.size() - 1;
    }

    /**
     * Makes the bitmap the newest edit step (dropping steps that were undone) and saves it to the
     * gallery on a worker thread.
     */
    public void save(Bitmap bitmap, final SaveCallback callback) {
        addStep(bitmap);
        ImageSaver.saveBitmap(bitmap, null, new ImageSaver.SaveCallback() {
            @Override
            public void onSaved(boolean success, String path) {
                if (success) {
                    ImageSaver.scanFile(path, ApplicationState.getmContext());
                    callback.onSaved();
                } else {
                    callback.onSaveFailed();
                }
            }
        });
    }

    /** Makes the bitmap the newest edit step, dropping steps that were undone. */
    public void addStep(Bitmap bitmap) {
        // For history A,B,C with current 1 after one undo, C is dropped and D appended, giving
        // A,B,D with current 2.
        while (history.size() > current + 1) {
            history.remove(history.size() - 1);
        }
        history.add(bitmap);
        current = history.size() - 1;
    }

    /** The step undo / redo has reached (the newest step unless undone). */
    public Bitmap getCurrentBitmap() {
        return current < 0 ? null : history.get(current);
    }

    public boolean canGoBack() {
        return current > 0;
    }

    public boolean canGoForward() {
        return current < history.size() - 1;
    }

    /**
     * Steps the cursor first, so call this only when canGoBack is true.
     */
    public Bitmap getBackBitmap() {
        return history.get(--current);
    }

    /**
     * Call only when canGoForward is true.
     */
    public Bitmap getForwardBitmap() {
        return history.get(++current);
    }
}
