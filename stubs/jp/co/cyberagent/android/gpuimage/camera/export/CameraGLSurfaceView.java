// Stand-in for the camera preview view of the private GPUImage fork. It draws with no GL: it opens
// android.hardware.Camera, keeps the newest NV21 preview frame the camera hands its preview
// callback, and draws that frame, turned as the display orientation says (mirrored for the front
// camera) and passed through the chosen filter and beauty level (unnamed.BeautyFilter), onto its
// surface. While a video encoder is attached to its renderer (getRender), each frame drawn goes to
// it as pixels too. Flash and focus calls go to Camera.Parameters / autoFocus. The obfuscated callback
// interface b keeps its name.
package jp.co.cyberagent.android.gpuimage.camera.export;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.export.Rotation;
import jp.co.cyberagent.android.gpuimage.grafika.filter.export.GPUImageBeautyFilterFactory;
import jp.co.cyberagent.android.gpuimage.render.export.BaseVideoRender;
import unnamed.BeautyFilter;

public class CameraGLSurfaceView extends GLSurfaceView implements Camera.PreviewCallback {
    private static final String TAG = "CameraGLSurfaceView";

    public enum EnumCameraCaptureState {
        STATE_TAKE_PHOTO, STATE_CONTINUOUS_PHOTO, STATE_PREPARE_CONTINOUS_RECORD, STATE_CONTINOUS_RECORD
    }

    public enum EnumPreviewRatio {
        Ratio_none, Ratio_four2three, Ratio_one2one
    }

    /** Capture callbacks: a(byte[]) the JPEG of a photo, a(boolean) whether a fill light is needed. */
    public interface b {
        void a(byte[] data);

        void a(boolean needFillLight);
    }

    protected Camera camera;
    protected Camera.CameraInfo cameraInfo;
    protected Camera.Size previewSize;
    protected b captureCallback;
    protected float softenLevel;
    private int cameraId = -1;
    private boolean previewing;
    private int displayOrientation;
    private int targetWidth, targetHeight;
    private EnumPreviewRatio previewRatio = EnumPreviewRatio.Ratio_none;
    private EnumCameraCaptureState captureState = EnumCameraCaptureState.STATE_TAKE_PHOTO;
    private boolean takingPhoto;
    private boolean useAutoFocus;
    private Camera.AutoFocusMoveCallback focusMoveCallback;
    private GPUImageBeautyFilterFactory.BEAUTYCAM_FILTER_TYPE filterType;
    private float filterLevel = 1.0f;
    private byte[] frame;
    private int frameWidth, frameHeight;
    private SurfaceTexture previewTexture;
    private final BaseVideoRender render = new BaseVideoRender();
    /** Size of the recorded frames, long side first like the preview; set by updateVideoSize. */
    public int mVideoWidth, mVideoHeight;

    public CameraGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // ===== camera =====

    private void chooseCamera() {
        if (cameraId >= 0) {
            return;
        }
        int count = Camera.getNumberOfCameras();
        for (int i = 0; i < count; i++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(i, info);
            // The front camera is preferred; otherwise the first one.
            if (cameraId < 0 || info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
                    && cameraInfo.facing != Camera.CameraInfo.CAMERA_FACING_FRONT) {
                cameraId = i;
                cameraInfo = info;
            }
        }
    }

    private void openCamera() {
        chooseCamera();
        if (camera != null || cameraId < 0) {
            return;
        }
        try {
            camera = Camera.open(cameraId);
        } catch (RuntimeException e) {
            Log.e(TAG, "camera " + cameraId + " cannot be opened", e);
            camera = null;
            return;
        }
        Camera.Parameters params = camera.getParameters();
        previewSize = choosePreviewSize(params.getSupportedPreviewSizes());
        if (previewSize != null) {
            params.setPreviewSize(previewSize.width, previewSize.height);
        }
        List<String> focusModes = params.getSupportedFocusModes();
        if (useAutoFocus && focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        camera.setParameters(params);
        previewSize = camera.getParameters().getPreviewSize();
        updateVideoSize(previewRatio);
        camera.setDisplayOrientation(displayOrientation);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && focusMoveCallback != null) {
            camera.setAutoFocusMoveCallback(focusMoveCallback);
        }
    }

    private void releaseCamera() {
        if (camera == null) {
            return;
        }
        camera.setPreviewCallback(null);
        camera.stopPreview();
        camera.release();
        camera = null;
        previewing = false;
        frame = null;
    }

    /** The supported size whose shape is nearest the wanted one; the larger one on a tie. */
    private Camera.Size choosePreviewSize(List<Camera.Size> sizes) {
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        float wanted = 4.0f / 3.0f;
        if (previewRatio == EnumPreviewRatio.Ratio_none && targetWidth > 0 && targetHeight > 0) {
            wanted = (float) Math.max(targetWidth, targetHeight) / Math.min(targetWidth, targetHeight);
        }
        Camera.Size best = null;
        float bestDiff = Float.MAX_VALUE;
        for (Camera.Size size : sizes) {
            float diff = Math.abs((float) size.width / size.height - wanted);
            if (best == null || diff < bestDiff - 0.01f
                    || Math.abs(diff - bestDiff) <= 0.01f && size.width * size.height > best.width * best.height) {
                best = size;
                bestDiff = diff;
            }
        }
        return best;
    }

    /** Switches to the next camera (front / back), keeping the preview running if it was. */
    public void switchCamera() {
        int count = Camera.getNumberOfCameras();
        if (count < 2) {
            return;
        }
        boolean wasPreviewing = previewing;
        releaseCamera();
        cameraId = (cameraId + 1) % count;
        cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, cameraInfo);
        openCamera();
        if (wasPreviewing) {
            startPreview();
        }
    }

    public Camera getCamera() {
        return camera;
    }

    public boolean isFrontFacing() {
        chooseCamera();
        return cameraInfo != null && cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    public void resumeAll() {
        openCamera();
    }

    public void pauseAll() {
        releaseCamera();
    }

    public void startPreview() {
        if (camera == null || previewing) {
            return;
        }
        try {
            if (previewTexture == null) {
                previewTexture = new SurfaceTexture(10);
            }
            camera.setPreviewTexture(previewTexture);
        } catch (Exception e) {
            Log.e(TAG, "no preview texture", e);
        }
        camera.setPreviewCallback(this);
        camera.startPreview();
        previewing = true;
    }

    public void stopPreview() {
        if (camera == null) {
            return;
        }
        camera.stopPreview();
        previewing = false;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        if (previewSize == null || data == null || data.length < previewSize.width * previewSize.height * 3 / 2) {
            return;
        }
        frame = data;
        frameWidth = previewSize.width;
        frameHeight = previewSize.height;
        drawFrame();
        // While recording, the frame as shown goes to the video encoder too.
        if (render.X != null) {
            render.frameShown(renderFrame());
        }
    }

    public GLSurfaceView.Renderer getRender() {
        return render;
    }

    /** No GL thread runs here, so a queued event runs at once on the caller's thread. */
    @Override
    public void queueEvent(Runnable event) {
        // In this stub the event runs before queueEvent returns, unlike GLSurfaceView, whose
        // queueEvent only puts the event in a queue that its render thread runs later.
        event.run();
    }

    /** The video size for the ratio: the preview's, or its short side by 4:3 or by 1:1. */
    public void updateVideoSize(EnumPreviewRatio ratio) {
        if (previewSize == null) {
            return;
        }
        mVideoHeight = Math.min(previewSize.width, previewSize.height);
        if (ratio == EnumPreviewRatio.Ratio_four2three) {
            mVideoWidth = mVideoHeight * 4 / 3;
        } else if (ratio == EnumPreviewRatio.Ratio_one2one) {
            mVideoWidth = mVideoHeight;
        } else {
            mVideoWidth = Math.max(previewSize.width, previewSize.height);
        }
    }

    /**
     * Turns the picture as the renderer would turn its texture. A horizontal flip after the turn
     * is the same as the mirror renderFrame gives the front camera before a turn the other way.
     * No caller flips vertically.
     */
    public void setRotation(Rotation rotation, boolean flipHorizontal, boolean flipVertical) {
        int degrees = rotation.ordinal() * 90;
        setCamDisplayOrientation(flipHorizontal ? (360 - degrees) % 360 : degrees);
    }

    public void initCameraPreviewSize(int width, int height) {
        targetWidth = width;
        targetHeight = height;
    }

    public int getPreviewWidth() {
        return previewSize == null ? 0 : previewSize.width;
    }

    public int getPreviewHeight() {
        return previewSize == null ? 0 : previewSize.height;
    }

    public void setPreviewRatio(EnumPreviewRatio ratio) {
        previewRatio = ratio;
    }

    public EnumPreviewRatio getPreviewRatio() {
        return previewRatio;
    }

    public void setCamDisplayOrientation(int degrees) {
        displayOrientation = degrees;
        if (camera != null) {
            camera.setDisplayOrientation(degrees);
        }
    }

    // ===== flash and focus =====

    public ArrayList<String> getFlashLightList() {
        ArrayList<String> modes = new ArrayList<>();
        if (camera != null && camera.getParameters().getSupportedFlashModes() != null) {
            modes.addAll(camera.getParameters().getSupportedFlashModes());
        }
        return modes;
    }

    public void setCameraFlashlight(String mode) {
        if (camera == null || !getFlashLightList().contains(mode)) {
            return;
        }
        Camera.Parameters params = camera.getParameters();
        params.setFlashMode(mode);
        camera.setParameters(params);
    }

    public void setUseAutoFocus(boolean use) {
        useAutoFocus = use;
    }

    /** true when the camera focuses continuously by itself (no tap-to-focus needed). */
    public boolean getSupportAutoFocus() {
        if (camera == null || !useAutoFocus) {
            return false;
        }
        return Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE.equals(camera.getParameters().getFocusMode());
    }

    public void setAutoFocusCallBack(Camera.AutoFocusMoveCallback callback) {
        focusMoveCallback = callback;
        if (camera != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            camera.setAutoFocusMoveCallback(callback);
        }
    }

    // ===== capture state and filter =====

    public void setCaptureState(EnumCameraCaptureState state) {
        captureState = state;
    }

    public EnumCameraCaptureState getCaptureState() {
        return captureState;
    }

    public void setIsTakingPhoto(boolean taking) {
        takingPhoto = taking;
    }

    public boolean getIsTakingPhoto() {
        return takingPhoto;
    }

    public void setCameraCaptureCallBack(b callback) {
        captureCallback = callback;
    }

    public void setFilterType(GPUImageBeautyFilterFactory.BEAUTYCAM_FILTER_TYPE type) {
        filterType = type;
        drawFrame();
    }

    public void setFilterLevel(float level) {
        filterLevel = level;
        drawFrame();
    }

    // ===== drawing =====

    /** The newest frame as the screen shows it, filtered; null before the first frame. */
    protected Bitmap renderFrame() {
        if (frame == null) {
            return null;
        }
        Bitmap raw = Bitmap.createBitmap(nv21ToArgb(frame, frameWidth, frameHeight), frameWidth, frameHeight,
                Bitmap.Config.ARGB_8888);
        Matrix turn = new Matrix();
        if (isFrontFacing()) {
            turn.postScale(-1, 1);
        }
        turn.postRotate(displayOrientation);
        Bitmap turned = Bitmap.createBitmap(raw, 0, 0, frameWidth, frameHeight, turn, true);
        BeautyFilter filter = GPUImageBeautyFilterFactory.a(getContext(), filterType);
        if (filter == null) {
            filter = new BeautyFilter(null);
        }
        filter.setIntensity(filterLevel);
        filter.setSoftenLevel(softenLevel);
        return filter.apply(turned);
    }

    private void drawFrame() {
        SurfaceHolder holder = getHolder();
        Surface surface = holder.getSurface();
        if (frame == null || surface == null || !surface.isValid()) {
            return;
        }
        Canvas canvas = holder.lockCanvas();
        if (canvas == null) {
            return;
        }
        drawFilling(canvas, renderFrame());
        holder.unlockCanvasAndPost(canvas);
    }

    /** Draws bitmap scaled to fill the canvas, centred, as the surface shows a frame. */
    protected static void drawFilling(Canvas canvas, Bitmap bitmap) {
        float scale = Math.max((float) canvas.getWidth() / bitmap.getWidth(), (float) canvas.getHeight() / bitmap.getHeight());
        Matrix fit = new Matrix();
        fit.postScale(scale, scale);
        fit.postTranslate((canvas.getWidth() - bitmap.getWidth() * scale) / 2, (canvas.getHeight() - bitmap.getHeight() * scale) / 2);
        canvas.drawBitmap(bitmap, fit, new Paint(Paint.FILTER_BITMAP_FLAG));
    }

    private static int[] nv21ToArgb(byte[] nv21, int width, int height) {
        int[] argb = new int[width * height];
        int frameSize = width * height;
        for (int y = 0; y < height; y++) {
            int uvIndex = frameSize + (y >> 1) * width;
            int u = 0, v = 0;
            for (int x = 0; x < width; x++) {
                int luma = nv21[y * width + x] & 0xff;
                if ((x & 1) == 0) {
                    v = (nv21[uvIndex++] & 0xff) - 128;
                    u = (nv21[uvIndex++] & 0xff) - 128;
                }
                int r = clamp(luma + Math.round(1.402f * v));
                int g = clamp(luma - Math.round(0.344f * u + 0.714f * v));
                int b = clamp(luma + Math.round(1.772f * u));
                argb[y * width + x] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        return argb;
    }

    private static int clamp(int value) {
        return value < 0 ? 0 : (value > 255 ? 255 : value);
    }

    // No GL thread runs here, so the surface callbacks only redraw the newest frame.
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    /**
     * GLSurfaceView's surfaceChanged passes the new size to its render thread; this stub only
     * redraws the newest frame and keeps no size.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        drawFrame();
    }

    /**
     * This stub does nothing here, unlike GLSurfaceView, whose surfaceDestroyed tells its render
     * thread that the surface is gone and waits for the thread to stop using it.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Override
    public void surfaceRedrawNeeded(SurfaceHolder holder) {
        drawFrame();
    }

    @Override
    public void surfaceRedrawNeededAsync(SurfaceHolder holder, Runnable finishDrawing) {
        drawFrame();
        finishDrawing.run();
    }
}
