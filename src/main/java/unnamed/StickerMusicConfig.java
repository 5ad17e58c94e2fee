/*
 * Plain holder that the catalogue reader fills and the renderer reads; the only change it makes to
 * itself is reset() clearing started.
 */
package unnamed;

import java.util.ArrayList;

/**
 * What the renderer needs to show one sticker: its picture groups and its soundtrack. started is
 * set by the renderer once it has shown the sticker and started the item sounds; reset() makes
 * the next showing start over.
 */
public class StickerMusicConfig {
    public boolean hasSoundtrack;
    public String soundtrackPath;
    public ArrayList<StickerMusicGroup> groups = new ArrayList<>();
    public boolean started;

    public void reset() {
        started = false;
    }
}
