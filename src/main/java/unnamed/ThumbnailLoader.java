/*
 * Returns a cached bitmap straight away; otherwise it queues a decode of the asset path on one
 * background thread, stores the result in the cache and posts it to the callback on the main
 * thread.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import com.evvemex.editor.you.makeup.beauty.camera.application.SelfiePlusApplication;
import com.garreza.ad.StaticFlurryEvent;

import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Filter thumbnails (asset paths), decoded off the UI thread and kept in a small cache.
 */
public class ThumbnailLoader {

    public interface ThumbnailCallback {
        /** On the UI thread; resID is the path asked for, viewTag the tag given with it. */
        void onThumbnailLoaded(Bitmap bitmap, String resID, int viewTag);
    }

    private static final ThumbnailLoader INSTANCE = new ThumbnailLoader();

    /**
     * Bounded by entry count, not bytes, because sizeOf is not overridden: the 49th distinct
     * thumbnail evicts the least recently used one.
     */
    private final LruCache<String, Bitmap> cache = new LruCache<>(48);
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    public static ThumbnailLoader getInstance() {
        return INSTANCE;
    }

    /**
     * The cached thumbnail at once; otherwise null, and the callback gets it once decoded (never
     * for a path that cannot be read).
     */
    public Bitmap loadThumbnail(final String path, final int viewTag, final ThumbnailCallback callback) {
        // A null path gets neither a bitmap nor a callback.
        if (path == null) {
            return null;
        }
        Bitmap cached = cache.get(path);
        if (cached != null) {
            return cached;
        }
        // Nothing tracks requests in flight, so two calls for the same uncached path each decode
        // it and each get a callback.
        worker.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap;
                try (InputStream in = SelfiePlusApplication.context.getAssets().open(path)) {
                    bitmap = BitmapFactory.decodeStream(in);
                } catch (Exception e) {
                    StaticFlurryEvent.logException(e);
                    return;
                }
                // decodeStream gives null for data it cannot decode; such a path is neither cached
                // nor reported, so later calls try it again.
                if (bitmap == null) {
                    return;
                }
                cache.put(path, bitmap);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onThumbnailLoaded(bitmap, path, viewTag);
                    }
                });
            }
        });
        return null;
    }
}
