// Stand-in for the sticker item of the closed GPUImage sticker renderer (obfuscated fields): one
// picture of a sticker, with its optional sound.
package jp.co.cyberagent.android.gpuimage.videosticker.export;

public class VideoStickerItemInfo {
    /** item id (key of its sound player) */
    public int a;
    /** true when the item has a sound */
    public boolean q;
    /** path of the sound file */
    public String r;
    /** path of the picture the renderer draws */
    public String imagePath;
}
