/*
 * Abstract ad SDK entry point. Subclasses must implement initialization and activity-result
 * handling, while requestAdConfig and cleatCacheData do nothing unless overridden.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

public abstract class AdSdkHandler {


    /**
     * 初始化广告SDK
     */
    public abstract void initSDK(Context context, ArrayList<Class<? extends Activity>> mainentryList);

    public void requestAdConfig(Context context) {

    }

    public void cleatCacheData() {

    }

    /**
     * 处理Activity回调
     */
    public abstract boolean HandleResult(int requestCode, int resultCode, Intent data, Activity callerActivity);
}
