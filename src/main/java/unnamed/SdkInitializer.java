/*
 * Abstract SDK starter whose initSdk reports its outcome as a boolean.
 */
package unnamed;

import android.content.Context;

public abstract class SdkInitializer {
    public abstract boolean initSdk(Context context, String appId, String extra);
}
