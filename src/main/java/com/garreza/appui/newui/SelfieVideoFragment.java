/*
 * Runs a camera screen that previews through a GL surface view with beauty filters and records
 * filtered video clips to MP4 files. onCreateView binds views and listeners, sets up autofocus and
 * the preview ratio, and starts a background probe of the microphone whose result comes back to
 * the main thread as message 3 on RecordTimerHandler. A tap on the record button goes through
 * startRecording and startEncoding, which build a VideoRecorder with a video and an audio encoder;
 * once the video encoder reports prepared, it is handed to the renderer on the GL thread. Stopping
 * goes through stopEncoding and then finishRecording, which either deletes the file (clip too
 * short, or fragment paused) or passes its path to the host. A Timer ticks once a second to update
 * the elapsed-time label, and a one-shot layout listener sizes the preview, bars and filter strip
 * to the camera's preview aspect.
 */
package com.garreza.appui.newui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.opengl.EGL14;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garreza.ad.ApplicationState;
import com.garreza.ad.StaticFlurryEvent;
import com.garreza.appui.CameraBeginAnimView;
import com.garreza.appui.VideoTopContainer;
import com.garreza.appui.gpuimage.sample.activity.ActivityCameraNew;
import com.garreza.filter.SelfieFilterContainer;
import com.evvemex.editor.you.makeup.beauty.camera.R;
import com.evvemex.editor.you.makeup.beauty.camera.application.SelfiePlusApplication;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import jp.co.cyberagent.android.gpuimage.camera.export.BeautyCameraGLSurfaceView;
import jp.co.cyberagent.android.gpuimage.camera.export.CameraGLSurfaceView.EnumCameraCaptureState;
import jp.co.cyberagent.android.gpuimage.camera.export.CameraGLSurfaceView.EnumPreviewRatio;
import jp.co.cyberagent.android.gpuimage.export.Rotation;
import jp.co.cyberagent.android.gpuimage.grafika.filter.export.GPUImageBeautyFilterFactory;
import jp.co.cyberagent.android.gpuimage.render.export.BaseVideoRender;

import unnamed.AnalyticsHelper;
import unnamed.Analytics;
import unnamed.AudioEncoder;
import unnamed.DensityUtils;
import unnamed.FilterItem;
import unnamed.FilterManager;
import unnamed.FragmentHost;
import unnamed.ImageSaver;
import unnamed.MediaEncoder;
import unnamed.PermissionCallbacks;
import unnamed.PermissionHelper;
import unnamed.PermissionUtil;
import unnamed.PrefsUtil;
import unnamed.RecordConfig;
import unnamed.RewardAdDialog;
import unnamed.RewardAdListener;
import unnamed.StorageHelper;
import unnamed.VideoEncoder;
import unnamed.VideoRecorder;

import static android.content.Context.MODE_PRIVATE;

/**
 * Registered as the AudioEncoder callback in startEncoding; its only callback method here,
 * onRecordingUpdate, has an empty body.
 */
public class SelfieVideoFragment extends Fragment implements AudioEncoder.AudioEncoderCallback {
    //录制视频相关
    public enum EnumRecordResult {
        /**
         * Outcomes of startEncoding; startRecording starts the timer on RESULT_SUCCESS, shows a
         * toast only on RESULT_FAIL_PERMISSION_DENY and ignores the other two.
         */
        RESULT_SUCCESS,
        RESULT_FAIL_NOT_PREPARE,
        RESULT_FAIL_PERMISSION_DENY,
        RESULT_FAIL_UNKOWN
    }

    private FragmentHost host = null;
    /**
     * Timestamp pattern for clip names, giving names of the form CLIPCAM-yyyyMMdd-HHmmss.mp4; two
     * clips started in the same second get the same name.
     */
    private static final SimpleDateFormat FILE_NAME_FORMAT = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US);
    private VideoRecorder.RecordOptions recordOptions;//附加录制选项
    private int screenWidth;
    private int screenHeight;
    private int surfaceContainerWidth;
    private int surfaceContainerHeight;

    /**
     * Set in onResume to the stored per-camera rotation plus the display offset from
     * getCameraRotationOffset, then reduced modulo 360 to pick a Rotation.
     */
    private int cameraRotation = 0;//camera调整角度
    /**
     * Position in the camera's flash mode list; onFlashClicked advances it and refreshFlash
     * reapplies it after resume.
     */
    private int flashIndex = 0;

    //录制相关
    private int elapsedSeconds = 0;
    private RecordConfig recordConfig;
    private String videoPath;
    /**
     * Cleared in onPause and set in onResume; finishRecording deletes the clip when this is false,
     * so a recording cut short by a pause is discarded.
     */
    boolean resumed = true;
    private long lastTickNanos = 0;
    private long recordStartNanos = 0;
    String filterName = "";
    private ArrayList<String> filterNames = new ArrayList<>();
    /**
     * Tried in this order by checkAudioRecord; the first source whose AudioRecord initializes is
     * used for the probe.
     */
    private static final int[] AUDIO_SOURCES = new int[] {
            MediaRecorder.AudioSource.MIC,
            MediaRecorder.AudioSource.DEFAULT,
            MediaRecorder.AudioSource.CAMCORDER,
            MediaRecorder.AudioSource.VOICE_COMMUNICATION,
            MediaRecorder.AudioSource.VOICE_RECOGNITION,
    };
    boolean surfaceReady = false;
    /**
     * Starts false and is set only by message 3 from checkAudioRecord, so a record tap before the
     * first probe finishes shows the audio permission dialog instead of recording.
     */
    private boolean audioAvailable;
    /**
     * Set when a clip stops under half a second; finishRecording then deletes the file. Reset at
     * each start.
     */
    private boolean tooShort = false;

    // layout
    private LinearLayout videoLayout;
    private VideoTopContainer topContainer;
    private MNewImageItemView filterButton;
    BeautyCameraGLSurfaceView cameraView;
    private ImageButton recordButton;
    private ImageButton scaleButton;
    private FrameLayout previewContainer;
    private TextView movieTimeText;
    private ImageView focusImage;
    private View switchCamView;
    SelfieFilterContainer filterContainer;
    private FrameLayout filterToolContainer;
    private Timer recordTimer;
    /**
     * Created in initCameraFeatures on the main thread, so its messages from the Timer thread and
     * the audio probe thread are handled on the main thread.
     */
    private RecordTimerHandler timerHandler;
    private RecordTimerTask timerTask;

    //手势
    private GestureDetector gestureDetector;

    private CameraBeginAnimView cameraBeginAnimView;
    /**
     * Non-null exactly while a recording is set up or running; startEncoding refuses to start
     * while it is set and stopEncoding clears it.
     */
    private VideoRecorder recorder = null;

    //是否可以开始录制
    protected boolean readyToRecord = true;
    //需要跳过下一次停止录制的处理
    protected boolean skipNextStop = false;

    //是否正在显示，隐藏滤镜动画
    private boolean filterAnimating = false;


    /**
     * The config and options are kept in fields on the new instance rather than in an arguments
     * bundle.
     */
    public static SelfieVideoFragment newInstance(RecordConfig config, VideoRecorder.RecordOptions recordOptions) {
        final SelfieVideoFragment fragment = new SelfieVideoFragment();
        fragment.recordConfig = config;
        fragment.recordOptions = recordOptions;
        return fragment;
    }


    /**
     * If the activity is not a FragmentHost the exception is logged and host stays null; every use
     * of host checks for null.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            host = (FragmentHost) activity;
        } catch (ClassCastException e) {
            StaticFlurryEvent.logException(e);
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * bindViews must run before bindListeners and initCameraFeatures, since both use the views it
     * looks up.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_selfie_video, container, false);
        view.setClickable(true);
        bindViews(view);
        bindListeners();
        initCameraFeatures();
        return view;
    }


    /**
     * Requires the activity to be an ActivityCameraNew, which is given the camera view; another
     * activity type throws ClassCastException here.
     */
    private void bindViews(View view) {
        cameraView = (BeautyCameraGLSurfaceView) view.findViewById(R.id.cameraPreview_surfaceView);
        ((ActivityCameraNew) getActivity()).setCameraView(cameraView);
        filterButton = (MNewImageItemView) view.findViewById(R.id.btn_showfilterbar);
        videoLayout = (LinearLayout) view.findViewById(R.id.selfie_video_layout);
        topContainer = (VideoTopContainer) view.findViewById(R.id.selfie_top_container);
        recordButton = (ImageButton) view.findViewById(R.id.button_continous_record);
        scaleButton = (ImageButton) view.findViewById(R.id.button_change_scale);

        movieTimeText = (TextView) view.findViewById(R.id.tv_movie_time);
        previewContainer = (FrameLayout) view.findViewById(R.id.cameraPreview_afl);
        focusImage = (ImageView) view.findViewById(R.id.img_touch_focus);

        switchCamView = view.findViewById(R.id.view_switchcam_use);
        filterContainer = (SelfieFilterContainer) view.findViewById(R.id.video_filter_container);
        filterToolContainer = (FrameLayout) view.findViewById(R.id.filtertoolcontianer);
        cameraBeginAnimView = (CameraBeginAnimView) view.findViewById(R.id.cameraBeginAnimView);
        cameraBeginAnimView.setVisibility(View.GONE);
        filterContainer.setFilterSeekbarIsFromCam(true);
        // Puts the buttons in the idle state: record icon shown, scale button visible, timer label
        // hidden.
        updateRecordButtons(EnumCameraCaptureState.STATE_PREPARE_CONTINOUS_RECORD);
        setupLayoutListener();

        filterButton.setResourceID(R.drawable.btn_filter_l, getResources().getColor(R.color.item_selected), getResources().getColor(R.color.item_normal));
        filterButton.setImageViewPadding(7);
        // The filter bar starts shown, so the first tap on this button hides it.
        filterButton.setSelected(true);
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selection state mirrors whether the bar is shown: toggled first, then used to
                // pick the animation.
                filterButton.setSelected(!filterButton.isSelected());
                if (filterButton.isSelected()) {
                    showFilterBar();
                } else {
                    hideFilterBar();
                }
            }
        });
    }

    /**
     * 隐藏滤镜栏
     */
    private void hideFilterBar() {
        // Slides the filter strip down by 84dp over 300ms; fill-after keeps it there until
        // onAnimationEnd moves it by margin instead. filterAnimating blocks swipe filter changes
        // meanwhile.
        filterToolContainer.clearAnimation();
        int bottomMargin = DensityUtils.dpToPx(SelfiePlusApplication.context, 84);

        TranslateAnimation animation = new
                TranslateAnimation(0, 0, 0, bottomMargin);
        animation.setDuration(300);
        animation.setFillEnabled(true);
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                filterToolContainer.clearAnimation();
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) filterToolContainer.getLayoutParams();
                params.gravity = Gravity.BOTTOM;
                // After the translation is cleared, the margin is set 84dp lower than the shown
                // position to match where the animation ended, then the strip is hidden.
                params.bottomMargin = videoLayout.getHeight() - DensityUtils.dpToPx(SelfiePlusApplication.context, 84);
                filterToolContainer.setLayoutParams(params);
                filterAnimating = false;
                filterToolContainer.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        filterToolContainer.startAnimation(animation);
        // Set after startAnimation; onAnimationEnd clears it again.
        filterAnimating = true;
    }

    /**
     * 显示滤镜栏
     */
    private void showFilterBar() {
        // Made visible first so the upward slide of 84dp is seen; on end the margin sits the strip
        // just above the bottom bar.
        filterToolContainer.setVisibility(View.VISIBLE);
        filterToolContainer.clearAnimation();
        int bottomMargin = DensityUtils.dpToPx(SelfiePlusApplication.context, 84);
        TranslateAnimation animation = new
                TranslateAnimation(0, 0, 0, -1 * bottomMargin);
        animation.setDuration(300);
        animation.setFillEnabled(true);
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                filterToolContainer.clearAnimation();
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) filterToolContainer.getLayoutParams();
                params.gravity = Gravity.BOTTOM;
                // The shown position: bottom margin equal to the bottom bar's height, 84dp above
                // where hideFilterBar leaves it.
                params.bottomMargin = videoLayout.getHeight();
                filterToolContainer.setLayoutParams(params);
                filterAnimating = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        filterToolContainer.startAnimation(animation);
        filterAnimating = true;
    }

    /**
     * Leaves the size at zero when the fragment has no activity yet; prepareCameraPreview then
     * gets zero width and height.
     */
    private void readScreenSize() {
        if (getActivity() != null) {
            final Display display = getActivity().getWindowManager().getDefaultDisplay();
            this.screenWidth = display.getWidth();
            this.screenHeight = display.getHeight();
        }
    }

    /**
     * Sets up tap and swipe detection, autofocus with its animated focus marker, the preview size
     * for continuous recording, and the delayed microphone probe.
     */
    private void initCameraFeatures() {
        gestureDetector = new GestureDetector(SelfiePlusApplication.context, gestureListener);
        timerHandler = new RecordTimerHandler();

        cameraView.setUseAutoFocus(true);
        // AutoFocusMoveCallback needs API 16, so older devices get autofocus without the moving
        // marker.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            cameraView.setAutoFocusCallBack(new Camera.AutoFocusMoveCallback() {
                @Override
                public void onAutoFocusMoving(boolean start, Camera camera) {
                    if (start) {
                        // Passing true leaves the marker where it last was and only starts the
                        // blink.
                        showFocusAt(0, 0, true);
                    } else {
                        focusImage.setVisibility(View.INVISIBLE);
                        focusImage.clearAnimation();
                    }
                }
            });
        }

        readScreenSize();
        // Starts in the idle recording state, which makes prepareCameraPreview use the saved
        // preview ratio.
        prepareCameraPreview(screenWidth, screenHeight, EnumCameraCaptureState.STATE_PREPARE_CONTINOUS_RECORD);

        // The probe is posted one second later on the main looper and itself runs on a new thread.
        scheduleAudioCheck();
    }

    private void bindListeners() {
        topContainer.setListener(topContainerListener);
        recordButton.setOnClickListener(recordClickListener);
        scaleButton.setOnClickListener(scaleClickListener);
        cameraView.setOnTouchListener(touchListener);
        filterContainer.setListener(filterListener);
    }

    /**
     * Photo states preview with no fixed ratio; every other state, including both recording
     * states, uses the ratio saved by savePreviewRatio or the locale default from
     * loadPreviewRatio.
     */
    public void prepareCameraPreview(int width, int height, EnumCameraCaptureState captureState) {
        if (cameraView == null) return;

        cameraView.setCaptureState(captureState);
        if (captureState == EnumCameraCaptureState.STATE_TAKE_PHOTO || captureState == EnumCameraCaptureState.STATE_CONTINUOUS_PHOTO) {
            cameraView.setPreviewRatio(EnumPreviewRatio.Ratio_none);
            cameraView.initCameraPreviewSize(width, height);
        } else {
            EnumPreviewRatio previewRatio = loadPreviewRatio();
            cameraView.setPreviewRatio(previewRatio);
            cameraView.initCameraPreviewSize(width, height);
        }
    }


    /**
     * Alpha runs 1 to 0 over 500ms and back, repeating until hideFocus or the autofocus-stop
     * callback clears it, so the marker blinks.
     */
    private void showFocusAt(float x, float y, boolean alreadyPositioned) {
        focusImage.setVisibility(View.VISIBLE);
        AlphaAnimation animation = new AlphaAnimation(1, 0);
        animation.setDuration(500);
        animation.setInterpolator(new LinearInterpolator());
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);
        focusImage.startAnimation(animation);
        // x and y are the marker's top-left corner in the camera view's coordinates.
        if (!alreadyPositioned) {
            focusImage.setX(x);
            focusImage.setY(y);
        }
    }

    public void hideFocus() {
        focusImage.setVisibility(View.INVISIBLE);
        focusImage.clearAnimation();

    }

    public void setSwitchCamVisibility(int visibility) {
        if (switchCamView != null)
            switchCamView.setVisibility(visibility);
    }

    /**
     * Reapplies the current flash index; a front camera hides the flash control.
     */
    public void refreshFlash() {
        updateFlashState(flashIndex);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Pausing the camera before stopping the encoder; when a recording was running, stopEncoding
     * returns true and finishRecording sees resumed false, so the partial clip is deleted and the
     * buttons reset.
     */
    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
        if (cameraView != null) {
            cameraView.pauseAll();
        }

        if (stopEncoding()) finishRecording(false);
    }

    /**
     * Restarts the preview and recomputes the render rotation from the stored per-camera value
     * plus the display and sensor orientation.
     */
    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        cameraView.resumeAll();
        cameraView.startPreview();

        if (cameraView.isFrontFacing()) {
            cameraRotation = PermissionUtil.get(PermissionUtil.KEY_FRONT_ROTATION, SelfiePlusApplication.context, 0);
        } else {
            cameraRotation = PermissionUtil.get(PermissionUtil.KEY_BACK_ROTATION, SelfiePlusApplication.context, 0);
        }
        // Example: back camera stored 0, sensor orientation 90, display in ROTATION_0: 0 + (90 - 0
        // + 360) % 360 = 90, giving ROTATION_90.
        cameraRotation = cameraRotation + getCameraRotationOffset();
        Rotation rotation = Rotation.NORMAL;
        // Any sum whose remainder is not 90, 180 or 270 gives Rotation.NORMAL.
        switch (cameraRotation % 360) {
            case 90:
                rotation = Rotation.ROTATION_90;
                break;
            case 180:
                rotation = Rotation.ROTATION_180;
                break;
            case 270:
                rotation = Rotation.ROTATION_270;
                break;
            default:
                break;
        }
        cameraView.setRotation(rotation, cameraView.isFrontFacing(), false);
        cameraView.setIsTakingPhoto(false);
        refreshFlash();
    }

    /**
     * Combines the display rotation with the sensor's mounting orientation; returns 1 when there
     * is no camera view or no camera info.
     */
    public int getCameraRotationOffset() {
        int degrees = 0;
        Display display = getActivity().getWindowManager().getDefaultDisplay();

        switch (display.getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                break;
        }
        if (cameraView == null) return 1;
        Camera.CameraInfo cameraInfo = cameraView.getCameraInfo();
        if (cameraInfo != null) {
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                // Front camera: sensor orientation plus display degrees. Example: orientation 270,
                // display ROTATION_90 gives (270 + 90) % 360 = 0.
                return (cameraInfo.orientation + degrees) % 360;
            } else {  // back-facing
                // Back camera: display degrees are subtracted, with 360 added so the result stays
                // in 0 to 359. Example: orientation 90, display ROTATION_270 gives (90 - 270 +
                // 360) % 360 = 180.
                return (cameraInfo.orientation - degrees + 360) % 360;
            }
        } else {
            return 1;
        }
    }

    /**
     * Only while recording do volume, and mute, keys route the activity's volume control to the
     * music stream; in every other state the call does nothing.
     */
    public void handleVolumeKey(int keyCode) {
        if (cameraView != null && cameraView.getCaptureState() == EnumCameraCaptureState.STATE_CONTINOUS_RECORD) {
            // The volume keys only redirect the volume stream while recording.
            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
                    || keyCode == KeyEvent.KEYCODE_VOLUME_MUTE) {
                getActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);
            }
        }
    }

    /**
     * Called from the record button in the idle state; builds the output path, starts encoding
     * and, on success, switches the camera view and buttons to recording and starts the one-second
     * timer.
     */
    private void startRecording() {
        // Without a working microphone the dialog is shown; if permission is granted the probe is
        // run again, and the user must tap record again.
        if (!audioAvailable) {
            PermissionHelper.showAudioPermissionDialog(getActivity(), new PermissionCallbacks.PermissionListener() {
                @Override
                public void onGranted() {
                    checkAudioRecord(timerHandler);
                }
            });
            return;
        }
        // The clip goes into the app's video directory with a timestamped name; finishRecording
        // and stopRecording later use this same path.
        videoPath = new File(StorageHelper.getVideoDir(SelfiePlusApplication.context).toString(), newVideoFileName()).toString();
        // Start time kept for the half-second minimum checked in stopRecording.
        recordStartNanos = System.nanoTime();
        tooShort = false;

        EnumRecordResult result = startEncoding(videoPath);
        switch (result) {
            case RESULT_SUCCESS:
                cameraView.setCaptureState(EnumCameraCaptureState.STATE_CONTINOUS_RECORD);
                updateRecordButtons(EnumCameraCaptureState.STATE_CONTINOUS_RECORD);
                recordTimer = new Timer();
                timerTask = new RecordTimerTask();
                // First run is immediate, so the label reads 00:01 as soon as recording starts and
                // then counts up once per second.
                recordTimer.schedule(timerTask, 0, 1000);
                break;
            case RESULT_FAIL_PERMISSION_DENY:
                Toast.makeText(SelfiePlusApplication.context, R.string.record_fail_toast, Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    /**
     * Cancels both timer and task and resets the label to 00:00, so the next recording counts from
     * zero.
     */
    private void stopTimer() {
        if (recordTimer != null) {
            recordTimer.cancel();
            recordTimer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        elapsedSeconds = 0;
        movieTimeText.setText("00:00");
    }

    /**
     * Clips under half a second (500,000,000 ns) are stopped and then deleted by finishRecording
     * because tooShort is set; longer ones are stopped, added to the media index, logged with the
     * current filter name, and handed on through finishRecording.
     */
    private void stopRecording() {
        long stopNanos = System.nanoTime();
        if ((stopNanos - recordStartNanos) < 500000000L) {
            tooShort = true;
            stopEncoding();
            finishRecording(false);
            Toast.makeText(SelfiePlusApplication.context, R.string.video_too_short, Toast.LENGTH_SHORT).show();
        } else {
            stopEncoding();
            cameraView.setCaptureState(EnumCameraCaptureState.STATE_PREPARE_CONTINOUS_RECORD);
            updateRecordButtons(EnumCameraCaptureState.STATE_PREPARE_CONTINOUS_RECORD);
            // The media scan runs before finishRecording passes the path to the host, so the file
            // is indexed by then.
            ImageSaver.scanFile(videoPath, SelfiePlusApplication.context);
            AnalyticsHelper.logEvent("CaptureFilterSelected", filterName);

            // The filter type preference defaults to "Wu-Filters" when unset and is read once for
            // each of the two logging calls.
            StaticFlurryEvent.logEvent(PrefsUtil.getString(SelfiePlusApplication.context, "TestFilterType", "Wu-Filters"));
            //用户点击滤镜
            String filterType = PrefsUtil.getString(SelfiePlusApplication.context, "TestFilterType", "Wu-Filters");
            Analytics.getInstance().logEvent(SelfiePlusApplication.context, "滤镜点击", filterType, filterName);
            finishRecording(false);
        }
    }


    /**
     * Uses a Handler on the calling thread's looper, so this must be called from a thread with a
     * looper, here the main thread.
     */
    private void scheduleAudioCheck() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                checkAudioRecord(timerHandler);
            }
        }, 1000);
    }


    /**
     * Probes the microphone on a new thread and reports the outcome as message 3 with a Boolean;
     * the method itself returns true at once, before the probe ends.
     */
    private boolean checkAudioRecord(final RecordTimerHandler handler) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                AudioRecord recorder = null;
                // Each source is tried with 44100 Hz mono 16-bit PCM and a 25600-byte buffer; a
                // source that fails to initialize is released and the next one tried.
                for (final int source : AUDIO_SOURCES) {
                    try {
                        recorder = new AudioRecord(source, 44100, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, 25600);
                        if (recorder.getState() != AudioRecord.STATE_INITIALIZED) {
                            recorder.release();
                            recorder = null;
                        }
                    } catch (final Exception e) {
                        recorder = null;
                    }
                    if (recorder != null) break;
                }

                // No source initialized: report false and stop here.
                if (recorder == null && handler != null) {
                    handler.sendMessage(handler.obtainMessage(3, Boolean.valueOf(false)));
                    return;
                }
                // check if we could start recording
                boolean isAudioOK = false;
                try {
                    final ByteBuffer buf = ByteBuffer.allocateDirect(1024);
                    try {
                        recorder.startRecording();
                    } catch (final Exception e) {
                        recorder.release();

                        if (handler != null) {
                            handler.sendMessage(handler.obtainMessage(3, Boolean.valueOf(false)));
                        }
                        return;
                    }
                    try {
                        buf.clear();
                        // One read of up to 1024 bytes decides the result: a negative return means
                        // failure, zero or more counts as working audio.
                        if (recorder.read(buf, 1024) < 0) {
                            isAudioOK = false;
                        } else {
                            isAudioOK = true;
                        }
                    } catch (final Exception e) {
                        isAudioOK = false;
                    } finally {
                        buf.clear();
                        recorder.stop();
                    }
                } catch (final Exception e) {
                    isAudioOK = false;
                } finally {
                    // The recorder is released and the result sent on every path that reaches this
                    // finally block.
                    recorder.release();
                    if (handler != null) {
                        handler.sendMessage(handler.obtainMessage(3, Boolean.valueOf(isAudioOK)));
                    }
                }
            }
        }).start();
        // The returned value does not reflect the probe; callers read the result from the handler
        // message.
        return true;
    }

    /**
     * Ends a recording after the encoder has been stopped. With deleteFile true only the timer is
     * stopped; otherwise the clip is deleted when too short or paused, else its path goes to the
     * host.
     */
    public void finishRecording(boolean deleteFile) {
        // Re-enables starting, even when the rest of the handling is skipped below.
        readyToRecord = true;
        //如果需要跳过一次处理
        if (skipNextStop) {
            skipNextStop = false;
            return;
        }
        // Only the two recording-related states are handled; in photo states nothing else happens.
        EnumCameraCaptureState captureState = cameraView.getCaptureState();
        if (captureState == EnumCameraCaptureState.STATE_CONTINOUS_RECORD || captureState == EnumCameraCaptureState.STATE_PREPARE_CONTINOUS_RECORD) {
            stopTimer();
            if (deleteFile) {
                return;
            }
            // Deleting and rescanning removes the clip from the media index too, and the buttons
            // return to idle so a new recording can start.
            if (tooShort || !resumed) {
                deleteRecursively(new File(videoPath));
                ImageSaver.scanFile(videoPath, SelfiePlusApplication.context);
                cameraView.setCaptureState(EnumCameraCaptureState.STATE_PREPARE_CONTINOUS_RECORD);
                updateRecordButtons(EnumCameraCaptureState.STATE_PREPARE_CONTINOUS_RECORD);
            } else {
                //跳转预览页面
                if (host != null) {
                    // On a normal finish the capture state is not reset here; the caller
                    // (stopRecording) has already returned the view to idle.
                    host.onVideoSaved(videoPath);
                }
            }
        }
    }

    /**
     * Starts only when no recorder exists and readyToRecord is set. readyToRecord is cleared at
     * once, and only finishRecording or a failed start sets it back, so each recording must be
     * finished before the next can start.
     */
    protected EnumRecordResult startEncoding(final String path) {
        // Returns RESULT_FAIL_NOT_PREPARE when a recorder already exists or a previous recording
        // was not finished.
        if ((recorder == null) && readyToRecord) {
            try {
                recorder = new VideoRecorder(path, recordOptions);
                readyToRecord = false;
                // The video encoder is sized from the camera view's video dimensions, height
                // passed before width; both encoders are created against the recorder before
                // prepare.
                new VideoEncoder(recorder, encoderListener, cameraView.mVideoHeight, cameraView.mVideoWidth, true, recordOptions);
                new AudioEncoder(recorder, encoderListener, this);
                // prepare for recording
                final boolean hasAllTrack = recorder.prepare();

                // prepare reports whether all tracks are available; missing tracks are treated as
                // a permission denial and the partly set up recorder is stopped.
                if (hasAllTrack) {
                    recorder.startRecording();
                    recorder.startEncoders();

                    return EnumRecordResult.RESULT_SUCCESS;
                } else {
                    stopEncoding();
                    readyToRecord = true;
                    return EnumRecordResult.RESULT_FAIL_PERMISSION_DENY;
                }
            } catch (IOException ioe) {
                stopEncoding();
                readyToRecord = true;
                return EnumRecordResult.RESULT_FAIL_UNKOWN;
            }
        }
        // Any other exception than IOException from the setup is not caught here and leaves
        // readyToRecord cleared.
        return EnumRecordResult.RESULT_FAIL_NOT_PREPARE;
    }


    /**
     * Returns true only when a recorder existed and stopRecording did not throw; onPause uses this
     * to know whether a recording was running.
     */
    protected boolean stopEncoding() {
        try {
            if (recorder != null) {
                recorder.stopRecording();
                recorder = null;
                return true;
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }


    /**
     * Runs on the GL thread because EGL14.eglGetCurrentContext returns the context current on the
     * calling thread, which there is the preview's context; the encoder, or null to detach, is
     * handed to the renderer under the renderer's lock.
     */
    public void setVideoEncoder(final VideoEncoder encoder) {
        final BaseVideoRender renderer = (BaseVideoRender) cameraView.getRender();
        cameraView.queueEvent(new Runnable() {
            @SuppressLint("NewApi")
            @Override
            public void run() {
                synchronized (renderer) {
                    if (encoder != null) {
                        encoder.setEglContext(EGL14.eglGetCurrentContext(),
                                renderer.k());
                    }
                    renderer.X = encoder;
                }
            }
        });
    }


    /**
     * Reads the saved ratio; an empty or unknown value falls back to 4:3 for Chinese locales and
     * 1:1 for all others.
     */
    public EnumPreviewRatio loadPreviewRatio() {
        //读取常量，返回
        String ratio = SelfiePlusApplication.context.getSharedPreferences("PreviewRatio", MODE_PRIVATE).getString("ratio", "");
        if (ratio.compareTo("none") == 0) {
            return EnumPreviewRatio.Ratio_none;
        } else if (ratio.compareTo("11") == 0) {
            return EnumPreviewRatio.Ratio_one2one;
        } else if (ratio.compareTo("43") == 0) {
            return EnumPreviewRatio.Ratio_four2three;
        } else {
            // Only the language part of the default locale is compared, so every "zh" region gets
            // 4:3.
            String language = Locale.getDefault().getLanguage();
            if (language.compareTo("zh") == 0) {
                return EnumPreviewRatio.Ratio_four2three;
            } else {
                return EnumPreviewRatio.Ratio_one2one;
            }
        }
    }


    /**
     * Stores the strings loadPreviewRatio recognizes: "none", "43" or "11"; any other enum value
     * stores an empty string, which loads as the locale default.
     */
    public void savePreviewRatio(EnumPreviewRatio ratio) {
        //存储常量
        SharedPreferences.Editor editor = SelfiePlusApplication.context.getSharedPreferences("PreviewRatio", MODE_PRIVATE).edit();
        String ratioString = "";
        switch (ratio) {
            case Ratio_none:
                ratioString = "none";
                break;
            case Ratio_four2three:
                ratioString = "43";
                break;
            case Ratio_one2one:
                ratioString = "11";
                break;
            default:
                break;
        }
        editor.putString("ratio", ratioString);
        // commit writes synchronously, so the new ratio is on disk before this returns.
        editor.commit();
    }

    /**
     * Front camera: the flash control is hidden and the flash left alone. Back camera: the mode
     * name at index sets both the icon and the camera flash.
     */
    public void updateFlashState(int index) {
        ArrayList<String> flashLightList = cameraView.getFlashLightList();
        if (cameraView.isFrontFacing()) {
            topContainer.setFlashState(View.GONE, R.drawable.btn_flash_off);
        } else if (!cameraView.isFrontFacing()) {
            // An index at or past the list end changes nothing, including when the list is empty.
            if (index < flashLightList.size()) {
                if (flashLightList.get(index).equals("auto")) {
                    topContainer.setFlashState(View.VISIBLE, R.drawable.btn_flash_auto);
                    cameraView.setCameraFlashlight("auto");
                }
                if (flashLightList.get(index).equals("off")) {
                    topContainer.setFlashState(View.VISIBLE, R.drawable.btn_flash_off);
                    cameraView.setCameraFlashlight("off");
                }
                if (flashLightList.get(index).equals("on")) {
                    topContainer.setFlashState(View.VISIBLE, R.drawable.btn_flash_on);
                    cameraView.setCameraFlashlight("on");
                }
                // Torch mode reuses the flash-on icon.
                if (flashLightList.get(index).equals("torch")) {
                    topContainer.setFlashState(View.VISIBLE, R.drawable.btn_flash_on);
                    cameraView.setCameraFlashlight("torch");
                }
            }
        }
    }

    /**
     * The scale icon shows the current ratio: 4:3 shows the portrait icon, every other ratio the
     * square icon. Other capture states leave the record button and label as they are.
     */
    private void updateRecordButtons(EnumCameraCaptureState captureState) {
        if (cameraView.getPreviewRatio() == EnumPreviewRatio.Ratio_four2three) {
            scaleButton.setBackgroundResource(R.drawable.btn_video_portrait);
        } else {
            scaleButton.setBackgroundResource(R.drawable.btn_video_sq);
        }
        switch (captureState) {
            case STATE_PREPARE_CONTINOUS_RECORD:
                recordButton.setBackgroundResource(R.drawable.btn_record);
                scaleButton.setVisibility(View.VISIBLE);
                movieTimeText.setVisibility(View.GONE);
                break;
            case STATE_CONTINOUS_RECORD:
                scaleButton.setVisibility(View.GONE);
                movieTimeText.setVisibility(View.VISIBLE);
                recordButton.setBackgroundResource(R.drawable.btn_record_dn);
                break;
            default:
                break;
        }
    }

    //滤镜
    private SelfieFilterContainer.FilterListener filterListener = new SelfieFilterContainer.FilterListener() {
        // Looks up the item by name for its stored strength, applies type and strength to the
        // camera view and saves the name so setupLayoutListener can restore it. filterName changes
        // even when there is no camera view.
        @Override
        public void onFilterSelected(GPUImageBeautyFilterFactory.BEAUTYCAM_FILTER_TYPE type, String itemName) { //设置滤镜
            FilterItem item = FilterManager.getInstance().getFilter(itemName);
            filterName = itemName;
            if (cameraView != null) {
                cameraView.setFilterType(type);
                cameraView.setFilterLevel(item.level);//设置滤镜强度
                PermissionUtil.put(PermissionUtil.KEY_VIDEO_FILTER, SelfiePlusApplication.context, itemName);
            }
        }

        // Shows a reward ad dialog. A reward unlocks the item and stores false under its name; if
        // the ad fails but the item is already unlocked, it is selected as if tapped.
        @Override
        public void onLockedFilterClicked(final FilterItem item) { // 点击广告
            new RewardAdDialog.Builder(getActivity())
                .setListener(new RewardAdListener() {
                    @Override
                    public void onRewarded(String filterId) {
                        item.locked = false;
                        PrefsUtil.putBoolean(ApplicationState.getmContext(), item.name, false);
                    }

                    @Override
                    public void onAdShown() {
                    }

                    @Override
                    public void onAdFailed() {
                        if (!item.locked) {
                            filterListener.onFilterSelected(item.filterType, item.name);
                            filterContainer.setFilterSelected(item.name);
                        }
                    }

                    @Override
                    public void onAdClosed() {

                    }
                })
                .create()
                .show();
        }

        @Override
        public void onFilterLevelChanged(float progress) { //滤镜强度
            if (cameraView != null) {
                cameraView.setFilterLevel(progress);
            }
        }
    };


    /**
     * Toggles between 4:3 and 1:1: 4:3 becomes 1:1 and any other ratio, including none, becomes
     * 4:3. The video size is updated, the ratio applied and then saved.
     */
    private OnClickListener scaleClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {//点击预览模式
            Log.e("SelfieVideoFragment", "changeSurfaceScaleListener");
            EnumPreviewRatio ratio;
            if (cameraView.getPreviewRatio() == EnumPreviewRatio.Ratio_four2three) {
                scaleButton.setBackgroundResource(R.drawable.btn_video_sq);
                ratio = EnumPreviewRatio.Ratio_one2one;
                cameraView.updateVideoSize(EnumPreviewRatio.Ratio_one2one);
            } else {
                scaleButton.setBackgroundResource(R.drawable.btn_video_portrait);
                ratio = EnumPreviewRatio.Ratio_four2three;
                cameraView.updateVideoSize(EnumPreviewRatio.Ratio_four2three);
            }
            cameraView.setPreviewRatio(ratio);
            savePreviewRatio(ratio);
        }
    };

    /**
     * Recording stops the clip, idle starts one; taps in any other state are ignored.
     */
    private OnClickListener recordClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) { //点击录制
            Log.e("SelfieVideoFragment", "continousRecordListener");
            EnumCameraCaptureState captureState = cameraView.getCaptureState();
            if (captureState == EnumCameraCaptureState.STATE_CONTINOUS_RECORD) {
                stopRecording();
            } else if (captureState == EnumCameraCaptureState.STATE_PREPARE_CONTINOUS_RECORD) {
                startRecording();
            }
        }
    };

    //手势检测
    private OnTouchListener touchListener = new OnTouchListener() {
        // Only touches on the camera preview reach the gesture detector, and all touches are
        // consumed.
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (v.getId() == R.id.cameraPreview_surfaceView) {
                gestureDetector.onTouchEvent(event);
            }
            return true;
        }
    };

    /**
     * 手势检测接口
     */
    private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            return super.onSingleTapUp(event);
        }

        // Tap to focus only applies to the back camera without autofocus support; the marker is
        // drawn at the tap and the host is asked to focus.
        @Override
        public boolean onSingleTapConfirmed(MotionEvent event) {
            if (cameraView != null && !cameraView.isFrontFacing()) {
                if (!cameraView.getSupportAutoFocus()) {
                    // x is shifted left by half the marker's height, y is used unchanged.
                    showFocusAt(event.getX() - focusImage.getHeight() / 2, event.getY(), false);
                    if (host != null)
                        host.onFocusRequested();
                }
            }
            return true;
        }

        // A horizontal move over 50px with any nonzero x velocity changes filter: leftward picks
        // the next filter, rightward the previous one, unless the filter bar is animating.
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (e1.getX() - e2.getX() > 50 && Math.abs(velocityX) > 0) {
                //swipe left
                if (!filterAnimating) filterContainer.nextOneSelected(true);
            } else if (e2.getX() - e1.getX() > 50 && Math.abs(velocityX) > 0) {
                //swipe right
                if (!filterAnimating) filterContainer.nextOneSelected(false);
            }
            return false;
        }
    };

    //topContainer
    private VideoTopContainer.Listener topContainerListener = new VideoTopContainer.Listener() {

        // Finishes the activity on the UI thread; does nothing when detached.
        @Override
        public void onClose() {
            if (getActivity() == null) return;
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getActivity().finish();
                }
            });
        }

        @Override
        public void onFlashClicked() { //闪光灯变化
            // Back camera with flash modes: advance and wrap. Example: 3 modes at index 2 wraps to
            // 0.
            if (cameraView.getFlashLightList().size() != 0 && !cameraView.isFrontFacing()) {
                flashIndex++;
                flashIndex = flashIndex % cameraView.getFlashLightList().size();
                updateFlashState(flashIndex);
            } else if ((cameraView.getCaptureState() == EnumCameraCaptureState.STATE_CONTINUOUS_PHOTO || cameraView.getCaptureState() == EnumCameraCaptureState.STATE_TAKE_PHOTO) && cameraView.isFrontFacing()) {
                flashIndex++;
                flashIndex = flashIndex % 3;
                updateFlashState(flashIndex);
            }
        }


        // After switching, the focus marker is hidden and the host notified; while recording, the
        // switch view's visibility comes from the recorder.
        @Override
        public void onSwitchCamera() { //切换摄像头
            //切换摄像头后，将聚焦标志统一隐藏
            switchCamView.setVisibility(View.VISIBLE);
            hideFocus();
            if (host != null)
                host.onCameraSwitched();
            if (recorder != null) {
                setSwitchCamVisibility(recorder.getSwitchCamVisibility());
            }
        }
    };


    /**
     * Called by the encoders; a prepared video encoder is attached to the renderer and a stopped
     * one detached, while audio encoders are only logged.
     */
    private final MediaEncoder.MediaEncoderListener encoderListener = new MediaEncoder.MediaEncoderListener() {
        @Override
        public void onPrepared(final MediaEncoder encoder) {
            Log.i("SelfieVideoFragment", "onPrepared:encoder=" + encoder);
            if (encoder instanceof VideoEncoder) {
                setVideoEncoder((VideoEncoder) encoder);
            }
        }

        @Override
        public void onStopped(final MediaEncoder encoder) {
            Log.i("SelfieVideoFragment", "onStopped:encoder=" + encoder);
            if (encoder instanceof VideoEncoder) {
                setVideoEncoder(null);
            }
        }
    };


    /**
     * Runs once, on the first layout pass of the bottom bar, then removes itself. Fits the preview
     * into the space between top and bottom bars, keeping the camera preview aspect, and restores
     * the last saved filter.
     */
    private void setupLayoutListener() {
        videoLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int displayHeight = getResources().getDisplayMetrics().heightPixels;
                int displayWidth = getResources().getDisplayMetrics().widthPixels;

                // 60dp bottom bar and 44dp top bar by default; the bottom bar height is recomputed
                // below when the preview fills the width.
                int takingBarHeight = DensityUtils.dpToPx(SelfiePlusApplication.context, 60);
                int topContainerHeight = DensityUtils.dpToPx(SelfiePlusApplication.context, 44);
                int surfaceWidth;
                int surfaceHeight;

                FrameLayout.LayoutParams cameraParams = (FrameLayout.LayoutParams) previewContainer.getLayoutParams();
                FrameLayout.LayoutParams takingBarParams = (FrameLayout.LayoutParams) videoLayout.getLayoutParams();

                int cameraPreviewWidth, cameraPreviewHeight;
                cameraPreviewWidth = cameraView.getPreviewWidth();
                cameraPreviewHeight = cameraView.getPreviewHeight();

                //调整预览view尺寸
                if (cameraPreviewWidth != 0 && cameraPreviewHeight != 0) {
                    int filterBarHeight = DensityUtils.dpToPx(SelfiePlusApplication.context, 45);
                    int takingBarH = DensityUtils.dpToPx(SelfiePlusApplication.context, 60);
                    int srcW = getResources().getDisplayMetrics().widthPixels;
                    int srcH = getResources().getDisplayMetrics().heightPixels;

                    int surfaceMaxWidth = srcW;
                    int surfaceMaxHeight = srcH - takingBarH - filterBarHeight;
                    // Camera preview sizes are landscape, so height/width is the portrait aspect.
                    // Example: 1080x1920 screen at 3px per dp gives max 1080x1605 (0.673); a
                    // 1280x720 preview (0.5625) is not wider, so height is 1605 and width
                    // 1605*720/1280 = 902.
                    if ((1.0f * surfaceMaxWidth / surfaceMaxHeight) < (1.0f * cameraPreviewHeight / cameraPreviewWidth)) {
                        surfaceWidth = surfaceMaxWidth;
                        surfaceHeight = (int) ((1.0f * surfaceMaxWidth * cameraPreviewWidth / cameraPreviewHeight));
                        // When the preview fills the width, the bottom bar takes all height left
                        // below it. Example: 960x720 preview (0.75) on that screen gives height
                        // 1080*960/720 = 1440 and a bar of 1920 - 1440 - 132 = 348.
                        takingBarHeight = srcH - surfaceHeight - topContainerHeight;
                    } else {
                        surfaceHeight = surfaceMaxHeight;
                        surfaceWidth = (int) ((1.0f * surfaceMaxHeight * cameraPreviewHeight / cameraPreviewWidth));

                    }

                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                    // Centers the preview horizontally and places it below the 45dp top bar.
                    // Example: (1080 - 902) / 2 = 89 px each side.
                    params.leftMargin = (srcW - surfaceWidth) / 2;
                    params.topMargin = filterBarHeight;
                    params.height = surfaceHeight;
                    params.width = surfaceWidth;
                    params.gravity = Gravity.TOP;
                    previewContainer.setLayoutParams(params);
                    surfaceContainerWidth = surfaceWidth;
                    surfaceContainerHeight = surfaceHeight;

                    FrameLayout.LayoutParams topParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                    topParams.leftMargin = 0;
                    topParams.topMargin = 0;
                    topParams.gravity = Gravity.TOP;
                    topParams.width = srcW;
                    topParams.height = filterBarHeight;
                    topContainer.setLayoutParams(topParams);

                    FrameLayout.LayoutParams takingParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                    takingParams.leftMargin = 0;
                    takingParams.bottomMargin = 0;
                    takingParams.height = takingBarHeight;
                    takingParams.width = srcW;
                    takingParams.gravity = Gravity.BOTTOM;
                    videoLayout.setLayoutParams(takingParams);

                    FrameLayout.LayoutParams filterBarParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                    filterBarParams.leftMargin = 0;
                    filterBarParams.gravity = Gravity.BOTTOM;
                    filterBarParams.width = srcW;
                    // The filter strip sits directly above the bottom bar, matching the shown
                    // position set by showFilterBar.
                    filterBarParams.bottomMargin = takingBarHeight;
                    filterToolContainer.setLayoutParams(filterBarParams);

                    if (host != null) {
                        host.onPreviewSizeChanged(surfaceWidth, surfaceHeight);
                    }

                    Log.e("SelfieVideoFragment", "srcH=" + srcH + ", srcW=" + srcW);
                    Log.e("SelfieVideoFragment", "mCameraPreviewWidth=" + cameraPreviewWidth + ", mCameraPreviewHeight=" + cameraPreviewHeight);
                    Log.e("SelfieVideoFragment", "mSurfaceContainerWidth=" + surfaceContainerWidth + ", mSurfaceContainerHeight=" + surfaceContainerHeight);
                    Log.e("SelfieVideoFragment", "surfaceH=" + surfaceHeight + ", takingBarH=" + takingBarHeight);
                }

                // Restores the saved filter, defaulting to the original filter's name, and selects
                // it so the filter listener can apply it.
                filterName = PermissionUtil.get(PermissionUtil.KEY_VIDEO_FILTER, SelfiePlusApplication.context, SelfiePlusApplication.context.getResources().getString(R.string.origin));
                filterContainer.setFilterSelected(filterName);
                // The listener is removed with the API 16 method where available and the older
                // spelling otherwise.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    videoLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    videoLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
    }

    /**
     * Uses the shared static formatter, which SimpleDateFormat does not make thread-safe; here
     * calls come from the main thread.
     */
    private static final String currentTimestamp() {
        final GregorianCalendar now = new GregorianCalendar();
        return FILE_NAME_FORMAT.format(now.getTime());
    }

    private static final String newVideoFileName() {
        return "CLIPCAM-" + currentTimestamp() + ".mp4";
    }

    /**
     * Message 1 redraws the elapsed time from elapsedSeconds; message 3 carries the Boolean result
     * of the microphone probe.
     */
    public class RecordTimerHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: // record
                    final String timeTip = formatTime(elapsedSeconds);
                    movieTimeText.setText(timeTip);
                    movieTimeText.invalidate();
                    break;
                case 3:
                    // The object must be a Boolean; checkAudioRecord always sends one.
                    audioAvailable = (Boolean) msg.obj;
                    break;
            }
        }
    }

    /**
     * Runs on the Timer's own thread, so the count is changed there and only the label update is
     * posted to the main thread.
     */
    class RecordTimerTask extends TimerTask {

        @Override
        public void run() {
            // Incremented before the message, so the first tick displays 00:01.
            elapsedSeconds++;
            if (timerHandler != null) {
                timerHandler.sendEmptyMessage(1);
            }
        }
    }

    /**
     * Formats seconds as two-digit minutes and seconds, clamped to 3599 (59:59). Example: 75 gives
     * "01:15"; 4000 gives "59:59".
     */
    private String formatTime(int seconds) {
        if (seconds > 3599) {
            seconds = 3599;
        }
        // Each part below 10 gets a leading zero; minutes never exceed 59 after the clamp.
        return (seconds / 60 < 10 ? String.format("0%d", seconds / 60) : String.format("%d", seconds / 60)) +
                ":" +
                (seconds % 60 < 10 ? String.format("0%d", seconds % 60) : String.format("%d", seconds % 60));
    }

    /**
     * AudioEncoder callback; this screen takes no action on it.
     */
    @Override
    public void onRecordingUpdate() {

    }

    public void reset() {

    }


    /**
     * 删除文件或目录（递归）
     *
     * @param file
     */
    public void deleteRecursively(File file) {
        // A missing file is ignored. Directories are emptied depth-first before the directory
        // itself is deleted.
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File[] files = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    deleteRecursively(files[i]);
                }
            }
            // Runs for both files and directories; delete results are not checked.
            file.delete();
        } else {
            return;
        }
    }
}
