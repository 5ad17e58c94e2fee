package com.garreza.appui.gpuimage.sample.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.evvemex.editor.you.makeup.beauty.camera.R;
import com.evvemex.editor.you.makeup.beauty.camera.application.SelfiePlusApplication;
import com.garreza.ad.StaticFlurryEvent;
import com.garreza.appui.newui.FotoMakeUpActivity;
import com.garreza.appui.newui.MNewFotoBeautyActivity;
import com.garreza.appui.newui.SelfieCaptureFragment;
import com.garreza.appui.newui.SelfieVideoFragment;
import com.garreza.filter.CameraTabGroup;
import com.garreza.filter.FilterCaptureFragment;
import com.garreza.tiezhicam.VideoStickerFragment;

import jp.co.cyberagent.android.gpuimage.camera.export.CameraGLSurfaceView;
import unnamed.CameraUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import unnamed.BeautyData;
import unnamed.BeautyManager;
import unnamed.CaptureCallback;
import unnamed.FragmentHost;
import unnamed.PermissionUtil;
import unnamed.RecordConfig;
import unnamed.StickerDownloader;
import unnamed.VideoRecorder;

/**
 * The camera screen. It shows the selfie capture fragment on the tab used last, keeps the camera
 * view the fragment hands it (to switch the camera, focus and correct the preview's turn), and
 * passes a ready photo on to the editor of its mode. A photo taken in the Filter (or sticker) mode
 * opens the photo-filter screen (FilterCaptureFragment) over the camera instead.
 *
 * Extra "StartCameraFromShortCut" (boolean): the camera was opened from a shortcut; passed on to
 * the editors, which read it. Extra "StartCameraForVideo" (boolean): the video camera is shown
 * instead, and a recorded clip opens in a video player. Extra "StartCameraForSticker" (int, a
 * sticker id or 0 for none): the sticker camera is shown instead; its saved photos open in a
 * picture viewer.
 */
public class ActivityCameraNew extends FragmentActivity implements FragmentHost, CaptureCallback {

    /** The mode a photo was taken in, which names the editor that opens next. */
    public enum EnumTakePhotoState {
        CAPTURE_BEAUTY, CAPTURE_FILTER, CAPTURE_MAKEUP, CAPTURE_TIEZHI
    }

    public static final String EXTRA_START_FROM_SHORTCUT = "StartCameraFromShortCut";
    public static final String EXTRA_VIDEO = "StartCameraForVideo";
    public static final String EXTRA_STICKER = "StartCameraForSticker";

    private CameraGLSurfaceView cameraView;
    boolean startFromShortCut;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_camera_new);
        startFromShortCut = getIntent().getBooleanExtra(EXTRA_START_FROM_SHORTCUT, false);
        PermissionUtil.hasPermission(PermissionUtil.PERMISSION, this, true);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.camera_fragment_container, getIntent().hasExtra(EXTRA_STICKER)
                            ? VideoStickerFragment.newInstance(new RecordConfig(), new VideoRecorder.RecordOptions(),
                            getIntent().getIntExtra(EXTRA_STICKER, 0))
                            : getIntent().getBooleanExtra(EXTRA_VIDEO, false)
                            ? SelfieVideoFragment.newInstance(new RecordConfig(), new VideoRecorder.RecordOptions())
                            : SelfieCaptureFragment.newInstance(savedTab()))
                    .commit();
        }
        // A downloaded sticker goes to the sticker camera.
        StickerDownloader.getInstance().setListener(new StickerDownloader.Listener() {
            @Override
            public void onStickerDownloaded(int stickerId, boolean needLoad) {
                if (shownFragment() instanceof VideoStickerFragment) {
                    ((VideoStickerFragment) shownFragment()).updateStickerById(stickerId, needLoad);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        StickerDownloader.getInstance().setListener(null);
        super.onDestroy();
    }

    private CameraTabGroup savedTab() {
        try {
            return CameraTabGroup.valueOf(PermissionUtil.get(PermissionUtil.TAB_GROUP, SelfiePlusApplication.context,
                    CameraTabGroup.Beauty.toString()));
        } catch (IllegalArgumentException e) {
            return CameraTabGroup.Beauty;
        }
    }

    private Fragment shownFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.camera_fragment_container);
    }

    public void setCameraView(CameraGLSurfaceView view) {
        cameraView = view;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The camera could not open before the permission was granted.
        if (cameraView != null && PermissionUtil.hasPermission(PermissionUtil.PERMISSION, this, false)) {
            cameraView.resumeAll();
            cameraView.startPreview();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (filterScreenKeyDown(keyCode, event)) {
            return true;
        }
        if ((keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP)
                && shownFragment() instanceof SelfieCaptureFragment) {
            ((SelfieCaptureFragment) shownFragment()).onVolumeKey(keyCode);
            return true;
        }
        if (shownFragment() instanceof SelfieVideoFragment) {
            ((SelfieVideoFragment) shownFragment()).handleVolumeKey(keyCode);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onImageReady(EnumTakePhotoState state, String filterName, float level, String imageUri,
                             boolean frontFacing, boolean fromCamera) {
        switch (state) {
            case CAPTURE_FILTER:
            case CAPTURE_TIEZHI:
                showFilterScreen(filterName, level, imageUri, fromCamera);
                break;
            case CAPTURE_BEAUTY:
            case CAPTURE_MAKEUP:
                // Source 1 is the camera shot that BeautyManager kept, 2 a picked image's uri.
                startActivity(new Intent(this, state == EnumTakePhotoState.CAPTURE_MAKEUP
                        ? FotoMakeUpActivity.class : MNewFotoBeautyActivity.class)
                        .putExtra(FotoMakeUpActivity.sourceFromWhereKey, fromCamera ? 1 : 2)
                        .putExtra(FotoMakeUpActivity.selectedImageUriKey, imageUri)
                        .putExtra(MNewFotoBeautyActivity.sourceActivityFlagKey, getClass().getSimpleName())
                        .putExtra(EXTRA_START_FROM_SHORTCUT, startFromShortCut));
                break;
            default:
                // No editor for this mode: the camera goes on.
                if (cameraView != null) {
                    cameraView.startPreview();
                    cameraView.setIsTakingPhoto(false);
                }
                break;
        }
    }

    @Override
    public void onImageSaved(String path) {
        // The saved sticker photo opens in a picture viewer.
        view(path, "image/jpeg");
    }

    @Override
    public void onVideoSaved(String path) {
        // The recorded clip opens in a video player.
        view(path, "video/mp4");
    }

    /** Opens the saved file in a viewer of its type, handed out through the FileProvider. */
    private void view(String path, String type) {
        Intent view = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(path)), type)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(view);
        } catch (ActivityNotFoundException e) {
            StaticFlurryEvent.logException(e);
        }
    }

    @Override
    public void onPreviewSizeChanged(int width, int height) {
    }

    @Override
    public void onFocusRequested() {
        Camera camera = cameraView == null ? null : cameraView.getCamera();
        if (camera == null) {
            return;
        }
        try {
            camera.cancelAutoFocus();
            camera.autoFocus(null);
        } catch (RuntimeException e) {
            StaticFlurryEvent.logException(e);
        }
    }

    @Override
    public void onCameraSwitched() {
        if (cameraView == null) {
            return;
        }
        cameraView.switchCamera();
        cameraView.setCamDisplayOrientation(displayOrientation());
        if (shownFragment() instanceof SelfieCaptureFragment) {
            ((SelfieCaptureFragment) shownFragment()).setSwitchCamVisibility(View.INVISIBLE);
        } else if (shownFragment() instanceof SelfieVideoFragment) {
            ((SelfieVideoFragment) shownFragment()).setSwitchCamVisibility(View.INVISIBLE);
            ((SelfieVideoFragment) shownFragment()).refreshFlash();
        }
    }

    @Override
    public void onBackRequested() {
        onBackPressed();
    }

    /** Turns the preview of the current camera a further 90 degrees and keeps that correction. */
    @Override
    public void onCorrectFaceRequested() {
        if (cameraView == null) {
            return;
        }
        String key = cameraView.isFrontFacing() ? PermissionUtil.KEY_FRONT_ROTATION : PermissionUtil.KEY_BACK_ROTATION;
        int correction = (PermissionUtil.get(key, this, 0) + 90) % 360;
        PermissionUtil.put(key, this, correction);
        cameraView.setCamDisplayOrientation(displayOrientation());
    }

    /** The preview's display orientation: upright for this screen plus the kept correction. */
    private int displayOrientation() {
        boolean front = cameraView.isFrontFacing();
        int correction = PermissionUtil.get(front ? PermissionUtil.KEY_FRONT_ROTATION : PermissionUtil.KEY_BACK_ROTATION, this, 0);
        return (CameraUtils.getDisplayOrientation(this, front) + correction) % 360;
    }

    // ---- the photo-filter screen (FilterCaptureFragment) and its CaptureCallback ----

    private Bitmap filterPhoto;
    private BeautyData filterBeautyData;

    /** Shows the photo-filter screen over the camera on the camera shot or the picked image. */
    private void showFilterScreen(String filterName, float level, String imageUri, boolean fromCamera) {
        filterPhoto = fromCamera ? BeautyManager.getInstance().getCameraBitmap() : decodeImage(imageUri);
        filterBeautyData = new BeautyData();
        FilterCaptureFragment fragment = FilterCaptureFragment.newInstance(filterName, level);
        fragment.setCallback(this);
        getSupportFragmentManager().beginTransaction().add(R.id.camera_fragment_container, fragment).commitNow();
        fragment.reprocess();
    }

    private Bitmap decodeImage(String imageUri) {
        try (InputStream in = getContentResolver().openInputStream(Uri.parse(imageUri))) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException | RuntimeException e) {
            StaticFlurryEvent.logException(e);
            return null;
        }
    }

    /** The back key goes to the photo-filter screen while it is shown. */
    private boolean filterScreenKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK || !(shownFragment() instanceof FilterCaptureFragment)) {
            return false;
        }
        ((FilterCaptureFragment) shownFragment()).onKeyDown(keyCode, event);
        return true;
    }

    /** Closes the photo-filter screen; the camera goes on. */
    private void closeFilterScreen() {
        if (shownFragment() instanceof FilterCaptureFragment) {
            getSupportFragmentManager().beginTransaction().remove(shownFragment()).commit();
        }
        filterPhoto = null;
        filterBeautyData = null;
        if (cameraView != null) {
            cameraView.startPreview();
            cameraView.setIsTakingPhoto(false);
        }
    }

    @Override
    public BeautyData getBeautyData() {
        return filterBeautyData;
    }

    @Override
    public Bitmap getSourceBitmap() {
        return filterPhoto;
    }

    @Override
    public Bitmap getOriginalBitmap() {
        return filterPhoto;
    }

    @Override
    public void onFinish() {
        closeFilterScreen();
    }

    @Override
    public void onBack() {
        closeFilterScreen();
    }

    /** Shares the image as a JPEG in the cache, handed out through the FileProvider. */
    @Override
    public void onShare(Bitmap bitmap) {
        File file = new File(new File(getCacheDir(), "share"), "filter_photo.jpg");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        } catch (IOException e) {
            StaticFlurryEvent.logException(e);
            return;
        }
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/*").putExtra(Intent.EXTRA_STREAM, uri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(send, getString(R.string.filter_share)));
    }
}
