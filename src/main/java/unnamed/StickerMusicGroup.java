/*
 * Plain list holder; items keep the order they have in their group in stickers.json.
 */
package unnamed;

import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.videosticker.export.VideoStickerItemInfo;

/**
 * A group of sticker pictures drawn together; each may carry a sound.
 */
public class StickerMusicGroup {
    public ArrayList<VideoStickerItemInfo> items = new ArrayList<>();
}
