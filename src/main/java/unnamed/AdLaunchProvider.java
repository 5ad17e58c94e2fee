/*
 * Abstract launch ad provider. Subclasses load an ad into a container and report back through
 * LaunchCallback, record impressions on a view and attach click handling. The static name
 * constants identify provider kinds, and AdConfig2.fromJson compares apiName against KBAIDULAUNCH.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.garreza.fotovariant.nativeAds.FotoNativeBaseWall;

public abstract class AdLaunchProvider {

    public abstract void loadAd(Activity activity, ViewGroup container, ViewGroup bottomTipContainer,
                                LaunchCallback callback);

    public abstract void registImpression(View view);

    public abstract void attachClicked(View startContainer);

    public abstract void preLoadJS(Context context);
    public abstract void loadNewJS(Context context);

    /**
     * Static, so every provider instance shares this one wall.
     */
    public static FotoNativeBaseWall nativeBaseWall;
    public static String SDKSUCCESS = "SDKSUCCESS";
    /**
     * Held in milliseconds as an instance field, so each provider has its own copy: 1,800,000.
     */
    public long KLaunchSpaceTime = (30 * 60 * 1000); // 30 minutes

    public interface LaunchCallback {
        void onLoadSuccess();

        void onLaunchClicked(View startContainer, String url);
    }

    public static String KABROADLAUNCH = "abroad";
    public static String KBAIDULAUNCH = "baidu";
    public static String KTOUTIAOLAUNCH = "toutiao";
    public static String KGDTLAUNCH = "gdt_v2";
    public static String KGDTLAUNCH_NATIVE = "gdt_native";
    public static String KGDTWALL_NATIVE = "gdt_W_native";
}
