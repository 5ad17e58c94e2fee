// Stand-in for the ad library's animated gift-ad icon: it picks one of the gift GIFs that ship with
// the app (a plain placeholder here).
package com.garreza.ad;

import android.content.Context;
import android.view.View;

import com.evvemex.editor.you.makeup.beauty.camera.R;

import java.util.Random;

public class MonkeyAdView extends View {
    private static final int[] GIF_IDS = {R.drawable.gift_ad};

    public MonkeyAdView(Context context) {
        super(context);
    }

    /** A random animated gift image id, or 0 when there is none. */
    public static int getRandomGifDrawableID(Context context, boolean flag) {
        return GIF_IDS.length == 0 ? 0 : GIF_IDS[new Random().nextInt(GIF_IDS.length)];
    }
}
