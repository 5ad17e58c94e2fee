/*
 * Computes the preview rotation from the display's rotation and the first camera of the requested
 * facing; with no such camera the sensor orientation is taken as 0.
 */
package unnamed;

import android.app.Activity;
import android.hardware.Camera;
import android.view.Surface;

/**
 * Camera helpers.
 */
public class CameraUtils {

    /**
     * The Camera.setDisplayOrientation value that shows the camera of that facing upright on the
     * activity's display (the front camera's preview is mirrored, which the formula allows for).
     */
    public static int getDisplayOrientation(Activity activity, boolean frontFacing) {
        int degrees = 0;
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90: degrees = 90; break;
            case Surface.ROTATION_180: degrees = 180; break;
            case Surface.ROTATION_270: degrees = 270; break;
            default: break;
        }
        int facing = frontFacing ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        int orientation = 0;
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                orientation = info.orientation;
                break;
            }
        }
        if (frontFacing) {
            // Front camera: sensor 270 on an unrotated display gives 90, and rotated 90 it gives
            // 0.
            return (360 - (orientation + degrees) % 360) % 360;
        }
        // Back camera: sensor 90 gives 90 upright and 0 when the display is rotated 90; adding 360
        // keeps the result non-negative.
        return (orientation - degrees + 360) % 360;
    }
}
