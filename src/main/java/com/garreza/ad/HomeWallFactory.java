/*
 * Declares only the callback type through which a loaded home wall is handed over.
 */
package com.garreza.ad;

import com.garreza.fotovariant.nativeAds.FotoNativeBaseWall;

/**
 * Holder of the home-wall load listener (set with HomeWallAdManager.setLoadListener).
 */
public class HomeWallFactory {

    public interface NativeAdWallLoadListener {
        void onNativeAdLoaded(FotoNativeBaseWall wall);
    }
}
