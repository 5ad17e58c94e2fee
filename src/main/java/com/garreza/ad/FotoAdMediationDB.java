/*
 * Fixed placement ids for the home wall and the lock-gift slots. Each getter returns the same
 * constant whatever Context it is given.
 */
package com.garreza.ad;

import android.content.Context;

import com.garreza.fotovariant.nativeAds.FotoNativeBaseWall;

/**
 * Placement ids and configs of the ad slots; null or "" means the slot shows no ad.
 */
public class FotoAdMediationDB {

    public static String getYTADWallId(Context context) {
        return "yt_home_wall";
    }

    public static String getYTADLockGiftViewID(Context context) {
        return "yt_lock_gift";
    }

    public static String getFBADLockGiftViewID(Context context) {
        return "fb_lock_gift";
    }

    /** The load config of a mediation placement. */
    public static String getYTConfigByPosId(Context context, String posId) {
        // Builds the config from posId alone, through FotoNativeBaseWall.getAdJsonString.
        return FotoNativeBaseWall.getAdJsonString(posId, "", "");
    }
}
