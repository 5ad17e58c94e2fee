/*
 * Abstract native ad. Subclasses fill its public display fields and implement view registration.
 * The nested listeners report a load, a failure and a click. rates defaults to 4.5 and the score
 * field to -1 until set.
 */
package unnamed;

import android.view.View;

import com.garreza.fotovariant.nativeAds.FotoNativeBaseWall;

import java.util.List;

public abstract class NativeAd2
{
    public String title;
    public String detail;
    public float rates = 4.5f;
    public int baiduScore = -1;
    public String imageUrl;
    public String iconUrl;
    public String pkgName;
    public String baiduPackageName;
    public String action;
    public Object nativeData;
    public String content;
    
    public interface NativeAdEventListener
    {
        void onLoaded(FotoNativeBaseWall fotoNativeBase);
        void onFailed();
        void onClicked();
    }
    
    public interface NativeAdLoadListener
    {
        void onAdLoaded(NativeAd2 ad);
    };
    
    
    public abstract void destoryAd();

    public abstract void unregisterView();

    public abstract void registerViewForInteraction(View parent);

    /**
     * There are two overloads, one taking only the parent and one also taking a list of click
     * views; subclasses implement both.
     */
    public abstract void registerViewForInteraction(View parent, List<View> clickViews);
    
}
