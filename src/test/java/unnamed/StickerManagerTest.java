/*
 * Checks the catalogue StickerManager builds: three type items, the third being a swipe-face type
 * with two swipeStickers and no plain stickers. Shipped sticker 101 needs no download and its
 * soundtrack file exists on disk, while 103 still needs loading and has no soundtrack. Sticker 201
 * starts in ADSTATE, and an unknown id gives null.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.garreza.tiezhicam.VideoStickerInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class StickerManagerTest {

    @Test
    public void catalogueSplitsSwipeFaceTypesAndKnowsWhatToDownload() {
        StickerManager manager = StickerManager.getInstance();
        // getInstance gives a catalogue that is already filled, with no separate load call.
        assertEquals(3, manager.typeItems.size());
        StickerTypeInfo swap = manager.typeItems.get(2);
        assertTrue(swap.swipeFace);
        assertEquals(2, swap.swipeStickers.size());
        assertTrue(swap.stickers.isEmpty());

        // shipped: its files are copied out of the assets, so its sounds are playable
        VideoStickerInfo cat = (VideoStickerInfo) manager.findById(101);
        assertFalse(cat.needLoad);
        assertEquals("Open your mouth", cat.getActionTip());
        assertTrue(cat.baseInfo.hasSoundtrack);
        assertTrue(new File(cat.baseInfo.soundtrackPath).exists());
        assertTrue(cat.baseInfo.groups.get(0).items.get(0).q);

        // to download: nothing to play yet
        VideoStickerInfo crown = (VideoStickerInfo) manager.findById(103);
        assertTrue(crown.needLoad);
        assertFalse(crown.baseInfo.hasSoundtrack);

        assertEquals(VideoStickerInfo.INFOSTATE.ADSTATE, ((VideoStickerInfo) manager.findById(201)).curinfostate);
        assertNull(manager.findById(999));
    }
}
