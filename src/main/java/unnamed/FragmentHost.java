/*
 * Callbacks the camera fragments make into their hosting activity. They cover the results of a
 * capture, picture or recording, the preview size and focus taps, and the button presses the host
 * acts on.
 */
package unnamed;

import com.garreza.appui.gpuimage.sample.activity.ActivityCameraNew;

/**
 * What the camera fragments ask of the activity hosting them (ActivityCameraNew).
 */
public interface FragmentHost {
    /**
     * A photo (fromCamera) or a picked image is ready at imageUri, taken in the given mode with that
     * filter and level; the host opens the editor of that mode.
     */
    void onImageReady(ActivityCameraNew.EnumTakePhotoState state, String filterName, float level, String imageUri,
                      boolean frontFacing, boolean fromCamera);

    /** A snapshot of the preview was saved to path. */
    void onImageSaved(String path);

    /** A recorded video was saved to path. */
    void onVideoSaved(String path);

    /** The preview area got its size in px. */
    void onPreviewSizeChanged(int width, int height);

    /** The user tapped the preview to focus. */
    void onFocusRequested();

    /** The switch-camera button was pressed; the host switches the camera. */
    void onCameraSwitched();

    /**
     * The fragment's request to go back; what happens then is up to the host.
     */
    void onBackRequested();

    /** "Correct" was pressed in the camera settings: the preview's turn is to be corrected. */
    void onCorrectFaceRequested();
}
