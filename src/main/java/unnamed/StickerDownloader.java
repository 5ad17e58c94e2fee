/*
 * Fetches a sticker's zip archive over HTTP into memory and unpacks it, one download at a time on
 * a single worker thread, then reports back on the main thread. download() records the Future in
 * tasks, and the worker runs fetch() then unzip() and posts finish(). finish() removes the entry,
 * asks StickerManager to re-check the sticker's files and tells the listener. cancelAll() empties
 * tasks, so a finish() posted after it finds nothing and stays silent. download(), cancelAll() and
 * finish() all touch tasks, so they belong on the main thread.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.evvemex.editor.you.makeup.beauty.camera.R;
import com.evvemex.editor.you.makeup.beauty.camera.application.SelfiePlusApplication;
import com.garreza.ad.StaticFlurryEvent;
import com.garreza.tiezhicam.VideoStickerInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Downloads a sticker's files as &lt;base url&gt;&lt;id&gt;.zip and unpacks them into the sticker's
 * folder. The base url is the preference PREF_URL, else the string sticker_download_url. When a
 * download ends (well or not) the listener hears, on the main thread, whether the sticker still
 * needs loading; cancelled downloads are not reported.
 */
public class StickerDownloader {
    public interface Listener {
        void onStickerDownloaded(int stickerId, boolean needLoad);
    }

    public static final String PREF_URL = "sticker_download_url";

    private static StickerDownloader instance;

    /**
     * One thread, so queued downloads run strictly in the order download() submitted them.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /** downloads under way by sticker id; touched on the main thread only */
    private final HashMap<Integer, Future<?>> tasks = new HashMap<>();
    private Listener listener;

    public static synchronized StickerDownloader getInstance() {
        if (instance == null) {
            instance = new StickerDownloader();
        }
        return instance;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void download(VideoStickerInfo sticker) {
        final int id = sticker.resId;
        // A sticker already queued or running is not queued again; its id leaves the map only in
        // finish() or cancelAll().
        if (tasks.containsKey(id)) {
            return;
        }
        Context context = SelfiePlusApplication.context;
        // Example: id 12 with base B gives B + "12.zip"; nothing is inserted between them, so the
        // base must end with its own separator.
        final String url = PrefsUtil.getString(context, PREF_URL, context.getString(R.string.sticker_download_url)) + id + ".zip";
        final File dir = StickerManager.getInstance().getStickerDir(id);
        tasks.put(id, executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    unzip(fetch(url), dir);
                } catch (Exception e) {
                    StaticFlurryEvent.logException(e);
                }
                // Posted even after a failure, so the listener hears about every download that was
                // not cancelled.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        finish(id);
                    }
                });
            }
        }));
    }

    public void cancelAll() {
        for (Future<?> task : tasks.values()) {
            task.cancel(true);
        }
        tasks.clear();
    }

    private void finish(int id) {
        if (tasks.remove(id) == null) {
            return;
        }
        boolean needLoad = StickerManager.getInstance().markDownloaded(id);
        if (listener != null) {
            listener.onStickerDownloaded(id, needLoad);
        }
    }

    private static byte[] fetch(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // Waits at most 10 s to connect and 20 s between reads; a timeout surfaces as an
        // IOException and ends in the logged path of download().
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(20000);
        try {
            // Any status but 200 throws, so the body of an error page is never unpacked.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // The whole archive is held in memory before unzipping starts.
                StickerManager.copy(in, out);
                return out.toByteArray();
            }
        } finally {
            conn.disconnect();
        }
    }

    /** Entries are written by file name only, so nothing lands outside dir. */
    private static void unzip(byte[] zip, File dir) throws IOException {
        dir.mkdirs();
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                if (entry.isDirectory()) {
                    continue;
                }
                // Only the last name component is kept, so entries with the same name in different
                // folders overwrite each other and the later one wins; an existing file is
                // truncated and replaced.
                try (FileOutputStream out = new FileOutputStream(new File(dir, new File(entry.getName()).getName()))) {
                    StickerManager.copy(in, out);
                }
            }
        }
    }
}
