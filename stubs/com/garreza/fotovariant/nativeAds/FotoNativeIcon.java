// Stand-in for the ad library's native "icon" ad view; nothing in the app uses one beyond creating it.
package com.garreza.fotovariant.nativeAds;

import android.content.Context;
import android.view.View;

public class FotoNativeIcon extends View {
    public FotoNativeIcon(Context context) {
        super(context);
    }
}
