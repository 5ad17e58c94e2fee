/*
 * Base loader whose loadAd does nothing. Subclasses override it and can use the listener stored by
 * setLisenter.
 */
package unnamed;

import android.content.Context;

public class BaseAdLoader {
    protected Listener mLisenter = null;

    public void setLisenter(Listener lisenter) {
        this.mLisenter = lisenter;
    }

    public void loadAd(Context context, int adCount) {
    }

    public interface Listener {
    }
}
