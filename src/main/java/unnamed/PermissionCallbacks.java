/*
 * Holds the permission listener interface and no state.
 */
package unnamed;

/**
 * Callbacks of the permission requests.
 */
public class PermissionCallbacks {

    /** Told when the asked permission is granted. */
    public interface PermissionListener {
        void onGranted();
    }
}
