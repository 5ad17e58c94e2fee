package unnamed;

import android.content.Context;

/**
 * Fetches a unique identifier and reports it through a callback.
 */
public abstract class UniqueIdProvider {
    /**
     * onSuccess carries the id; onFailure carries no value.
     */
    public interface UniqueIdCallback {
        void onSuccess(String id);
        void onFailure();
    }

    public abstract void getUniqueId(Context context, UniqueIdCallback callback);
}
