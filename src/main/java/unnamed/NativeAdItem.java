/*
 * Abstract native ad item that exposes its texts and image URLs through getters. needRegist and
 * needMask both start true, and registerImpression comes both with and without a root view.
 */
package unnamed;

import android.view.View;

public abstract class NativeAdItem
{   
    public boolean needRegist = true;
    public boolean needMask = true;

    public abstract void unregisterView();

    public abstract void adClicked(View v);
    
    public abstract void registerImpression();

    public abstract String getAdUrl();
    public abstract String getAdImageUrl();
    public abstract String getAdTitle();
    public abstract String getAdDescription();
    public abstract String getAdButtonText();
    public abstract String getBigAdImageUrl();
    
    public abstract void registerImpression(View root);
    
}
