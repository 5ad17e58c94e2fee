/*
 * Tests AdConfig2.parseJson. An entry is kept when its ontime to offtime window, in epoch seconds,
 * contains now. Its clickFrame x, y, w and h become a Rect, and empty strings are dropped from
 * clickPostUrls. Null, malformed JSON, an entry outside its window and an incomplete clickFrame
 * all give null. An entry with the apiName set in the second test is still parsed outside its
 * window, but reports isActive false.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AdConfig2Test {
    /**
     * Seconds, to match the ontime and offtime fields.
     */
    private final long now = System.currentTimeMillis() / 1000;

    private JSONObject entry(long on, long off) throws Exception {
        return new JSONObject().put("imageurl", "http://h/a.png").put("url", "http://t")
                .put("ontime", on).put("offtime", off);
    }

    @Test
    public void parsesAnEntryInsideItsWindow() throws Exception {
        AdConfig2 ad = AdConfig2.parseJson(entry(now - 60, now + 60).put("id", 1).put("adId", 7)
                .put("clickFrame", new JSONObject("{x:10,y:20,w:100,h:50}"))
                .put("clickPostUrls", new JSONArray("['', 'http://c']")).toString());
        // The entry carries both id 1 and adId 7, and the parsed id is 7, so it comes from adId.
        assertEquals(7, ad.id);
        // The right edge is x + w = 10 + 100 = 110 and the bottom is y + h = 20 + 50 = 70.
        assertEquals(new Rect(10, 20, 110, 70), ad.clickRect);
        // The empty string is dropped, leaving only the one real URL; no show URLs were given, so
        // showPostUrls is null.
        assertEquals(Arrays.asList((Object) "http://c"), ad.clickPostUrls);
        assertNull(ad.showPostUrls);
        assertTrue(ad.isActive());
    }

    @Test
    public void rejectsBadOrOutOfWindowEntriesButBaiduSkipsTheWindow() throws Exception {
        assertNull(AdConfig2.parseJson(null));
        assertNull(AdConfig2.parseJson("{"));
        assertNull(AdConfig2.parseJson(entry(now + 60, now + 120).toString()));
        // A clickFrame with only x rejects the whole entry, even inside its window.
        assertNull(AdConfig2.parseJson(entry(now - 60, now + 60).put("clickFrame", new JSONObject("{x:1}")).toString()));
        // The window opens in 60 s and offtime is 0, yet the entry parses; isActive still reports
        // false.
        AdConfig2 baidu = AdConfig2.parseJson(entry(now + 60, 0).put("apiName", "BAIDU").toString());
        assertFalse(baidu.isActive());
    }
}
