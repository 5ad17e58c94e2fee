/*
 * AsyncTask that shrinks a bitmap to fit the screen in the background and hands the result to a
 * Callback on the UI thread. doInBackground computes a uniform scale and records whether scaling
 * happened in ret, or stores any exception in error. onPostExecute then calls onError or
 * onComplete. The callback must be set before execute for the progress and result to be seen.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

/**
 * Prepares a picked picture off the UI thread: one that is larger than the screen is scaled down
 * to fit it. ret in onComplete is 1 when it was scaled, 0 when it was kept.
 */
public class ImageTask extends AsyncTask<Context, Integer, Bitmap> {
    public interface Callback {
        void onProgress(int progress);

        void onComplete(Bitmap bitmap, int ret);

        void onError(Exception e);
    }

    private final Bitmap bitmap;
    private Callback callback;
    private Exception error;
    /**
     * Stays 0 unless doInBackground scales the picture.
     */
    private int ret;

    public ImageTask(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    protected Bitmap doInBackground(Context... contexts) {
        try {
            int maxW = DensityUtils.getScreenWidth(contexts[0]);
            int maxH = DensityUtils.getScreenHeight(contexts[0]);
            // The smaller ratio keeps the aspect ratio and fits both sides. With a 1080x1920
            // screen and a 2160x2880 bitmap, min(0.5, 0.667) is 0.5, giving 1080x1440.
            float scale = Math.min((float) maxW / bitmap.getWidth(), (float) maxH / bitmap.getHeight());
            // The progress report is a fixed midpoint of 50, not a measured one.
            publishProgress(50);
            // A picture that already fits is returned as is and is never enlarged.
            if (scale >= 1.0f) {
                return bitmap;
            }
            ret = 1;
            // Math.max(1, ...) keeps each side at least 1 px, so a very thin picture does not
            // produce a zero-size bitmap.
            return Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
                    Math.max(1, (int) (bitmap.getHeight() * scale)), true);
        } catch (Exception e) {
            // The exception is kept for onPostExecute, because callbacks must run on the UI
            // thread.
            error = e;
            return null;
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        if (callback != null) {
            callback.onProgress(values[0]);
        }
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        // Without a callback, the result and any error are dropped.
        if (callback == null) {
            return;
        }
        if (error != null) {
            callback.onError(error);
        } else {
            callback.onComplete(result, ret);
        }
    }
}
