/*
 * Abstract interstitial ad. Its public state flags are read and written directly. A static helper
 * packs two ad unit ids and a native flag into a JSON string under the K-prefixed keys.
 */
package unnamed;

import android.content.Context;

import org.json.JSONObject;

public abstract class InterstitialAd {
    public int type;
    public boolean isLoading = false;
    /**
     * 600 * 1000 milliseconds; the long literal keeps the product in long arithmetic.
     */
    public long requestSpaceTime = 600l * 1000; // 10 minutes
    public boolean adLoaded = false;
    public boolean adShowed = false;
    public boolean displayNoDelay = false; 

    public void setDisplayNoDelay(boolean displayNoDelay) {
        this.displayNoDelay = displayNoDelay;
    }

    public void setType(int type) {
        this.type = type;
    }

    public abstract boolean isValid();

    public abstract void destoryInterstitialAd();

    public abstract void laodInterstitialAd(Context context, String adUnitId, boolean autoRefresh, boolean laodNow); 
                                     
    public abstract boolean displayInterstitialAd(Context context, boolean enterAnim);

    /**
     * Does nothing unless a subclass overrides it, so the delay is ignored here.
     */
    public void delayShowInterstitialAd(Context context, boolean enterAnim, long delay) {

    }

    public static String KInterstitialAdMobAd = "ADMOBID";
    public static String KInterstitialFBAd = "FBID";
    public static String KInterstitialIsNative = "FBIsNativeTag";
    /**
     * Null ids become empty strings, so all three keys are always present. For example, (null,
     * "a", true) stores "" under KInterstitialFBAd, "a" under KInterstitialAdMobAd and true under
     * KInterstitialIsNative. If building fails, the trace is printed and "" is returned.
     */
    public static String getInterstitialAdJson(String strFBAdUnitId, String strAdMobAdUnitId, boolean isFBIsNativeTag) {
        try {
            JSONObject jsonObject = new JSONObject();

            jsonObject.put(KInterstitialFBAd, strFBAdUnitId == null ? "" : strFBAdUnitId);
            jsonObject.put(KInterstitialAdMobAd, strAdMobAdUnitId == null ? "" : strAdMobAdUnitId);
            jsonObject.put(KInterstitialIsNative, isFBIsNativeTag);

            return jsonObject.toString();

        } catch (Throwable e) {
            e.printStackTrace();
        }

        return "";
    }
}
