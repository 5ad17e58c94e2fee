package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import com.garreza.tiezhicam.VideoStickerInfo;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class StickerDownloaderTest {

    @Test
    public void downloadUnpacksTheStickerAndReportsFailuresToo() throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            for (String name : new String[]{"crown.png", "crown.wav"}) {
                out.putNextEntry(new ZipEntry(name));
                out.write(new byte[]{1, 2, 3});
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/stickers/", exchange -> {
            boolean known = exchange.getRequestURI().getPath().endsWith("/103.zip");
            exchange.sendResponseHeaders(known ? 200 : 404, known ? zip.size() : -1);
            if (known) exchange.getResponseBody().write(zip.toByteArray());
            exchange.close();
        });
        server.start();
        try {
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                    .putString(StickerDownloader.PREF_URL, "http://127.0.0.1:" + server.getAddress().getPort() + "/stickers/").commit();
            List<String> heard = new ArrayList<>();
            StickerDownloader downloader = StickerDownloader.getInstance();
            downloader.setListener((id, needLoad) -> heard.add(id + ":" + needLoad));
            VideoStickerInfo crown = (VideoStickerInfo) StickerManager.getInstance().findById(103);
            downloader.download(crown);
            downloader.download((VideoStickerInfo) StickerManager.getInstance().findById(105));
            for (int i = 0; i < 200 && heard.size() < 2; i++) {
                Thread.sleep(25);
                ShadowLooper.idleMainLooper();
            }
            assertEquals("[103:false, 105:true]", heard.toString());
            assertFalse(crown.needLoad);
            assertTrue(crown.baseInfo.hasSoundtrack);
            assertTrue(new File(StickerManager.getInstance().getStickerDir(103), "crown.png").exists());

            // a cancelled download is not reported
            heard.clear();
            downloader.download((VideoStickerInfo) StickerManager.getInstance().findById(105));
            downloader.cancelAll();
            Thread.sleep(300);
            ShadowLooper.idleMainLooper();
            assertTrue(heard.isEmpty());
        } finally {
            server.stop(0);
        }
    }
}
