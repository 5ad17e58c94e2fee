// Stand-in for the beauty camera view of the private GPUImage fork (see CameraGLSurfaceView): adds
// the soften (beauty) level, the shutter sound and still capture. takePhoto gives the capture
// callback the newest preview frame as the photo: turned as on screen, with the chosen filter and
// beauty level applied, as JPEG bytes.
package jp.co.cyberagent.android.gpuimage.camera.export;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.MediaActionSound;
import android.util.AttributeSet;

import java.io.ByteArrayOutputStream;

public class BeautyCameraGLSurfaceView extends CameraGLSurfaceView {
    private boolean soundOn = true;
    private MediaActionSound shutterSound;

    public BeautyCameraGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSoftenLevel(float level) {
        softenLevel = level;
    }

    public void setSoundOn(boolean on) {
        soundOn = on;
    }

    /** Measures frame rate on first start when true; never here. */
    public boolean getNeedTestFPS() {
        return false;
    }

    public Camera.CameraInfo getCameraInfo() {
        return cameraInfo;
    }

    /** The size of a photo: a photo is a preview frame. */
    public Camera.Size getTakePicSize() {
        return previewSize;
    }

    /**
     * Asks for a fill light (front camera), then hands the capture callback the photo; null when
     * no frame has arrived yet. Nothing happens without an open camera.
     */
    public void takePhoto() {
        if (camera == null || captureCallback == null) {
            return;
        }
        setIsTakingPhoto(true);
        captureCallback.a(isFrontFacing());
        if (soundOn) {
            if (shutterSound == null) {
                shutterSound = new MediaActionSound();
            }
            shutterSound.play(MediaActionSound.SHUTTER_CLICK);
        }
        byte[] jpeg = null;
        Bitmap photo = renderFrame();
        if (photo != null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
            jpeg = out.toByteArray();
        }
        captureCallback.a(jpeg);
    }
}
