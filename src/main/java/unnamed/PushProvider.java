package unnamed;

import android.content.Context;

/**
 * Push registration and token access.
 */
public interface PushProvider {
    /**
     * Obtained from AdManager.createPushProvider, which returns null when no factory loads.
     */
    boolean isGoogleApk();
    void registerPush(Context context, String senderId);
    String getToken(Context context);
}
