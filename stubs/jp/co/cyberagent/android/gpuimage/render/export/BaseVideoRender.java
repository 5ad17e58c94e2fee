// Stand-in for the GPUImage fork's video renderer (jp.co.cyberagent.android.gpuimage.render.export),
// which draws the camera preview with OpenGL and, while an encoder is attached, draws each frame
// into the encoder's input surface too. Without GL here, each frame shown is handed to the
// attached encoder as pixels.
package jp.co.cyberagent.android.gpuimage.render.export;

import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import unnamed.VideoEncoder;

public class BaseVideoRender implements GLSurfaceView.Renderer {

    public enum Face_Effect_Mode {
        Mode_Sticker
    }

    /** The encoder that records what is shown; null when not recording. Guarded by this. */
    public VideoEncoder X;

    /** Id of the texture the frames are drawn into; no GL texture exists in this stand-in. */
    protected int textureId;

    public int k() {
        return textureId;
    }

    /** Hands a frame just shown to the attached encoder. */
    public void frameShown(Bitmap frame) {
        synchronized (this) {
            if (X != null) {
                X.frameAvailable(frame);
            }
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
    }

    @Override
    public void onDrawFrame(GL10 gl) {
    }
}
