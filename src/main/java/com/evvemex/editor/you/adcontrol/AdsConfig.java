/*
 * Keeps the ad unit and placement identifiers as public static fields, read by the banner and
 * native loaders each time they create an ad.
 */
package com.evvemex.editor.you.adcontrol;

public class AdsConfig {
    public static String nativeBannerFB = "YOUR_PLACEMENT_ID";
    public static String nativeFB = "YOUR_PLACEMENT_ID";
    public static String bannerFB = "YOUR_PLACEMENT_ID";

    public static String bannerAdsmob = "ca-app-pub-3940256099942544/6300978111";
    public static String nativeAdmob = "ca-app-pub-3940256099942544/2247696110";

}
