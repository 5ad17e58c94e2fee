package unnamed;

import android.content.Context;

/**
 * Lifecycle hooks for the ad provider.
 */
public abstract class AdLifecycle {
    /**
     * Called from AdManager, which swallows anything thrown here.
     */
    public abstract void onAppStart(Context context);

    public abstract void onAppPause(Context context);

    public abstract void onAppStop(Context context);
}
