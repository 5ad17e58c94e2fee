/*
 * Runs a camera screen inside ActivityCameraNew: it binds a BeautyCameraGLSurfaceView to the top
 * bar, the bottom capture bar, the mode tab list and the filter panel, then sizes the preview on
 * the first layout pass once the camera preview size is known. A shutter press, a volume key, or a
 * confirmed tap with screen capture on starts a capture, either at once or after a three-step
 * countdown. The surface view hands the picture bytes back through a(byte[]), which writes them to
 * a file and passes the file URI to the FragmentHost activity. Tab changes switch takePhotoState
 * between beauty, filter and makeup and slide the filter panel, with panelAnimating blocking
 * swipes until a slide ends. Light and orientation sensors are registered in onResume and released
 * in onPause; they feed lightLevel for the screen fill light and exifOrientation from pitch and
 * roll. Toggles, the chosen filter, the chosen tab and tip flags are written with
 * PermissionUtil.put and read back with PermissionUtil.get.
 */
package com.garreza.appui.newui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.garreza.ad.ApplicationState;
import com.garreza.ad.StaticFlurryEvent;
import com.garreza.appui.CameraBeginAnimView;
import com.garreza.appui.SelfieCaptureContainer;
import com.garreza.appui.SelfieTopContainer;
import com.garreza.appui.gpuimage.sample.activity.ActivityCameraNew;
import com.garreza.appui.gpuimage.sample.activity.ActivityCameraNew.EnumTakePhotoState;
import com.garreza.filter.CameraTabGroup;
import com.garreza.filter.CameraTabGroupTextListView;
import com.garreza.filter.NewFuncTipView;
import com.garreza.filter.SelfieFilterContainer;
import com.evvemex.editor.you.makeup.beauty.camera.R;
import com.evvemex.editor.you.makeup.beauty.camera.application.SelfiePlusApplication;

import java.io.File;
import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.camera.export.BeautyCameraGLSurfaceView;
import jp.co.cyberagent.android.gpuimage.camera.export.CameraGLSurfaceView;
import jp.co.cyberagent.android.gpuimage.grafika.filter.export.GPUImageBeautyFilterFactory;

import unnamed.AnalyticsHelper;
import unnamed.Analytics;
import unnamed.BeautyManager;
import unnamed.CameraUtils;
import unnamed.DensityUtils;
import unnamed.FileUtils;
import unnamed.FilterItem;
import unnamed.FilterManager;
import unnamed.FragmentHost;
import unnamed.PermissionUtil;
import unnamed.PictureSizeUtil;
import unnamed.PrefsUtil;
import unnamed.RewardAdDialog;
import unnamed.RewardAdListener;
import unnamed.SettingDialog;

/**
 * Registered through setCameraCaptureCallBack in bindListeners, so the surface view calls back
 * into a(byte[]) with captured picture bytes and into a(boolean) when it asks whether to light the
 * screen.
 */
public class SelfieCaptureFragment extends Fragment implements CameraGLSurfaceView.b {

    // ===== Callback =====
    private FragmentHost callback = null;

    // ===== 设置状态 =====
    private boolean delayCaptureEnabled = false;      // 延时拍照
    /**
     * When true, a confirmed single tap on the preview takes a picture instead of placing the
     * focus indicator; loaded in initCamera and changed from the settings dialog.
     */
    private boolean screenCaptureEnabled = false;     // 触屏拍照
    private boolean intelligentBeautyEnabled = false; // 智能美颜
    /**
     * For the front camera this is a fixed cycle of 0 auto, 1 off, 2 on; for the back camera it is
     * a position in getFlashLightList(). a(boolean) treats 2 as always fill and 0 as fill only in
     * low light.
     */
    private int flashIndex = 0;

    // ===== 拍照模式 =====
    private EnumTakePhotoState takePhotoState = EnumTakePhotoState.CAPTURE_BEAUTY;

    // ===== 主容器 =====
    private FrameLayout captureLayout;
    private SelfieCaptureContainer captureContainer;
    private SelfieTopContainer topContainer;

    // ===== Camera 预览 =====
    BeautyCameraGLSurfaceView mSurfaceView;
    /**
     * Frame holding the preview; setupLayoutListener gives it an explicit size and left margin so
     * the preview keeps the camera's aspect ratio.
     */
    private FrameLayout mCameraPreview_afl;
    /**
     * Made visible when a countdown starts and hidden again on resume and after a failed capture.
     */
    private FrameLayout mTouchFocusViewContainer;
    private ImageView mIv_FindFace_Tip;
    /**
     * Shows the countdown images through its background while startDelayCountdown runs.
     */
    private ImageView mTipTextView;
    private View switchCamView;

    // ===== 滤镜 =====
    SelfieFilterContainer filterContainer;
    /**
     * Filter tool panel that slides 84 dp up or down on tab changes; its bottomMargin is set in
     * the layout pass and again at the end of each slide.
     */
    private FrameLayout cameraToolContainer;

    // ===== 预览尺寸 =====
    private int surfaceContainerWidth;
    /**
     * Preview frame size in pixels from the layout pass, also reported to the host through
     * onPreviewSizeChanged.
     */
    private int surfaceContainerHeight;
    /**
     * Display size read in readScreenSize and passed to initCameraPreviewSize; both stay 0 if no
     * activity is attached.
     */
    private int screenWidth, screenHeight;

    // ===== 预览控件 =====
    private ImageView touchFocusView;
    /**
     * Blinks from the shutter press until a(byte[]) receives the picture bytes.
     */
    private ImageView waitTakePhotoView;
    /**
     * Lets the host hide the overlay that onSwitchCameraClick shows; does nothing before bindViews
     * has found the view.
     */
    public void setSwitchCamVisibility(int visibility) {
        if (switchCamView != null) {
            switchCamView.setVisibility(visibility);
        }
    }

    // ====== Tab 状态 ======
    private CameraTabGroup currentTab = CameraTabGroup.Kunknow;
    /**
     * True while the filter tab is active; the layout pass uses it to place the filter panel
     * raised or lowered by 84 dp.
     */
    private boolean filterTabSelected = false;
    /**
     * Set when a panel slide starts and cleared in its onAnimationEnd; the capture-bar swipe and
     * the preview fling ignore tab scrolling while it is true.
     */
    private boolean panelAnimating = false;

    private CameraTabGroupTextListView tabGroupList;

    /**
     * Sent to the surface view in initCamera and passed to the host with every finished or picked
     * image; nothing in this class changes it from 0.7.
     */
    private float softenLevel = 0.7f;
    /**
     * Name of the current filter, restored in the layout pass with the origin string as default,
     * replaced on selection and passed to the host with each image.
     */
    String selectedFilter = "";
    /**
     * Overwritten from the stored flag in showCorrectFaceDialog; onResume clears it unless makeup
     * mode is active.
     */
    private boolean correctFaceShown = false;

    // ===== 倒计时 =====
    private Handler handler = new Handler();
    /**
     * Step counter shared by the countdown runnable: steps 1 to 3 show a digit, 4 takes the photo,
     * 5 hides the digit, and posting stops after that.
     */
    private int countdownStep = 1;
    private ImageView delayImageView;

    // ===== 拍照提示 =====
    private ImageView takePicTip;

    // ===== 新功能提示 =====
    private NewFuncTipView newFuncTipView;

    // ===== 补光 =====
    private View fillLightView;

    // ===== 开始动画 =====
    private CameraBeginAnimView beginAnimView;

    // ===== 其他 =====
    private FrameLayout waitingContainer;
    private AlertDialog correctFaceDialog;

    // ===== 触摸 =====
    static float touchDownX = Float.NaN;
    /**
     * Where the last finger went down on the capture bar, kept for the swipe distance on
     * ACTION_UP; static, so every instance shares it, and NaN until the first ACTION_DOWN.
     */
    static float touchDownY = Float.NaN;
    /**
     * Fed only by touches on the surface view and drives gestureListener for taps and flings.
     */
    private GestureDetector gestureDetector;

    // ===== 光线传感器 =====
    private SensorManager sensorManager;
    private Sensor lightSensor;
    SensorEventListener lightListener;
    /**
     * Latest ambient light reading in lux; a(boolean) lights the screen in flash auto mode when it
     * is below 10.
     */
    private float lightLevel;

    // ===== 加速计传感器（方向检测）=====
    private Sensor accelerometerSensor;
    private Sensor magnetometerSensor;
    SensorEventListener orientationListener;
    float[] accelerometerValues;
    /**
     * Latest raw accelerometer and magnetometer readings; both must be non-null before a rotation
     * matrix is computed.
     */
    float[] magnetometerValues;
    float[] rotationMatrix = new float[9];
    float[] inclinationMatrix = new float[9];
    /**
     * Output buffers for SensorManager.getRotationMatrix and getOrientation; orientationAngles
     * receives azimuth, pitch and roll in radians.
     */
    float[] orientationAngles = new float[3];

    // ===== 角度平滑 =====
    int smoothingWindow = 1;
    /**
     * Sliding-window histories for smoothAngle, each smoothingWindow long; with a window of 1 the
     * smoothed value is just the rounded raw angle in degrees.
     */
    private float[] pitchHistory = new float[smoothingWindow];
    private float[] rollHistory = new float[smoothingWindow];

    // ===== EXIF 方向 =====
    private final int exifRotate90 = ExifInterface.ORIENTATION_ROTATE_90;
    private final int exifRotate180 = ExifInterface.ORIENTATION_ROTATE_180;
    private final int exifRotate0 = ExifInterface.ORIENTATION_NORMAL;
    private final int exifRotate270 = ExifInterface.ORIENTATION_ROTATE_270;

    /**
     * Starts as portrait and is recomputed on each orientation event; computeExifOrientation reads
     * the previous value so that a portrait result holds while roll stays within 30 degrees.
     */
    private int exifOrientation = exifRotate90; // 默认 Exif 方向
    private float pitchAngle = 0f;  // 上下倾角，单位°
    private float rollAngle = 0f;   // 左右倾角，单位°

    /**
     * 静态工厂：传入默认激活的 Tab 创建 Fragment
     */
    public static SelfieCaptureFragment newInstance(CameraTabGroup defaultTab) {
        // currentTab is written before any lifecycle callback, so bindViews and the layout pass
        // select it; Kunknow means the stored tab wins.
        SelfieCaptureFragment f = new SelfieCaptureFragment();
        f.currentTab = defaultTab;
        return f;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that is not a FragmentHost is only logged; the fragment still runs, and host
        // notifications are skipped.
        try {
            callback = (FragmentHost) activity;
        } catch (ClassCastException e) {
            StaticFlurryEvent.logException(e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // The order matters: bindListeners needs the views found by bindViews, and initCamera
        // needs mSurfaceView and the saved toggles.
        View root = inflater.inflate(R.layout.fragment_selfie_capture, container, false);
        // A clickable root consumes touches, so they do not fall through to views beneath the
        // fragment.
        root.setClickable(true);
        bindViews(root);
        bindListeners();
        initCamera();
        return root;
    }

    // ======================== 初始化 ========================

    private void bindViews(View root) {
        // The host must be an ActivityCameraNew, since the cast that hands it the camera view
        // throws otherwise.
        mSurfaceView = root.findViewById(R.id.cameraPreview_surfaceView);
        ((ActivityCameraNew) getActivity()).setCameraView(mSurfaceView);
        beginAnimView = root.findViewById(R.id.cameraBeginAnimView);
        // When the surface view is testing frame rate the opening animation is not started here;
        // the host can start it later through startBeginAnim.
        if (!mSurfaceView.getNeedTestFPS()) {
            beginAnimView.startAnim();
        }
        captureLayout = root.findViewById(R.id.selfie_capture_layout);
        captureContainer = root.findViewById(R.id.selfie_capture_container);
        topContainer = root.findViewById(R.id.selfie_top_container);
        takePicTip = root.findViewById(R.id.takepicTip);
        mCameraPreview_afl = root.findViewById(R.id.cameraPreview_afl);
        switchCamView = root.findViewById(R.id.view_switchcam_use);
        mTouchFocusViewContainer = root.findViewById(R.id.refect_touch_container);
        touchFocusView = root.findViewById(R.id.img_touch_focus);
        waitTakePhotoView = root.findViewById(R.id.img_wait_take_photo);
        mIv_FindFace_Tip = root.findViewById(R.id.find_face_rect);
        mTipTextView = root.findViewById(R.id.delay_image_view);
        filterContainer = root.findViewById(R.id.cam_filter_container);
        cameraToolContainer = root.findViewById(R.id.cameratoolcontianer);
        fillLightView = root.findViewById(R.id.view_filllight_use);
        waitingContainer = root.findViewById(R.id.waittingContainer);
        tabGroupList = root.findViewById(R.id.tab_group_list);

        filterContainer.setFilterSeekbarIsFromCam(true);
        tabGroupList.setCurTabSelect(currentTab);

        // Sizing waits for the first global layout, when view heights and possibly the camera
        // preview size are available.
        setupLayoutListener();
        takePicTip.setVisibility(View.INVISIBLE);
        newFuncTipView = root.findViewById(R.id.view_newfunctip);
    }

    private void initCamera() {
        // The detector is built with the application context and gestureListener, which is
        // assigned in the field initializer and so already exists here.
        gestureDetector = new GestureDetector(SelfiePlusApplication.context, gestureListener);
        mSurfaceView.setSoftenLevel(softenLevel);
        // 开启自动对焦
        mSurfaceView.setUseAutoFocus(true);
        // The moving-focus callback needs API 16, so older devices get autofocus without the
        // indicator.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // API 16+ 使用 AutoFocusMoveCallback 监听 AF 移动状态
            mSurfaceView.setAutoFocusCallBack(new Camera.AutoFocusMoveCallback() {
                @Override
                public void onAutoFocusMoving(boolean moving, Camera camera) {
                    if (moving) {
                        // 开始对焦，显示对焦动画
                        showFocusAt(0, 0, true);
                    } else {
                        // 对焦完成，隐藏对焦动画
                        touchFocusView.setVisibility(View.INVISIBLE);
                        touchFocusView.clearAnimation();
                    }
                }
            });
        }
        // Stored toggles load with defaults of sound on, screen capture off and delayed capture
        // off.
        boolean soundOn = PermissionUtil.get(PermissionUtil.SOUND_ON, SelfiePlusApplication.context, true);
        screenCaptureEnabled = PermissionUtil.get(PermissionUtil.SCREEN_CAPTURE, SelfiePlusApplication.context, false);
        delayCaptureEnabled = PermissionUtil.get(PermissionUtil.DELAY_CAPTURE, SelfiePlusApplication.context, false);
        mSurfaceView.setSoundOn(soundOn);
        readScreenSize();
        // Prepares the preview for single-photo capture using the display size just read.
        setupCameraState(screenWidth, screenHeight, CameraGLSurfaceView.EnumCameraCaptureState.STATE_TAKE_PHOTO);
    }

    private void bindListeners() {
        captureContainer.setListener(captureListener);
        topContainer.setListener(topListener);
        mSurfaceView.setCameraCaptureCallBack(this);
        mSurfaceView.setOnTouchListener(cameraTouchListener);
        tabGroupList.setListener(tabListener);
        captureContainer.setOnTouchListener(captureTouchListener);
        filterContainer.setListener(filterListener);
    }

    // ======================== Camera 状态 ========================

    private void readScreenSize() {
        // Without an attached activity the sizes keep their previous values, which are 0 on first
        // use.
        if (getActivity() != null) {
            Display dis = getActivity().getWindowManager().getDefaultDisplay();
            screenWidth = dis.getWidth();
            screenHeight = dis.getHeight();
        }
    }

    /**
     * Only the single-photo and continuous-photo states reset the preview ratio and recompute the
     * preview size; any other state only changes the capture state.
     */
    public void setupCameraState(int screenW, int screenH, CameraGLSurfaceView.EnumCameraCaptureState state) {
        if (mSurfaceView == null) return;
        mSurfaceView.setCaptureState(state);
        if (state == CameraGLSurfaceView.EnumCameraCaptureState.STATE_TAKE_PHOTO
                || state == CameraGLSurfaceView.EnumCameraCaptureState.STATE_CONTINUOUS_PHOTO) {
            mSurfaceView.setPreviewRatio(CameraGLSurfaceView.EnumPreviewRatio.Ratio_none);
            Log.e("SelfieCaptureFragment", "initCameraPreviewSize begin");
            mSurfaceView.initCameraPreviewSize(screenW, screenH);
        }
    }

    /**
     * Clears the GPU filter and the panel's highlighted item; called when switching to beauty or
     * makeup.
     */
    private void resetFilter(BeautyCameraGLSurfaceView surfaceView) {
        if (surfaceView == null) return;
        surfaceView.setFilterType(null);
        filterContainer.clearFilterSelected();
    }

    // ======================== 生命周期 ========================

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A countdown still running ends with the screen.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing the camera and the sensors together keeps sensor callbacks from running while
        // the screen is in the background.
        if (mSurfaceView != null) {
            mSurfaceView.pauseAll();
        }
        unregisterSensors();
    }

    @Override
    public void onResume() {
        // Display orientation is recomputed on every resume, before the camera restarts, because
        // the facing or display rotation may have changed while paused.
        int disOr = CameraUtils.getDisplayOrientation(getActivity(), mSurfaceView.isFrontFacing());
        mSurfaceView.setCamDisplayOrientation(disOr);
        super.onResume();
        registerSensors();
        mSurfaceView.resumeAll();
        mSurfaceView.startPreview();
        // Clears a capture flag that may have stayed set from a capture that was cut short by a
        // pause.
        mSurfaceView.setIsTakingPhoto(false);
        if (takePhotoState != EnumTakePhotoState.CAPTURE_MAKEUP) {
            correctFaceShown = false;
        }
        fillLightView.setVisibility(View.INVISIBLE);
        // Re-applies the chosen flash mode to the restarted camera and refreshes the icon.
        applyFlashState(flashIndex);
        mTouchFocusViewContainer.setVisibility(View.INVISIBLE);
        // Logs an analytics category chosen by the stored TestFilterType string; a missing value
        // counts as A-Filters.
        if (PrefsUtil.getString(SelfiePlusApplication.context, "TestFilterType", "A-Filters").equals("A-Filters")) {
            Analytics.getInstance().logCategory(SelfiePlusApplication.context, "A类别", 10, "相机页面");
        } else {
            Analytics.getInstance().logCategory(SelfiePlusApplication.context, "B类别", 10, "相机页面");
        }
    }

    // ======================== 延时拍照倒数 ========================

    public void onVolumeKey(int keyCode) {
        // Called by the host for key presses; either volume key starts the countdown in the photo
        // states, whether or not delayed capture is enabled.
        CameraGLSurfaceView.EnumCameraCaptureState state = mSurfaceView.getCaptureState();
        if (state == CameraGLSurfaceView.EnumCameraCaptureState.STATE_CONTINUOUS_PHOTO
                || state == CameraGLSurfaceView.EnumCameraCaptureState.STATE_TAKE_PHOTO) {
            if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                startDelayCountdown();
            }
        }
    }

    /**
     * Trace: at 0 s the "3" image shows, at 1 s "2", at 2 s "1", at 3 s takePhoto runs, at 4 s the
     * image hides, and countdownStep reaches 6 so nothing more is posted.
     */
    private void startDelayCountdown() {
        mTouchFocusViewContainer.setVisibility(View.VISIBLE);
        mTipTextView.setVisibility(View.VISIBLE);
        // Restarts the sequence at the "3" image. A countdown already running is dropped, since
        // countdownStep is shared by every runnable this method posts.
        handler.removeCallbacksAndMessages(null);
        countdownStep = 1;
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                switch (countdownStep) {
                    case 1: mTipTextView.setBackgroundResource(R.drawable.gr_counter3); break;
                    case 2: mTipTextView.setBackgroundResource(R.drawable.gr_counter2); break;
                    case 3: mTipTextView.setBackgroundResource(R.drawable.gr_counter1); break;
                    case 4: takePhoto(); break;
                    default: mTipTextView.setVisibility(View.INVISIBLE); break;
                }
                ++countdownStep;
                if (countdownStep <= 5) {
                    handler.postDelayed(this, 1000);
                }
            }
        };
        handler.post(runnable);
    }

    // ======================== 拍照 ========================

    public void applyFlashState(int flashIndex) {
        // The front camera branch only updates the icon for indexes 0 to 2. The back camera branch
        // maps the list entry to an icon and a camera flash mode. An index past the list end, or
        // an entry other than auto, off, on or torch, changes nothing. Torch shares the "on" icon.
        ArrayList<String> flashList = mSurfaceView.getFlashLightList();
        if (mSurfaceView.isFrontFacing()) {
            switch (flashIndex) {
                case 0:
                    topContainer.setFlashState(View.VISIBLE, R.drawable.btn_flash_auto);
                    break;
                case 1:
                    topContainer.setFlashState(View.VISIBLE, R.drawable.btn_flash_off);
                    break;
                case 2:
                    topContainer.setFlashState(View.VISIBLE, R.drawable.btn_flash_on);
                    break;
            }
        } else if (!mSurfaceView.isFrontFacing()) {
            if (flashIndex < flashList.size()) {
                if (flashList.get(flashIndex).equals("auto")) {
                    topContainer.setFlashState(View.VISIBLE, R.drawable.btn_flash_auto);
                    mSurfaceView.setCameraFlashlight(Camera.Parameters.FLASH_MODE_AUTO);
                }
                if (flashList.get(flashIndex).equals("off")) {
                    topContainer.setFlashState(View.VISIBLE, R.drawable.btn_flash_off);
                    mSurfaceView.setCameraFlashlight(Camera.Parameters.FLASH_MODE_OFF);
                }
                if (flashList.get(flashIndex).equals("on")) {
                    topContainer.setFlashState(View.VISIBLE, R.drawable.btn_flash_on);
                    mSurfaceView.setCameraFlashlight(Camera.Parameters.FLASH_MODE_ON);
                }
                if (flashList.get(flashIndex).equals("torch")) {
                    topContainer.setFlashState(View.VISIBLE, R.drawable.btn_flash_on);
                    mSurfaceView.setCameraFlashlight(Camera.Parameters.FLASH_MODE_TORCH);
                }
            }
        }
    }

    /**
     * Returns silently while a capture is in progress or while BeautyManager reports unavailable,
     * so repeated presses start only one capture.
     */
    private void takePhoto() {
        if (mSurfaceView.getIsTakingPhoto()) return;
        if (!BeautyManager.getInstance().isAvailable()) return;
        // Hides the swipe tip without storing the dismissed flag, so it may still show on a later
        // entry.
        dismissSwipeTip(false);
        showTakePhotoAnim();
        mSurfaceView.takePhoto();
    }

    // ======================== 等待 UI ========================

    private void showWaiting() {
        if (waitingContainer != null) waitingContainer.setVisibility(View.VISIBLE);
    }

    private void hideWaiting() {
        if (waitingContainer != null) waitingContainer.setVisibility(View.GONE);
    }

    private void resetCaptureState() {
        mSurfaceView.setIsTakingPhoto(false);
        mTouchFocusViewContainer.setVisibility(View.INVISIBLE);
    }

    /**
     * Runs on the UI thread because it touches views. If the camera has been released, the
     * activity finishes instead of restarting the preview.
     */
    private void restartPreviewAfterFail() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mSurfaceView.getCamera() == null) {
                    getActivity().finish();
                    return;
                }
                mSurfaceView.startPreview();
                fillLightView.setVisibility(View.INVISIBLE);
                resetCaptureState();
                hideWaiting();
            }
        });
    }

    // ======================== 对焦 / 预览动画 ========================

    /**
     * 显示对焦动画
     * @param x 点击位置（像素），moving=true 时忽略
     * @param y 点击位置（像素），moving=true 时忽略
     * @param moving true=AF 移动回调（不改变位置），false=点击对焦（移到点击位置）
     */
    private void showFocusAt(float x, float y, boolean moving) {
        // Blinks indefinitely, 500 ms each way, until hideFocusView or the autofocus-stopped
        // callback clears the animation.
        touchFocusView.setVisibility(View.VISIBLE);
        AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
        anim.setDuration(500);
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(Animation.INFINITE);
        anim.setRepeatMode(Animation.REVERSE);
        touchFocusView.startAnimation(anim);
        if (!moving) {
            touchFocusView.setX(x);
            touchFocusView.setY(y);
        }
    }

    public void hideFocusView() {
        touchFocusView.setVisibility(View.INVISIBLE);
        touchFocusView.clearAnimation();
    }

    /**
     * A quick 100 ms blink between full and 30% opacity that lasts until the picture bytes arrive.
     */
    private void showTakePhotoAnim() {
        hideFocusView();
        waitTakePhotoView.setVisibility(View.VISIBLE);
        AlphaAnimation anim = new AlphaAnimation(1.0f, 0.3f);
        anim.setDuration(100);
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(Animation.INFINITE);
        anim.setRepeatMode(Animation.REVERSE);
        waitTakePhotoView.startAnimation(anim);
    }

    private void hideTakePhotoAnim() {
        waitTakePhotoView.setVisibility(View.INVISIBLE);
        waitTakePhotoView.clearAnimation();
    }

    /**
     * 拍照完成回调
     * 保存图片并通知宿主
     */
    @Override
    public void a(byte[] data) {
        // View changes are posted to the UI thread; the rest of the method runs on the caller's
        // thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideTakePhotoAnim();
                playTakePicTipAnim();
                fillLightView.setVisibility(View.INVISIBLE);
            }
        });

        // The longer side of the picture size is logged, for example 3264 for a 3264 x 2448
        // picture.
        int picSize = mSurfaceView.getTakePicSize().width;
        int h = mSurfaceView.getTakePicSize().height;
        if (h > picSize) picSize = h;
        Log.e("SelfieCaptureFragment", "nPicSize = " + picSize);
        AnalyticsHelper.logEvent("Selfie_ImageSize", String.format("%d", PictureSizeUtil.toMegaPixels(picSize)));

        // A null path means no storage is available; the user is told and the preview is restarted
        // so capture can be retried.
        String picPath = FileUtils.getSdcardPath(SelfiePlusApplication.context, "camphoto.bat");
        if (picPath == null) {
            Toast.makeText(SelfiePlusApplication.context, "no sdcard!", Toast.LENGTH_SHORT).show();
            restartPreviewAfterFail();
            return;
        }

        // The URI is built before saving so the final string can be passed to the host from the
        // save callback.
        final String uriStr = Uri.fromFile(new File(picPath)).toString();
        // The preview stays stopped and the waiting overlay stays up until onSaved hides it or a
        // failed save start restarts the preview.
        mSurfaceView.stopPreview();
        showWaiting();

        // A false return means the save did not start, so the preview restarts right away; on
        // success the host receives the mode, filter, soften level, file URI and camera facing,
        // with the last flag true for a camera capture.
        if (!BeautyManager.getInstance().saveImage(data, picPath, new BeautyManager.SaveCallback() {
            @Override
            public void onSaved() {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onImageReady(takePhotoState, selectedFilter, softenLevel, uriStr,
                                    mSurfaceView.isFrontFacing(), true);
                        }
                        hideWaiting();
                    }
                });
            }

            @Override
            public void onSaveFailed() {}
        })) {
            restartPreviewAfterFail();
        }
    }

    @Override
    public void a(boolean needFillLight) {
        if (!needFillLight) return;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (flashIndex == 2) {
                    fillLightView.setVisibility(View.VISIBLE);
                    WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                    lp.screenBrightness = 1.0f;
                    getActivity().getWindow().setAttributes(lp);
                } else if (flashIndex == 0 && lightLevel < 10.0f) {
                    fillLightView.setVisibility(View.VISIBLE);
                    WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                    lp.screenBrightness = 1.0f;
                    getActivity().getWindow().setAttributes(lp);
                } else {
                    fillLightView.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    // ======================== 传感器 ========================

    private void registerSensors() {
        // New listeners are built on every resume. Without a light sensor the method returns
        // before any listener exists, so neither light nor orientation updates arrive.
        sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
        accelerometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        magnetometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        if (lightSensor == null) return;
        Log.e("SelfieCaptureFragment", "light sensor maximum = " + lightSensor.getMaximumRange());

        lightListener = new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent event) {
                lightLevel = event.values[0];
            }
            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
                Log.e("SelfieCaptureFragment", "accuracy = " + accuracy);
            }
        };

        orientationListener = new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent event) {
                if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                    // Each sensor fills its own array, and a rotation matrix is attempted only
                    // after both have reported at least once.
                    accelerometerValues = event.values;
                }
                if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
                    magnetometerValues = event.values;
                }
                if (accelerometerValues != null && magnetometerValues != null) {
                    // getRotationMatrix returns false, for example in free fall, and then the
                    // previous angles and orientation stay in place.
                    boolean success = SensorManager.getRotationMatrix(
                            rotationMatrix, inclinationMatrix, accelerometerValues, magnetometerValues);
                    if (success) {
                        SensorManager.getOrientation(rotationMatrix, orientationAngles);
                        // getOrientation returns radians: index 1 is pitch and index 2 is roll.
                        float pitchRaw = orientationAngles[1];
                        float rollRaw = orientationAngles[2];
                        pitchAngle = smoothAngle(pitchRaw, pitchHistory);
                        rollAngle = smoothAngle(rollRaw, rollHistory);
                        exifOrientation = computeExifOrientation();
                    }
                }
            }
            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
                Log.e("SelfieCaptureFragment", "accuracy = " + accuracy);
            }
        };

        sensorManager.registerListener(lightListener, lightSensor, SensorManager.SENSOR_DELAY_UI);
        sensorManager.registerListener(orientationListener, accelerometerSensor, SensorManager.SENSOR_DELAY_UI);
        sensorManager.registerListener(orientationListener, magnetometerSensor, SensorManager.SENSOR_DELAY_UI);
    }

    /**
     * The null checks skip listeners that were never created because registerSensors returned
     * early or was never called.
     */
    private void unregisterSensors() {
        if (lightListener != null && lightSensor != null) {
            sensorManager.unregisterListener(lightListener, lightSensor);
        }
        if (orientationListener != null && accelerometerSensor != null) {
            sensorManager.unregisterListener(orientationListener, accelerometerSensor);
        }
        if (orientationListener != null && magnetometerSensor != null) {
            sensorManager.unregisterListener(orientationListener, magnetometerSensor);
        }
    }

    /** 角度平滑，滑动窗口平均 */
    private float smoothAngle(float rawRad, float[] history) {
        float rawDeg = (float) Math.round(Math.toDegrees(rawRad));
        float sum = 0f;
        for (int i = 1; i < smoothingWindow; i++) {
            history[i - 1] = history[i];
            sum += history[i];
        }
        history[smoothingWindow - 1] = rawDeg;
        return (sum + rawDeg) / smoothingWindow;
    }

    /** 根据俯仰/横滚角计算 EXIF 方向 */
    private int computeExifOrientation() {
        // Portrait results are sticky. From 90 or 270 with roll inside plus or minus 30, the sign
        // of pitch picks 270 or 90. Otherwise a pitch of at least 30 in magnitude also picks
        // portrait, and the remaining cases choose 180 for positive roll and normal for the rest.
        // Example: previous 90, roll 45, pitch 10 gives 180.
        if ((exifOrientation == exifRotate90 || exifOrientation == exifRotate270)
                && rollAngle > -30 && rollAngle < 30) {
            if (pitchAngle > 0) return exifRotate270;
            return exifRotate90;
        } else if (Math.abs(pitchAngle) >= 30) {
            if (pitchAngle > 0) return exifRotate270;
            else return exifRotate90;
        } else {
            if (rollAngle > 0) return exifRotate180;
            return exifRotate0;
        }
    }

    // ======================== 滤镜面板动画 ========================

    private void slideFilterPanelOut() {
        // Moves the tool panel down 84 dp over 300 ms. fillAfter keeps it there until
        // onAnimationEnd replaces the animation with a real bottomMargin of the capture bar height
        // minus 84 dp, then clears the selection and hides the panel.
        filterContainer.clearAnimation();
        final int panelHeight = DensityUtils.dpToPx(SelfiePlusApplication.context, 84.0f);
        TranslateAnimation anim = new TranslateAnimation(0, 0, 0, panelHeight);
        anim.setDuration(300);
        anim.setFillEnabled(true);
        anim.setFillAfter(true);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation animation) {}
            @Override public void onAnimationEnd(Animation animation) {
                cameraToolContainer.clearAnimation();
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) cameraToolContainer.getLayoutParams();
                lp.gravity = Gravity.BOTTOM;
                lp.bottomMargin = captureLayout.getHeight() - DensityUtils.dpToPx(SelfiePlusApplication.context, 84.0f);
                cameraToolContainer.setLayoutParams(lp);
                filterContainer.clearFilterSelected();
                cameraToolContainer.setVisibility(View.INVISIBLE);
                panelAnimating = false;
            }
            @Override public void onAnimationRepeat(Animation animation) {}
        });
        cameraToolContainer.startAnimation(anim);
        panelAnimating = true;
    }

    /**
     * The panel is made visible before it moves up 84 dp. At the end its bottomMargin equals the
     * capture bar height, so it sits directly on top of the bar.
     */
    private void slideFilterPanelIn() {
        cameraToolContainer.clearAnimation();
        cameraToolContainer.setVisibility(View.VISIBLE);
        final int panelHeight = DensityUtils.dpToPx(SelfiePlusApplication.context, 84.0f);
        TranslateAnimation anim = new TranslateAnimation(0, 0, 0, -panelHeight);
        anim.setDuration(300);
        anim.setFillEnabled(true);
        anim.setFillAfter(true);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation animation) {}
            @Override public void onAnimationEnd(Animation animation) {
                cameraToolContainer.clearAnimation();
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) cameraToolContainer.getLayoutParams();
                lp.gravity = Gravity.BOTTOM;
                lp.bottomMargin = captureLayout.getHeight();
                cameraToolContainer.setLayoutParams(lp);
                panelAnimating = false;
            }
            @Override public void onAnimationRepeat(Animation animation) {}
        });
        cameraToolContainer.startAnimation(anim);
        panelAnimating = true;
    }

    // ======================== 滑动提示 ========================

    private int incrementEnterCount() {
        // Each call adds one to a stored counter; it is called once per layout pass through
        // showSwipeTip.
        int count = PermissionUtil.get(PermissionUtil.ENTER_COUNT, SelfiePlusApplication.context, 0);
        count++;
        PermissionUtil.put(PermissionUtil.ENTER_COUNT, SelfiePlusApplication.context, count);
        Log.e("SelfieCaptureFragment", "cam_enter_time = " + count);
        return count;
    }

    /**
     * The tip shows only when the dismissed flag is unset and this is the second counted entry:
     * across entries 1, 2 and 3 it appears only on entry 2.
     */
    private void showSwipeTip() {
        int tipShow = PermissionUtil.get(PermissionUtil.SWIPE_TIP, SelfiePlusApplication.context, false) ? 1 : 0;
        int enterCount = incrementEnterCount();
        if (tipShow == 0 && enterCount == 2) {
            newFuncTipView.setVisibility(View.VISIBLE);
            int[] loc = new int[2];
            topContainer.findViewById(R.id.btn_selfie_setting).getLocationOnScreen(loc);
            int w = topContainer.findViewById(R.id.btn_selfie_setting).getWidth();
            int h = topContainer.findViewById(R.id.btn_selfie_setting).getHeight();
            Rect rc = new Rect(loc[0], loc[1] + h / 3, loc[0] + w, loc[1] + h + h / 3);
            String tip = getResources().getText(R.string.camera_tip_movechangemode).toString();
            newFuncTipView.startSwipeViewAnim(tip, null);
        }
    }

    /**
     * Passing true stores the flag, so showSwipeTip never shows the tip again; false only hides
     * the view.
     */
    public void dismissSwipeTip(boolean hideTip) {
        if (hideTip) {
            PermissionUtil.put(PermissionUtil.SWIPE_TIP, SelfiePlusApplication.context, true);
        }
        if (newFuncTipView != null) {
            newFuncTipView.setVisibility(View.GONE);
        }
    }


    // ======================== 布局初始化 ========================

    private void setupLayoutListener() {
        // Positions the preview, the top bar, the capture bar and the tool panel, restores the
        // filter and the tab, then unregisters itself at the end.
        captureLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int srcH = getResources().getDisplayMetrics().heightPixels;
                int srcW = getResources().getDisplayMetrics().widthPixels;

                // These are defaults for when the preview size is still unknown: a 104 dp capture
                // bar and a 44 dp figure used when the preview is taller than the usable area.
                int takeBarH = DensityUtils.dpToPx(SelfiePlusApplication.context, 104.0f);
                int captureLayoutH = DensityUtils.dpToPx(SelfiePlusApplication.context, 44.0f);

                FrameLayout.LayoutParams surfaceContainerLP = (FrameLayout.LayoutParams) mCameraPreview_afl.getLayoutParams();
                FrameLayout.LayoutParams takeBarLP = (FrameLayout.LayoutParams) captureContainer.getLayoutParams();

                boolean cameraPrepared = false;
                int cameraPreviewW = mSurfaceView.getPreviewWidth();
                int cameraPreviewH = mSurfaceView.getPreviewHeight();
                // A zero preview dimension means the camera has not reported its size yet, so only
                // the tool panel is placed, using the default bar height.
                if (cameraPreviewW != 0 && cameraPreviewH != 0) {
                    cameraPrepared = true;
                }
                if (cameraPrepared) {
                    int topBarH = DensityUtils.dpToPx(SelfiePlusApplication.context, 45.0f);
                    int bottomBarH = DensityUtils.dpToPx(SelfiePlusApplication.context, 104.0f);
                    srcW = getResources().getDisplayMetrics().widthPixels;
                    srcH = getResources().getDisplayMetrics().heightPixels;
                    int usableH = srcH - bottomBarH - topBarH;
                    int targetH, targetW;
                    int surfaceBottomH;
                    // Compares the screen width against the usable height with the preview's short
                    // side against its long side. At 3 px per dp on a 1080 x 1920 screen the
                    // usable height is 1473. A 1280 x 720 preview takes the else branch with width
                    // 828 and height 1473. A 640 x 480 preview gives height 1440 and a bottom area
                    // of 1920 - 1440 - 132 = 348.
                    if ((float) srcW / usableH < (float) cameraPreviewH / cameraPreviewW) {
                        targetH = (int) ((float) srcW * cameraPreviewW / cameraPreviewH);
                        surfaceBottomH = srcH - targetH - captureLayoutH;
                        targetW = srcW;
                    } else {
                        targetW = (int) ((float) usableH * cameraPreviewH / cameraPreviewW);
                        targetH = usableH;
                        surfaceBottomH = takeBarH;
                    }
                    FrameLayout.LayoutParams surfaceLP = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                    // Half the leftover width on each side centers a narrower preview; the top
                    // margin keeps it below the top bar.
                    surfaceLP.leftMargin = (srcW - targetW) / 2;
                    surfaceLP.topMargin = topBarH;
                    surfaceLP.height = targetH;
                    surfaceLP.width = targetW;
                    surfaceLP.gravity = Gravity.TOP;
                    mCameraPreview_afl.setLayoutParams(surfaceLP);
                    surfaceContainerWidth = targetW;
                    surfaceContainerHeight = targetH;
                    FrameLayout.LayoutParams topLP = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                    topLP.leftMargin = 0; topLP.topMargin = 0;
                    topLP.gravity = Gravity.TOP;
                    topLP.width = srcW; topLP.height = topBarH;
                    topContainer.setLayoutParams(topLP);
                    // The capture bar takes the height left under the preview so it fills the
                    // bottom of the screen.
                    takeBarH = surfaceBottomH;
                    FrameLayout.LayoutParams captureLayoutLP = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                    captureLayoutLP.leftMargin = 0; captureLayoutLP.bottomMargin = 0;
                    captureLayoutLP.height = takeBarH; captureLayoutLP.width = srcW;
                    captureLayoutLP.gravity = Gravity.BOTTOM;
                    captureLayout.setLayoutParams(captureLayoutLP);
                    if (callback != null) {
                        callback.onPreviewSizeChanged(targetW, targetH);
                    }
                    Log.e("SelfieCaptureFragment", "srcH=" + srcH + ", srcW=" + srcW);
                    Log.e("SelfieCaptureFragment", "mCameraPreviewWidth=" + cameraPreviewW + ", mCameraPreviewHeight=" + cameraPreviewH);
                    Log.e("SelfieCaptureFragment", "mSurfaceContainerWidth=" + surfaceContainerWidth + ", mSurfaceContainerHeight=" + surfaceContainerHeight);
                    Log.e("SelfieCaptureFragment", "surfaceH=" + targetH + ", takingBarH=" + takeBarH);
                }

                // With the filter tab off, the panel sits 84 dp lower so it is out of view; for
                // example 312 px minus 252 px puts it 60 px above the bottom.
                int toolH = takeBarH;
                if (!filterTabSelected) {
                    toolH = takeBarH - DensityUtils.dpToPx(SelfiePlusApplication.context, 84.0f);
                }
                FrameLayout.LayoutParams filterContainerLP = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                filterContainerLP.leftMargin = 0;
                filterContainerLP.width = srcW;
                filterContainerLP.gravity = Gravity.BOTTOM;
                filterContainerLP.bottomMargin = toolH;
                cameraToolContainer.setLayoutParams(filterContainerLP);

                // Restores the last chosen filter name, defaulting to the origin string, so the
                // filter tab can re-apply it.
                selectedFilter = PermissionUtil.get(PermissionUtil.FILTER_NAME, SelfiePlusApplication.context,
                        SelfiePlusApplication.context.getResources().getString(R.string.origin));
                takePicTip.bringToFront();

                showSwipeTip();

                try {
                    // valueOf throws on a stored name that is not a CameraTabGroup, and the catch
                    // then leaves the tab as it was.
                    CameraTabGroup defaultTab = CameraTabGroup.valueOf(
                            PermissionUtil.get(PermissionUtil.TAB_GROUP,
                                    SelfiePlusApplication.context, CameraTabGroup.Beauty.toString()));
                    // 如果 newInstance 传入了非 Kunknow 的 Tab，优先使用它
                    if (currentTab != CameraTabGroup.Kunknow) {
                        tabGroupList.setCurTabSelect(currentTab);
                    } else {
                        tabGroupList.setCurTabSelect(defaultTab);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The older removal method name is needed below API 16.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    captureContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    captureContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
    }


    /**
     * 照片选择回调
     * 将结果通知宿主
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any returned URI is forwarded, whatever the request or result code; the facing flag is
        // false and the last flag false, marking a picked image rather than a camera capture.
        if (data == null) return;
        Uri uri = data.getData();
        if (uri == null) return;

        String path = uri.toString();
        if (path == null) return;

        if (callback != null) {
            callback.onImageReady(takePhotoState, selectedFilter, softenLevel, path, false, false);
        }
    }

    private void showCorrectFaceDialog() {
        // The stored flag defaults to true and is set to false after the first display, so the
        // dialog appears once.
        correctFaceShown = PermissionUtil.get(PermissionUtil.CORRECT_FACE_SHOWN, SelfiePlusApplication.context, true);
        if (!correctFaceShown || getActivity() == null) return;

        correctFaceDialog = new AlertDialog.Builder(getActivity()).create();
        // Clearing the dim flag keeps the preview fully visible behind the dialog.
        correctFaceDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        correctFaceDialog.setCanceledOnTouchOutside(true);
        correctFaceDialog.show();

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View dlgView = inflater.inflate(R.layout.correct_face_dlg, null);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        Button cancelBtn = dlgView.findViewById(R.id.btn_cancle);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (correctFaceDialog != null) {
                    correctFaceDialog.dismiss();
                    correctFaceDialog = null;
                }
            }
        });

        correctFaceDialog.setContentView(dlgView, lp);
        PermissionUtil.put(PermissionUtil.CORRECT_FACE_SHOWN, SelfiePlusApplication.context, false);
    }

    /**
     * Lets the host start the opening animation when bindViews skipped it during a frame-rate
     * test.
     */
    public void startBeginAnim() {
        beginAnimView.startAnim();
    }

    private void playTakePicTipAnim() {
        animateView(takePicTip, R.anim.anim_takepic_tip, false);
    }

    /**
     * With visible false the view shows only for the length of the animation and is hidden in
     * onAnimationEnd.
     */
    private void animateView(final View view, int animResId, final boolean visible) {
        view.setVisibility(View.VISIBLE);
        Animation anim = AnimationUtils.loadAnimation(SelfiePlusApplication.context, animResId);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation animation) {}
            @Override public void onAnimationEnd(Animation animation) {
                if (!visible) view.setVisibility(View.INVISIBLE);
            }
            @Override public void onAnimationRepeat(Animation animation) {}
        });
        view.startAnimation(anim);
    }


    // ======================== 监听器 ========================

    /** Tab 切换 */
    private CameraTabGroupTextListView.OnGroupSelectedListener tabListener = new CameraTabGroupTextListView.OnGroupSelectedListener() {
        // The tab is stored on each selection. Mode changes run only when the mode really changes,
        // but beauty and makeup always clear the filter, and setGroupSelected runs every time.
        @Override
        public void onGroupSelected(final CameraTabGroup group) {
            PermissionUtil.put(PermissionUtil.TAB_GROUP, SelfiePlusApplication.context, group.toString());
            if (group == CameraTabGroup.Beauty) {
                resetFilter(mSurfaceView);
                if (takePhotoState != EnumTakePhotoState.CAPTURE_BEAUTY) {
                    takePhotoState = EnumTakePhotoState.CAPTURE_BEAUTY;
                    filterContainer.setVisibility(View.GONE);
                    filterContainer.setEnabled(false);
                    slideFilterPanelOut();
                    filterTabSelected = false;
                    Analytics.getInstance().logEvent(SelfiePlusApplication.context, "tabgroup", "three", "美颜");
                }
            } else if (group == CameraTabGroup.Filter) {
                if (takePhotoState != EnumTakePhotoState.CAPTURE_FILTER) {
                    takePhotoState = EnumTakePhotoState.CAPTURE_FILTER;
                    // Re-applies the remembered filter when it is found; the slide is delayed 200
                    // ms, and the panel is made visible and enabled at once.
                    filterContainer.setFilterSelected(selectedFilter);
                    FilterItem filterItem = FilterManager.getInstance().getFilter(selectedFilter);
                    if (filterItem != null) {
                        mSurfaceView.setFilterType(filterItem.filterType);
                    }
                    new Handler().postDelayed(new Runnable() {
                        @Override public void run() {
                            slideFilterPanelIn();
                        }
                    }, 200);
                    filterContainer.setVisibility(View.VISIBLE);
                    filterContainer.setEnabled(true);
                    filterTabSelected = true;
                    Analytics.getInstance().logEvent(SelfiePlusApplication.context, "tabgroup", "three", "滤镜");
                }
            } else if (group == CameraTabGroup.Makeup) {
                resetFilter(mSurfaceView);
                if (takePhotoState != EnumTakePhotoState.CAPTURE_MAKEUP) {
                    takePhotoState = EnumTakePhotoState.CAPTURE_MAKEUP;
                    filterContainer.setEnabled(false);
                    slideFilterPanelOut();
                    // The face dialog waits 200 ms, the same delay the filter tab uses for its
                    // panel slide.
                    new Handler().postDelayed(new Runnable() {
                        @Override public void run() {
                            showCorrectFaceDialog();
                        }
                    }, 200);
                    filterTabSelected = false;
                    Analytics.getInstance().logEvent(SelfiePlusApplication.context, "tabgroup", "three", "美妆");
                }
            }
            tabGroupList.setGroupSelected(group);
        }
    };

    /** 底部拍照栏 */
    private SelfieCaptureContainer.Listener captureListener = new SelfieCaptureContainer.Listener() {
        @Override
        public void onCaptureClick() {
            // With delayed capture on, the shutter starts the same three-step countdown as the
            // volume keys.
            if (delayCaptureEnabled) {
                startDelayCountdown();
            } else {
                takePhoto();
            }
        }

        @Override
        public void onCloseClick() {
            // finish is posted to the UI thread; with no attached activity the click is ignored.
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override public void run() {
                        getActivity().finish();
                    }
                });
            }
        }

        @Override
        public void onBackRequested() {
            if (callback != null) {
                callback.onBackRequested();
            }
        }
    };

    /** 顶部栏 */
    private SelfieTopContainer.Listener topListener = new SelfieTopContainer.Listener() {
        @Override
        public void onFlashClick() {
            // The front camera cycles 0, 1, 2 in the photo states. A back camera with no flash
            // list matches the outer test but fails the inner one, so nothing happens. Otherwise
            // the index wraps modulo the list size, so with four modes index 3 becomes 0.
            if (mSurfaceView.getFlashLightList().size() == 0 || mSurfaceView.isFrontFacing()) {
                if ((mSurfaceView.getCaptureState() == CameraGLSurfaceView.EnumCameraCaptureState.STATE_CONTINUOUS_PHOTO
                        || mSurfaceView.getCaptureState() == CameraGLSurfaceView.EnumCameraCaptureState.STATE_TAKE_PHOTO)
                        && mSurfaceView.isFrontFacing()) {
                    flashIndex++;
                    flashIndex = flashIndex % 3;
                    applyFlashState(flashIndex);
                }
            } else {
                flashIndex++;
                flashIndex = flashIndex % mSurfaceView.getFlashLightList().size();
                topContainer.setFlashFlag(flashIndex);
                applyFlashState(flashIndex);
            }
        }

        @Override
        public void onSettingClick(int type) {
            // Each toggle updates its field, logs an analytics event and stores the value; the
            // correct-face entry only notifies the host.
            SettingDialog dlg = new SettingDialog(getActivity(), new SettingDialog.Listener() {
                @Override
                public void onDelayChanged(boolean on) {
                    delayCaptureEnabled = on;
                    StaticFlurryEvent.logEvent("camera_setting_delay_click");
                    PermissionUtil.put(PermissionUtil.DELAY_CAPTURE, SelfiePlusApplication.context, on);
                }
                @Override
                public void onScreenCaptureChanged(boolean on) {
                    screenCaptureEnabled = on;
                    StaticFlurryEvent.logEvent("camera_setting_screen_capture_click");
                    PermissionUtil.put(PermissionUtil.SCREEN_CAPTURE, SelfiePlusApplication.context, on);
                }
                @Override
                public void onIntelligentBeautyChanged(boolean on) {
                    intelligentBeautyEnabled = on;
                    StaticFlurryEvent.logEvent("camera_setting_intelligentBeauty_click");
                    PermissionUtil.put(PermissionUtil.INTELLIGENT_BEAUTY, SelfiePlusApplication.context, on);
                }
                @Override
                public void onCorrectClick() {
                    StaticFlurryEvent.logEvent("camera_setting_correct_click");
                    if (callback != null) callback.onCorrectFaceRequested();
                }
            });
            // The dialog's switches come from stored values, not from the fields, with defaults
            // matching initCamera.
            boolean delay = PermissionUtil.get(PermissionUtil.DELAY_CAPTURE, SelfiePlusApplication.context, false);
            boolean screen = PermissionUtil.get(PermissionUtil.SCREEN_CAPTURE, SelfiePlusApplication.context, false);
            boolean smile = PermissionUtil.get(PermissionUtil.SETTING_ITEM_1, SelfiePlusApplication.context, true);
            boolean yumei = PermissionUtil.get(PermissionUtil.SETTING_ITEM_2, SelfiePlusApplication.context, true);
            boolean keeping = PermissionUtil.get(PermissionUtil.SETTING_ITEM_3, SelfiePlusApplication.context, true);
            boolean intelli = PermissionUtil.get(PermissionUtil.INTELLIGENT_BEAUTY, SelfiePlusApplication.context, false);
            dlg.setSwitches(intelli, delay, screen, smile, yumei, keeping);
            dlg.show(0, type);
        }

        @Override
        public void onSwitchCameraClick() {
            switchCamView.setVisibility(View.VISIBLE);
            hideFocusView();
            hideTakePhotoAnim();
            if (callback != null) callback.onCameraSwitched();
        }
    };

    /** 预览触摸 */
    private View.OnTouchListener cameraTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only the surface view feeds the gesture detector, and returning true consumes every
            // touch on it.
            if (v.getId() == R.id.cameraPreview_surfaceView) {
                gestureDetector.onTouchEvent(event);
            }
            return true;
        }
    };

    /** 底部拍照区触摸（Tab 滑动） */
    private View.OnTouchListener captureTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // A swipe counts only if the finger moves more than 50 px between down and up: a
            // negative delta scrolls left and a positive one scrolls right, each skipped while a
            // panel slide runs.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchDownX = event.getX();
                    touchDownY = event.getY();
                    break;
                case MotionEvent.ACTION_UP:
                    float deltaX = event.getX() - touchDownX;
                    if (deltaX < -50.0f && !panelAnimating) {
                        tabGroupList.scrollToLeft();
                    } else if (deltaX > 50.0f && !panelAnimating) {
                        tabGroupList.scrollToRight();
                    }
                    break;
            }
            return true;
        }
    };

    /** 滤镜选择 */
    private SelfieFilterContainer.FilterListener filterListener = new SelfieFilterContainer.FilterListener() {
        @Override
        public void onFilterSelected(GPUImageBeautyFilterFactory.BEAUTYCAM_FILTER_TYPE type, final String name) {
            // The name is looked up in FilterManager for its level. Storing the name happens only
            // when the surface view exists, but selectedFilter changes either way.
            FilterItem item = FilterManager.getInstance().getFilter(name);
            selectedFilter = name;
            if (mSurfaceView != null) {
                mSurfaceView.setFilterType(type);
                mSurfaceView.setFilterLevel(item.level);
                PermissionUtil.put(PermissionUtil.FILTER_NAME, SelfiePlusApplication.context, name);
            }
        }

        @Override
        public void onLockedFilterClicked(final FilterItem item) {
            // A reward marks the item unlocked and stores false under the filter's name. After an
            // ad failure the filter is applied only when it is already unlocked.
            new RewardAdDialog.Builder(getActivity())
                .setListener(new RewardAdListener() {
                    @Override
                    public void onAdShown() {}
                    @Override
                    public void onAdClosed() {}
                    @Override
                    public void onAdFailed() {
                        if (!item.locked) {
                            filterListener.onFilterSelected(item.filterType, item.name);
                            filterContainer.setFilterSelected(item.name);
                        }
                    }
                    @Override
                    public void onRewarded(String name) {
                        item.locked = false;
                        PrefsUtil.putBoolean(ApplicationState.getmContext(), item.name, false);
                    }
                }).create().show();
        }

        @Override
        public void onFilterLevelChanged(float level) {
            if (mSurfaceView != null) {
                mSurfaceView.setFilterLevel(level);
            }
        }
    };

    /** 手势检测 */
    private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Returns the default result, so a confirmed single tap is handled in
            // onSingleTapConfirmed.
            return super.onSingleTapUp(e);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent event) {
            // Screen capture takes priority. Otherwise the indicator is placed only for a back
            // camera without autofocus support, since other cameras focus on their own.
            if (screenCaptureEnabled) {
                if (delayCaptureEnabled) {
                    startDelayCountdown();
                } else {
                    takePhoto();
                }
            } else if (!mSurfaceView.isFrontFacing() && !mSurfaceView.getSupportAutoFocus()) {
                // X is shifted left by half the indicator's height, while Y is used as given.
                float touchFocusPosX = event.getX() - touchFocusView.getHeight() / 2;
                float touchFocusPosY = event.getY();
                showFocusAt(touchFocusPosX, touchFocusPosY, false);
                if (callback != null) callback.onFocusRequested();
            }
            System.out.println("touchtake:" + screenCaptureEnabled);
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // A fling needs more than 50 px of horizontal travel and any nonzero horizontal speed,
            // and it is ignored mid-slide. The tip is dismissed and its flag stored after every
            // fling.
            if (e1.getX() - e2.getX() > 50.0f
                    && Math.abs(velocityX) > 0.0f && !panelAnimating) {
                tabGroupList.scrollToLeft();
                PermissionUtil.put(PermissionUtil.SWIPE_TIP, SelfiePlusApplication.context, true);
            } else if (e2.getX() - e1.getX() > 50.0f
                    && Math.abs(velocityX) > 0.0f && !panelAnimating) {
                tabGroupList.scrollToRight();
                PermissionUtil.put(PermissionUtil.SWIPE_TIP, SelfiePlusApplication.context, true);
            }
            dismissSwipeTip(true);
            return false;
        }
    };
}
