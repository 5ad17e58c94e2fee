/*
 * Wall ad base class whose methods all do nothing; setLisenter does not even store its listener.
 * Results can therefore reach a WallAdListener only through a subclass. poskey and wallConfig
 * start null.
 */
package unnamed;

import android.content.Context;

public class WallAd {
    public String poskey = null;
    public WallConfig wallConfig = null;
    public void loadAd(Context context, String postion, int index, WallAdListener lisenter){
        
    }
    public void loadAd(Context context, WallAdListener lisenter, String pos, boolean needVideoClick) {}
    
    public void loadApiData(Object nativeData, boolean isSuc) {
    }
    
    public void setFabricEvent(String event){
        
    }
    
    public void setLisenter(WallAdListener l) {
    }

}
