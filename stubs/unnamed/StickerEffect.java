// Stand-in for the sticker effect of the closed GPUImage sticker renderer: only its callback is
// used here.
package unnamed;

public class StickerEffect {
    public interface Callback {
        /** the sticker set with setCurVideoStickerInfo is applied */
        void c();
    }
}
