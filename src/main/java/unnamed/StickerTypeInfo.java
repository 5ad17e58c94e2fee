/*
 * Filled by StickerManager from one entry of the types array; id, name and swipeFace come straight
 * from the JSON.
 */
package unnamed;

import com.wantu.model.res.TResInfo;

import java.util.ArrayList;

/**
 * One sticker category of the catalogue. A swipe-face category lists its stickers in
 * swipeStickers, every other one in stickers.
 */
public class StickerTypeInfo {
    public int id;
    public String name;
    public boolean swipeFace;
    public ArrayList<TResInfo> stickers = new ArrayList<>();
    public ArrayList<TResInfo> swipeStickers = new ArrayList<>();
}
