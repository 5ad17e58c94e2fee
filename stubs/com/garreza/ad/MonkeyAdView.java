// Stand-in for the ad library's animated gift-ad icon. No animated gift images ship here, so there
// is never a gift icon to show.
package com.garreza.ad;

import android.content.Context;
import android.view.View;

import java.util.Random;

public class MonkeyAdView extends View {
    private static final int[] GIF_IDS = {};

    public MonkeyAdView(Context context) {
        super(context);
    }

    /** A random animated gift image id, or 0 when there is none. */
    public static int getRandomGifDrawableID(Context context, boolean flag) {
        return GIF_IDS.length == 0 ? 0 : GIF_IDS[new Random().nextInt(GIF_IDS.length)];
    }
}
