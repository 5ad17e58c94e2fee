/*
 * Checks StickerDownloader against a local HTTP server that answers 404 to everything, with its
 * address written to the default preferences under PREF_URL. A failed download of sticker 105 is
 * heard once as "105:true" and leaves needLoad set, while a download cancelled by cancelAll right
 * after it starts is not heard at all.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import com.garreza.tiezhicam.VideoStickerInfo;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StickerDownloaderTest {

    @Test
    public void aFailedDownloadIsReportedStillToLoadAndACancelledOneNotAtAll() throws Exception {
        // Port 0 takes a free port, which is read back when the URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
        try {
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                    .putString(StickerDownloader.PREF_URL, "http://127.0.0.1:" + server.getAddress().getPort() + "/").commit();
            List<String> heard = new ArrayList<>();
            StickerDownloader downloader = StickerDownloader.getInstance();
            downloader.setListener((id, needLoad) -> heard.add(id + ":" + needLoad));
            VideoStickerInfo hearts = (VideoStickerInfo) StickerManager.getInstance().findById(105);
            downloader.download(hearts);
            // Waits up to 400 × 25 ms = 10 s; idling the main looper runs callbacks posted there,
            // which would otherwise never reach heard.
            for (int i = 0; i < 400 && heard.isEmpty(); i++) {
                Thread.sleep(25);
                ShadowLooper.idleMainLooper();
            }
            assertEquals("[105:true]", heard.toString());
            assertTrue(hearts.needLoad);

            heard.clear();
            downloader.download(hearts);
            downloader.cancelAll();
            // Waits for the failing request to end, then runs any posted callback once.
            Thread.sleep(300);
            ShadowLooper.idleMainLooper();
            assertTrue(heard.isEmpty());
        } finally {
            server.stop(0);
        }
    }
}
