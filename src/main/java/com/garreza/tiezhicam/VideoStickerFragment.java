/*
 * A camera screen that previews through a GL camera view, overlays face stickers with their sound,
 * applies colour filters, and records video or captures photos. A type choice in the type bar
 * rebuilds the icon bar through typeItemListener. An icon choice flows through showSticker and
 * applySticker into the camera view, together with a map of prepared MediaPlayers. Recording runs
 * from the capture button through startContinuousRecord and startEncoding, and ends through
 * stopRecording, stopEncoding and onRecordFinished, which either hands the file to the host or
 * deletes it. The recorder field, the canRecord flag and the camera view's capture state together
 * allow one recording at a time, and a background microphone probe must report success through
 * RecordHandler before startContinuousRecord will record. Photo data arriving in a(byte[]) and
 * a(Bitmap) is saved and then passed to the host activity through FragmentHost.
 */
package com.garreza.tiezhicam;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.opengl.EGL14;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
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
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garreza.ad.ApplicationState;
import com.garreza.ad.StaticFlurryEvent;
import com.garreza.adbuttonlib.TWebBrowActivity;
import com.garreza.appui.VideoTopContainer;
import com.garreza.appui.gpuimage.sample.activity.ActivityCameraNew;
import com.garreza.appui.newui.MNewImageItemView;
import com.garreza.filter.CameraFilterListView;
import com.garreza.global.SimpleDialogFragment;
import com.garreza.music.ProduceMusicPlayManager;
import com.evvemex.editor.you.makeup.beauty.camera.R;
import com.evvemex.editor.you.makeup.beauty.camera.application.SelfiePlusApplication;
import com.wantu.model.res.TResInfo;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import jp.co.cyberagent.android.gpuimage.camera.export.CameraGLSurfaceView;
import jp.co.cyberagent.android.gpuimage.camera.export.CameraGLSurfaceView.EnumCameraCaptureState;
import jp.co.cyberagent.android.gpuimage.camera.export.CameraGLSurfaceView.EnumPreviewRatio;
import jp.co.cyberagent.android.gpuimage.camera.export.VideoStickerGLSurfaceView;
import jp.co.cyberagent.android.gpuimage.grafika.filter.export.GPUImageBeautyFilterFactory;
import jp.co.cyberagent.android.gpuimage.render.export.BaseVideoRender;
import jp.co.cyberagent.android.gpuimage.videosticker.export.VideoStickerItemInfo;

import unnamed.AppPackages;
import unnamed.AudioEncoder;
import unnamed.AdManager;
import unnamed.AppSettings;
import unnamed.BeautyManager;
import unnamed.CameraUtils;
import unnamed.DensityUtils;
import unnamed.FilterItem;
import unnamed.FragmentHost;
import unnamed.ImageSaver;
import unnamed.ImageTask;
import unnamed.LoadingDialog;
import unnamed.MediaEncoder;
import unnamed.MediaUtils;
import unnamed.PermissionCallbacks;
import unnamed.PermissionHelper;
import unnamed.PermissionUtil;
import unnamed.PhotoSource;
import unnamed.PrefsUtil;
import unnamed.RecordConfig;
import unnamed.RewardAdDialog;
import unnamed.RewardAdListener;
import unnamed.StickerDownloader;
import unnamed.StickerEffect;
import unnamed.StickerManager;
import unnamed.StickerMusicConfig;
import unnamed.StickerMusicGroup;
import unnamed.StickerTypeInfo;
import unnamed.StorageHelper;
import unnamed.TempFileHelper;
import unnamed.VideoEncoder;
import unnamed.VideoRecorder;
import unnamed.VideoRenderer;

public class VideoStickerFragment extends Fragment implements View.OnClickListener, StickerEffect.Callback, AudioEncoder.AudioEncoderCallback, VideoRenderer.Callback, PhotoSource.Callback, CameraGLSurfaceView.b {

    /**
     * Shared formatter for video file names: year, month and day, a dash, then hour, minute and
     * second. Locale.US keeps the digits ASCII whatever the device language is.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US);
    /**
     * Microphone sources the audio probe tries, in this order. The first one whose AudioRecord
     * reaches STATE_INITIALIZED is used, and the sources after it are not tried.
     */
    private static final int[] AUDIO_SOURCES = new int[]{
            MediaRecorder.AudioSource.MIC,
            MediaRecorder.AudioSource.DEFAULT,
            MediaRecorder.AudioSource.CAMCORDER,
            MediaRecorder.AudioSource.VOICE_COMMUNICATION,
            MediaRecorder.AudioSource.VOICE_RECOGNITION,
    };

    /**
     * Request code checked first in onActivityResult. Results carrying it go straight to the host
     * as a picked image and skip the bitmap decoding path further down.
     */
    private final int PICK_IMAGE = 4356;
    private FragmentHost callback = null;
    private int flashIndexUnused = 0;
    /**
     * Index into the camera view's flash mode list for the back camera. For the front camera in
     * photo states it cycles 0, 1, 2 instead, and a(boolean) reads 2 as fill light always and 0 as
     * fill light only in low light.
     */
    private int flashIndex = 0;
    /**
     * Whole seconds counted by RecordTimerTask on the timer thread; stopRecordTimer sets it back
     * to 0.
     */
    private int elapsedSeconds = 0;
    private Timer recordTimer;
    private RecordTimerTask recordTask;
    private RecordHandler recordHandler;
    /**
     * Cleared in onPause and set in onResume. When this is false, onRecordFinished deletes the
     * finished file, so a recording cut off by leaving the screen is not reported to the host.
     */
    boolean isResumed = true;
    private long captureStartTime = 0, recordStartTime = 0;
    /**
     * Output file of the current or last recording. It is set in startContinuousRecord before
     * encoding starts, and read later by stopRecording and onRecordFinished for scanning or
     * deletion.
     */
    private String recordPath;
    private VideoRecorder.RecordOptions recordConfig;
    String filterName = "";
    private ArrayList<String> pendingList = new ArrayList<>();

    private LoadingDialog progressDialog;
    boolean isVideoMode = false;
    private GestureDetector gestureDetector;
    /**
     * Set when the capture is released less than half a second after it began; onRecordFinished
     * then deletes the file instead of reporting it. Each record attempt resets it to false.
     */
    private boolean recordCancelled = false;
    /**
     * Non-null from a successful construction in startEncoding until a stopEncoding call gets
     * through stopRecording. startEncoding refuses to start while it is set.
     */
    private VideoRecorder recorder = null;
    private AlertDialog alertDialog;
    private AppSettings appConfig;

    private SensorManager sensorManager;
    private Sensor lightSensor;
    /**
     * Last reading from the light sensor, in lux. For a front-camera capture with flash index 0,
     * a(boolean) treats a value below 10 as low light. The value is kept after the sensor is
     * unregistered.
     */
    private float lightLevel;
    private VideoStickerTypeScrollView typeScrollView;
    private VideoStickerIconScrollView iconScrollView;
    private FrameLayout filterToolContainer;
    CameraFilterListView filterList;
    private TextView labelView;
    private int screenWidth;
    private int screenHeight;

    private FrameLayout stickerBar;

    /**
     * Only one recording at a time. startEncoding clears this flag and only onRecordFinished (or
     * a failed start) sets it again.
     */
    protected boolean canRecord = true;
    /**
     * When set, the next onRecordFinished call only re-enables canRecord and clears this flag. It
     * skips the timer stop, the file deletion, the state reset and the host notification.
     */
    protected boolean skipNextResume = false;

    /**
     * Result of the last microphone probe, written by RecordHandler message 3 on the thread that
     * created the handler. It is false until the first probe reports, and that probe starts one
     * second after the view is created.
     */
    private boolean audioAvailable;
    private boolean useVideoSticker = true;
    private int selectedStickerIndex = 0;
    private TResInfo currentSticker;
    private HashMap<String, StickerEffect> stickerMap = new HashMap<>();
    /**
     * Players for the current sticker's sound items, keyed by decimal strings. loadStickerMusic
     * fills it, applySticker hands it to the camera view, and stopStickerMusic stops, releases and
     * empties it.
     */
    private HashMap<String, MediaPlayer> musicPlayers = new HashMap<>();
    /**
     * True while a bar slide animation runs. onFling ignores swipes during that time, so the
     * filter list selection does not change mid-slide.
     */
    private boolean animating = false;

    private int surfaceContainerWidth;
    private int surfaceContainerHeight;
    private MNewImageItemView switchCamButton;
    private MNewImageItemView filterButton;
    private ImageView focusImage;
    private FrameLayout touchFocusContainer;
    private View lightFillView;
    VideoStickerGLSurfaceView cameraView;
    private boolean videoMode = true;
    private RecordConfig stickerModel;

    /**
     * Sticker features need API 18 or later. Below that, onCreateView skips all sticker setup, and
     * the first layout pass hides the video bar and the type list.
     */
    private boolean sdkSupported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    private VideoTopContainer topContainer;
    SimpleDialogFragment tipDialog;
    private VideoStickerCaptureButton captureButton;
    private FrameLayout videoLayout;
    FrameLayout captureContainer;
    private FrameLayout previewContainer;
    /**
     * Set when a capture press actually starts a recording, and cleared when the press ends.
     */
    private boolean capturing = false;
    private View switchCamView;
    private int stickerId = -1;
    boolean firstShow = true;

    /**
     * Rebuilds the icon bar for the chosen type. Swipe-face types use their swipeStickers list.
     * Other types pass their stickers list with a flag that is true only for the type at position
     * 0. When a sticker is current, its resId is also passed. Unchecking a type hides the icon bar
     * and leaves the current sticker unchanged.
     */
    private VideoStickerTpyeItemView.OnTypeSelectedListener typeItemListener = new VideoStickerTpyeItemView.OnTypeSelectedListener() {
        @Override
        public void onTypeSelected(boolean isChecked, StickerTypeInfo typeInfo, int position) {
            if (isChecked) {
                selectedStickerIndex = typeInfo.id;
                // The filter list is closed before the icon bar slides in, so the two bottom bars
                // are not open at once.
                hideFilterList();
                if (typeInfo.swipeFace) {
                    if (currentSticker != null) {
                        iconScrollView.createScrollViewForSwipeFace(typeInfo.swipeStickers, currentSticker.resId, iconItemListener);
                    } else {
                        iconScrollView.createScrollViewForSwipeFace(typeInfo.swipeStickers, iconItemListener);
                    }
                } else {
                    if (position == 0) {
                        if (currentSticker != null) {
                            iconScrollView.createScrollView(typeInfo.stickers, true, currentSticker.resId, true, iconItemListener);
                        } else {
                            iconScrollView.createScrollView(typeInfo.stickers, true, true, iconItemListener);
                        }
                    } else {
                        if (currentSticker != null) {
                            iconScrollView.createScrollView(typeInfo.stickers, true, currentSticker.resId, false, iconItemListener);
                        } else {
                            iconScrollView.createScrollView(typeInfo.stickers, true, false, iconItemListener);
                        }
                    }
                }
                showIconScroll();
            } else {
                hideIconScroll();
            }
        }
    };

    /**
     * A sticker in ADSTATE is not applied: it opens the promotion dialog and leaves currentSticker
     * as it was. Any other pick becomes current before showSticker runs, because showSticker reads
     * currentSticker for its reset and its action tip.
     */
    VideoStickerIconItemView.OnIconClickListener iconItemListener = new VideoStickerIconItemView.OnIconClickListener() {
        @Override
        public void onIconClicked(TResInfo info) {
            if (info instanceof VideoStickerInfo) {
                final VideoStickerInfo item = (VideoStickerInfo) info;
                if (item.curinfostate == VideoStickerInfo.INFOSTATE.ADSTATE) {
                    showAdDialog(item);
                    return;
                }
            }
            currentSticker = info;
            showSticker(info);
        }
    };

    private CameraFilterListView.FilterListener filterListener = new CameraFilterListView.FilterListener() {
        @Override
        public void onFilterTypeSelected(GPUImageBeautyFilterFactory.BEAUTYCAM_FILTER_TYPE filterType, String filterName) {
            VideoStickerFragment.this.filterName = filterName;

            // The default strength is 0.7. Only the filter whose name matches R.string.bw runs at
            // full strength, so picking it sets level 1.0 and picking any other filter sets 0.7.
            float levelValue = 0.7f;

            if (VideoStickerFragment.this.filterName.equals(getResources().getString(R.string.bw)))
                levelValue = 1.0f;

            cameraView.setFilterType(filterType);
            cameraView.setFilterLevel(levelValue);

            // Stores the choice under KEY_VIDEO_FILTER. The first layout pass reads it back,
            // defaulting to R.string.origin, and preselects that filter the next time the screen
            // opens.
            PermissionUtil.put(PermissionUtil.KEY_VIDEO_FILTER, SelfiePlusApplication.context, VideoStickerFragment.this.filterName);
            showLabel(VideoStickerFragment.this.filterName);
        }

        @Override
        public void onFilterCheckChanged(String filterName, boolean checkStatus) {
        }

        @Override
        public void onRecommendShown() {
        }

        @Override
        public void onRewardFilterClicked(final FilterItem filterItem) {
            // On a reward, the item is unlocked in memory and false is stored under its name in
            // preferences. When the ad fails, the filter is applied only if the item is already
            // unlocked, so a failed ad does not grant a locked filter.
            new RewardAdDialog.Builder(getActivity())
                    .setListener(new RewardAdListener() {
                        @Override
                        public void onRewarded(String filterName) {
                            filterItem.locked = false;
                            PrefsUtil.putBoolean(ApplicationState.getmContext(), filterItem.name, false);
                        }

                        @Override
                        public void onAdShown() {
                        }

                        @Override
                        public void onAdFailed() {
                            if (!filterItem.locked) {
                                filterListener.onFilterTypeSelected(filterItem.filterType, filterItem.name);
                                filterList.setFilterSelected(filterItem.name);
                            }
                        }

                        @Override
                        public void onAdClosed() {
                        }
                    })
                    .create()
                    .show();
        }
    };

    /**
     * Starts a recording only from the prepare state; a click while recording or in a photo state
     * does nothing.
     */
    private View.OnClickListener recordClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Log.e("VideoStickerFragment", "continousRecordListener");
            if (cameraView.getCaptureState() != EnumCameraCaptureState.STATE_CONTINOUS_RECORD) {
                if (cameraView.getCaptureState() == EnumCameraCaptureState.STATE_PREPARE_CONTINOUS_RECORD) {
                    startContinuousRecord();
                }
            }
        }
    };
    /**
     * Forwards touches on the camera surface to the gesture detector. Returning true for every
     * view consumes the event, so the view's own onTouchEvent is not called.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if (view.getId() == R.id.videosticker_surfaceView) {
                gestureDetector.onTouchEvent(event);

            }
            return true;
        }
    };
    private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return super.onSingleTapUp(e);
        }

        // Tap to focus runs only for the back camera when autofocus is not reported as supported;
        // other taps are consumed without effect. The indicator's x is moved left by half of its
        // height, and y is used as tapped.
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (cameraView != null && !cameraView.isFrontFacing() && !cameraView.getSupportAutoFocus()) {

                showFocusAt(e.getX() - focusImage.getHeight() / 2, e.getY(), false);
                if (callback != null) {
                    callback.onFocusRequested();
                }
            }
            return true;
        }

        // A horizontal fling of more than 50 pixels steps the filter list. Right to left (for
        // example x from 400 to 300, a difference of 100) selects with true, and left to right
        // selects with false. Returning false leaves the fling unconsumed.
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, final float velocityX, float velocityY) {
            if (e1.getX() - e2.getX() > 50 && Math.abs(velocityX) > 0 && !animating) {
                filterList.nextOneSelected(true);
            } else if (e2.getX() - e1.getX() > 50 && Math.abs(velocityX) > 0
                    && !animating) {
                filterList.nextOneSelected(false);
            }
            return false;
        }

    };
    private VideoTopContainer.Listener topContainerListener = new VideoTopContainer.Listener() {
        @Override
        public void onClose() {
            // finish is posted through runOnUiThread only while the fragment still has an
            // activity.
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getActivity().finish();
                    }
                });
            }
        }

        // With the back camera and a non-empty mode list, the index advances and wraps at the list
        // size: with 3 modes, index 2 becomes 3 % 3 = 0. With the front camera in a photo state it
        // wraps at 3 instead, and updateFlashMode only hides the button; a(boolean) reads that
        // index at capture time.
        @Override
        public void onFlashClicked() {
            if (cameraView.getFlashLightList().size() != 0 && !cameraView.isFrontFacing()) {
                flashIndex++;
                flashIndex = flashIndex % cameraView.getFlashLightList().size();
                updateFlashMode(flashIndex);
            } else if ((cameraView.getCaptureState() == EnumCameraCaptureState.STATE_CONTINUOUS_PHOTO
                    || cameraView.getCaptureState() == EnumCameraCaptureState.STATE_TAKE_PHOTO)
                    && cameraView.isFrontFacing()) {
                flashIndex++;
                flashIndex = flashIndex % 3;
                updateFlashMode(flashIndex);

            }

        }

        // Hides the focus indicator and notifies the host. While a recorder exists, it reapplies
        // the recorder's flash index to the button and the camera.
        @Override
        public void onSwitchCamera() {
            hideFocus();
            if (callback != null) {
                callback.onCameraSwitched();
            }

            if (recorder != null) {
                updateFlashMode(recorder.getFlashIndex());
            }
        }
    };
    /**
     * Attaches the video encoder to the renderer once it is prepared, and detaches it when it
     * stops. Other encoders only produce a log line.
     */
    private final MediaEncoder.MediaEncoderListener encoderListener = new MediaEncoder.MediaEncoderListener() {
        @Override
        public void onPrepared(MediaEncoder encoder) {
            Log.i("VideoStickerFragment", "onPrepared:encoder=" + encoder);
            if (encoder instanceof VideoEncoder)
                setEncoderOnRender((VideoEncoder) encoder);
        }

        @Override
        public void onStopped(MediaEncoder encoder) {
            Log.i("VideoStickerFragment", "onStopped:encoder=" + encoder);
            if (encoder instanceof VideoEncoder) {
                setEncoderOnRender(null);
            }
        }
    };

    /**
     * The settings go straight into fields rather than an arguments Bundle. A stickerId above 0
     * makes onCreateView preselect that sticker, while the default of −1 preselects none.
     */
    public static VideoStickerFragment newInstance(RecordConfig recordConfig, VideoRecorder.RecordOptions recorderOptions, int stickerId) {
        VideoStickerFragment fragment = new VideoStickerFragment();
        fragment.stickerModel = recordConfig;
        fragment.recordConfig = recorderOptions;
        fragment.stickerId = stickerId;
        return fragment;
    }

    /**
     * The host activity is expected to implement FragmentHost. If it does not, the cast failure is
     * logged, callback stays null, and the host calls that check for null are skipped.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // bindViews must run first, because bindListeners and initCamera use the views it looks
        // up.
        View rootView = inflater.inflate(R.layout.fragment_video_sticker, container, false);
        // A clickable root consumes clicks that no child takes, so they don't fall through to
        // views behind the fragment.
        rootView.setClickable(true);
        appConfig = SelfiePlusApplication.appSettings;


        bindViews(rootView);
        bindListeners();
        initCamera();

        if (sdkSupported) {
            try {
                // A preset sticker that still needs its files shows a progress dialog and starts a
                // download. A later updateStickerById with the same id dismisses the dialog and
                // applies the sticker. A sticker that is already present is applied at once.
                if (stickerId > 0) {
                    currentSticker = StickerManager.getInstance().findById(stickerId);
                    if (currentSticker != null) {
                        VideoStickerInfo item = (VideoStickerInfo) currentSticker;
                        if (item.needLoad) {
                            showProgress(true, getResources().getString(R.string.downloading));
                            StickerDownloader.getInstance().download(item);
                        } else {
                            showSticker(currentSticker);
                        }
                    }
                }

                // The type bar preselects the preset sticker's type when there is one. A throwable
                // from the lookup, the cast or the download start falls back to a type bar with no
                // selection, so a failing preset still leaves the bar filled.
                if (currentSticker != null && currentSticker instanceof VideoStickerInfo) {
                    typeScrollView.fillData(buildTypeItems(), ((VideoStickerInfo) currentSticker).typeId, typeItemListener);
                } else {
                    typeScrollView.fillData(buildTypeItems(), typeItemListener);
                }

            } catch (Throwable e) {
                typeScrollView.fillData(buildTypeItems(), typeItemListener);
            }
        }
        return rootView;
    }

    private void bindViews(View rootView) {
        cameraView = (VideoStickerGLSurfaceView) rootView.findViewById(R.id.videosticker_surfaceView);
        ((ActivityCameraNew) getActivity()).setCameraView(cameraView);
        filterButton = (MNewImageItemView) rootView.findViewById(R.id.btn_showfilterbar);
        videoLayout = (FrameLayout) rootView.findViewById(R.id.selfie_video_layout);
        topContainer = (VideoTopContainer) rootView.findViewById(R.id.selfie_top_container);
        captureButton = (VideoStickerCaptureButton) rootView.findViewById(R.id.button_continous_record);
        previewContainer = (FrameLayout) rootView.findViewById(R.id.videosticker_afl);
        focusImage = (ImageView) rootView.findViewById(R.id.img_touch_focus);

        switchCamView = rootView.findViewById(R.id.view_switchcam_use);

        filterList = (CameraFilterListView) rootView.findViewById(R.id.video_filter_container);
        filterToolContainer = (FrameLayout) rootView.findViewById(R.id.filtertoolcontianer);
        typeScrollView = (VideoStickerTypeScrollView) rootView.findViewById(R.id.videostickertypeview);
        iconScrollView = (VideoStickerIconScrollView) rootView.findViewById(R.id.videostickericonview);
        labelView = (TextView) rootView.findViewById(R.id.showlabel);
        labelView.setVisibility(View.GONE);
        captureContainer = (FrameLayout) rootView.findViewById(R.id.captureContainer);
        stickerBar = (FrameLayout) rootView.findViewById(R.id.videostickerbar);
        switchCamButton = (MNewImageItemView) rootView.findViewById(R.id.btn_switchcamphoto);
        touchFocusContainer = (FrameLayout) rootView.findViewById(R.id.refect_touch_container);
        lightFillView = rootView.findViewById(R.id.view_filllight_use);

        // Registers this fragment for the camera view's capture callbacks before any capture can
        // start.
        cameraView.setCameraCaptureCallBack(this);
        logCaptureState(EnumCameraCaptureState.STATE_PREPARE_CONTINOUS_RECORD);

        setupLayoutListener();
        switchCamButton.setResourceID(R.drawable.btn_switch_photo, getActivity().getResources().getColor(R.color.item_selected), getActivity().getResources().getColor(R.color.item_selected));
        switchCamButton.setImageViewPadding(8);
        switchCamButton.setEnableColor(0xccfd5788);

        filterButton.setResourceID(R.drawable.btn_vid_filter_l, getActivity().getResources().getColor(R.color.item_selected), getActivity().getResources().getColor(R.color.item_selected));
        filterButton.setImageViewPadding(10);
        filterButton.setSelected(false);
        lightFillView.setVisibility(View.GONE);
        touchFocusContainer.setVisibility(View.GONE);
        filterList.setVisibility(View.GONE);
        captureButton.setClickCap(true);
        captureButton.setIsVideoCap(true);
        // onStartCapture starts a recording only from the prepare state, and disables camera
        // switching for the length of the press. onEndCapture stops only a running recording and
        // enables switching again. onCaptureClicked shows the default progress dialog with
        // back-cancel off and asks the view for a photo; a(Bitmap) dismisses the dialog after
        // saving.
        captureButton.setListener(new VideoStickerCaptureButton.CaptureListener() {

            @Override
            public void onEndCapture() {
                Log.e("VideoStickerFragment", "VideoStickerCaptureButton  endCapture");

                if (cameraView.getCaptureState() == EnumCameraCaptureState.STATE_CONTINOUS_RECORD)
                    stopRecording();
                capturing = false;
                switchCamButton.setEnabled(true);
            }

            @Override
            public void onCaptureClicked() {
                Log.e("VideoStickerFragment", "VideoStickerCaptureButton  CaptureClicked");
                showProgress(false, "");
                cameraView.setCapturePhoto(true);

            }

            @Override
            public void onStartCapture() {
                Log.e("VideoStickerFragment", "VideoStickerCaptureButton startCapture");

                if (cameraView.getCaptureState() == EnumCameraCaptureState.STATE_PREPARE_CONTINOUS_RECORD) {
                    startContinuousRecord();
                    capturing = true;
                }
                switchCamButton.setEnabled(false);
            }
        });

        topContainer.setListener(topContainerListener);
    }

    /**
     * Switches between video and photo capture. The switch button shows btn_switch_photo in video
     * mode and btn_switch_video in photo mode, and the capture button is told which mode is
     * active. It does nothing once the fragment is detached.
     */
    private void updateSwitchButton(boolean isVideoMode) {
        if (getActivity() == null)
            return;

        videoMode = isVideoMode;

        if (videoMode) {
            switchCamButton.setResourceID(R.drawable.btn_switch_photo, getActivity().getResources().getColor(R.color.item_selected), getActivity().getResources().getColor(R.color.item_selected));
            captureButton.setIsVideoCap(true);
        } else {
            switchCamButton.setResourceID(R.drawable.btn_switch_video, getActivity().getResources().getColor(R.color.item_selected), getActivity().getResources().getColor(R.color.item_selected));
            captureButton.setIsVideoCap(false);
        }
    }

    /**
     * Returns a new list holding the manager's type items, so fillData receives its own list while
     * the items themselves stay shared.
     */
    private ArrayList<StickerTypeInfo> buildTypeItems() {
        ArrayList<StickerTypeInfo> typeItems = new ArrayList<>();
        typeItems.addAll(StickerManager.getInstance().typeItems);

        return typeItems;
    }

    /**
     * Acts only on a VideoStickerInfo or on null; any other TResInfo is ignored. For a sticker,
     * the face mode, the state reset and the action tip run on the calling thread, and
     * applySticker is posted to the UI thread. For null, applySticker clears the sticker from the
     * camera view.
     */
    private void showSticker(final TResInfo info) {
        if (info != null) {
            if (info instanceof VideoStickerInfo) {
                cameraView.setFaceEffectMode(BaseVideoRender.Face_Effect_Mode.Mode_Sticker);
                if (currentSticker != null)
                    ((VideoStickerInfo) currentSticker).baseInfo.reset();
                showLabel(((VideoStickerInfo) currentSticker).getActionTip());
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        applySticker(info);
                    }
                });
            }
        } else {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    applySticker(info);
                }
            });
        }
    }

    /**
     * Clears the type selection even when the bar is already hidden. The bar slides down 84 dp
     * over 300 ms. fillAfter holds the end position until onAnimationEnd replaces it with a −55 dp
     * bottom margin and makes the bar invisible, so from then on layout, not the animation, places
     * the view.
     */
    private void hideIconScroll() {
        typeScrollView.removeAllTypeSelected();
        if (stickerBar.getVisibility() != View.VISIBLE)
            return;

        stickerBar.clearAnimation();
        int height = DensityUtils.dpToPx(SelfiePlusApplication.context, 84);
        TranslateAnimation hideAnimation = new TranslateAnimation(0, 0, 0, height);

        hideAnimation.setDuration(300);
        hideAnimation.setFillEnabled(true);
        hideAnimation.setFillAfter(true);
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                stickerBar.clearAnimation();
                FrameLayout.LayoutParams rp = (LayoutParams) stickerBar.getLayoutParams();
                rp.gravity = Gravity.BOTTOM;
                rp.bottomMargin = -DensityUtils.dpToPx(SelfiePlusApplication.context, 55);
                stickerBar.setLayoutParams(rp);
                animating = false;
                stickerBar.setVisibility(View.INVISIBLE);
            }
        });

        stickerBar.startAnimation(hideAnimation);
        animating = true;
    }

    /**
     * Syncs the type bar's selection with selectedStickerIndex, then returns if the icon bar is
     * already visible. Otherwise the bar is made visible before the animation so the slide is
     * drawn. It then moves up 55 dp over 300 ms, and a final bottom margin of 0 holds it at the
     * raised position.
     */
    private void showIconScroll() {
        typeScrollView.setmCurSelitem(selectedStickerIndex);
        if (stickerBar.getVisibility() == View.VISIBLE)
            return;

        stickerBar.setVisibility(View.VISIBLE);
        stickerBar.clearAnimation();
        int height = DensityUtils.dpToPx(SelfiePlusApplication.context, 55);
        TranslateAnimation showAnimation = new TranslateAnimation(0, 0, 0, -height);

        showAnimation.setDuration(300);
        showAnimation.setFillEnabled(true);
        showAnimation.setFillAfter(true);
        showAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                stickerBar.clearAnimation();
                FrameLayout.LayoutParams rp = (LayoutParams) stickerBar.getLayoutParams();
                rp.gravity = Gravity.BOTTOM;
                rp.bottomMargin = 0;
                stickerBar.setLayoutParams(rp);
                animating = false;

            }
        });

        stickerBar.startAnimation(showAnimation);
        animating = true;

    }

    /**
     * The filter button is deselected at once. The list slides down 55 dp and ends invisible, at a
     * −55 dp bottom margin, which is the same place the first layout pass parks it.
     */
    private void hideFilterList() {
        filterButton.setSelected(false);
        if (filterList.getVisibility() != View.VISIBLE)
            return;

        filterList.clearAnimation();
        int height = DensityUtils.dpToPx(SelfiePlusApplication.context, 55);
        TranslateAnimation hideAnimation = new TranslateAnimation(0, 0, 0, height);

        hideAnimation.setDuration(300);
        hideAnimation.setFillEnabled(true);
        hideAnimation.setFillAfter(true);
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                filterList.clearAnimation();
                FrameLayout.LayoutParams rp = (LayoutParams) filterList.getLayoutParams();
                rp.gravity = Gravity.BOTTOM;
                rp.bottomMargin = -DensityUtils.dpToPx(SelfiePlusApplication.context, 55);
                filterList.setLayoutParams(rp);
                animating = false;
                filterList.setVisibility(View.INVISIBLE);
            }
        });

        filterList.startAnimation(hideAnimation);
        animating = true;
    }

    /**
     * The button is selected even when the list is already open. The list slides up from its
     * parked −55 dp margin and ends at a margin of 0.
     */
    private void showFilterList() {
        filterButton.setSelected(true);
        if (filterList.getVisibility() == View.VISIBLE)
            return;

        filterList.setVisibility(View.VISIBLE);
        filterList.clearAnimation();
        int height = DensityUtils.dpToPx(SelfiePlusApplication.context, 55);
        TranslateAnimation showAnimation = new TranslateAnimation(0, 0, 0, -height);

        showAnimation.setDuration(300);
        showAnimation.setFillEnabled(true);
        showAnimation.setFillAfter(true);
        showAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                filterList.clearAnimation();
                FrameLayout.LayoutParams rp = (LayoutParams) filterList.getLayoutParams();
                rp.gravity = Gravity.BOTTOM;
                rp.bottomMargin = 0;
                filterList.setLayoutParams(rp);
                animating = false;
            }
        });

        filterList.startAnimation(showAnimation);
        animating = true;
    }

    /**
     * Uses the deprecated Display size getters. While detached, it keeps the previous values,
     * which start at 0.
     */
    private void updateScreenSize() {
        if (getActivity() != null) {
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            screenWidth = display.getWidth();
            screenHeight = display.getHeight();
        }
    }

    /**
     * recordHandler is created here with the no-argument Handler constructor, so probe results and
     * timer ticks are handled on the thread running onCreateView. The autofocus-move callback
     * needs API 16: it starts the blinking indicator where it already is when focusing starts, and
     * hides it when focusing stops.
     */
    private void initCamera() {
        gestureDetector = new GestureDetector(SelfiePlusApplication.context, gestureListener);
        recordHandler = new RecordHandler();
        cameraView.setUseAutoFocus(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            cameraView.setAutoFocusCallBack(new Camera.AutoFocusMoveCallback() {

                @Override
                public void onAutoFocusMoving(boolean start, Camera camera) {
                    if (start) {
                        showFocusAt(0.0f, 0.0f, true);
                    } else {
                        focusImage.setVisibility(View.INVISIBLE);
                        focusImage.clearAnimation();
                    }
                }
            });

        updateScreenSize();
        // The first preview uses the full screen size and the prepare-to-record state, so
        // initPreview selects the 4:3 ratio.
        initPreview(screenWidth, screenHeight, EnumCameraCaptureState.STATE_PREPARE_CONTINOUS_RECORD);
        checkAudioDelayed();

        Log.e("VideoStickerFragment", "main threadId:" + Thread.currentThread().getId());
        cameraView.setStickerCallBack(this);
        cameraView.setRenderCallBack(this);
        // The watermark is enabled here and again in every onResume.
        cameraView.setWaterMarkPath("watermark_en.png");
        cameraView.setEnableWaterMark(true);
    }

    /**
     * Runs on the UI thread. It marks the icon bar busy until c() clears the flag, and stops the
     * global music and the previous sticker's players before starting the new soundtrack. Stopping
     * first releases the old players, because loadStickerMusic empties the map without releasing
     * them. The music and the camera view then use currentSticker, not the argument; when it is
     * null, the camera view's sticker is cleared.
     */
    private void applySticker(TResInfo resInfo) {

        iconScrollView.setIsSetting(true);
        stopMusicManager();
        stopStickerMusic();
        playSoundtrack(resInfo);

        if (currentSticker != null) {
            if (currentSticker instanceof VideoStickerInfo) {
                loadStickerMusic(((VideoStickerInfo) currentSticker).baseInfo);
                cameraView.setCurVideoStickerInfo(((VideoStickerInfo) currentSticker).baseInfo, musicPlayers, true);
            }
        } else {
            cameraView.setCurVideoStickerInfo(null, null, false);
        }
    }

    /**
     * Walks every group and item and builds a player for each item whose q is true. Each player is
     * prepared, started and paused at once, then stored under String.format("%d", item.a). Any
     * earlier contents of the map are dropped first.
     */
    private void loadStickerMusic(StickerMusicConfig info) {
        musicPlayers.clear();
        if (info != null && info.groups != null) {
            for (int i = 0; i < info.groups.size(); i++) {
                StickerMusicGroup group = info.groups.get(i);
                for (int j = 0; j < group.items.size(); j++) {
                    VideoStickerItemInfo item = group.items.get(j);
                    if (item.q) {
                        // A player whose setDataSource or prepare throws is released and left
                        // out of the map.
                        MediaPlayer mediaPlayer = new MediaPlayer();
                        try {
                            mediaPlayer.setDataSource(item.r);
                            mediaPlayer.prepare();
                            mediaPlayer.start();
                            mediaPlayer.pause();
                        } catch (IOException e) {
                            e.printStackTrace();
                            mediaPlayer.release();
                            continue;
                        }

                        musicPlayers.put(String.format("%d", item.a), mediaPlayer);
                    }
                }
            }
        }

    }

    /**
     * Stops and releases every player, then empties the map. It runs before new players are loaded
     * and again in onDestroy.
     */
    private void stopStickerMusic() {
        Set set = musicPlayers.keySet();
        Iterator it = set.iterator();
        while (it.hasNext()) {
            Object key = it.next();
            MediaPlayer player = musicPlayers.get(key);
            if (player != null) {
                player.stop();
                player.release();
            }
        }

        musicPlayers.clear();
    }

    private void stopMusicManager() {
        ProduceMusicPlayManager.getInstance(SelfiePlusApplication.context).stopMusic();
    }

    /**
     * Only a VideoStickerInfo whose baseInfo has a soundtrack plays. The track's measured duration
     * is cast to int and passed as the end of the play range, with 0 as the start.
     */
    private void playSoundtrack(TResInfo resInfo) {
        if (resInfo != null && resInfo instanceof VideoStickerInfo) {
            VideoStickerInfo item = (VideoStickerInfo) resInfo;
            if (item.baseInfo.hasSoundtrack) {
                long duration = MediaUtils.getMusicDuration(item.baseInfo.soundtrackPath);
                ProduceMusicPlayManager.getInstance(SelfiePlusApplication.context).playMusic(item.baseInfo.soundtrackPath, true,
                        ProduceMusicPlayManager.MUSICTYPE.LOCAL, 0, (int) duration);
            }
        }
    }

    /**
     * The switch button flips between video and photo mode. The filter button opens the list and
     * closes the icon bar, or closes the list when the button is already selected; showFilterList
     * and hideFilterList set that selected state, so it follows the list.
     */
    private void bindListeners() {
        cameraView.setOnTouchListener(touchListener);
        filterList.setListener(filterListener);
        switchCamButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateSwitchButton(!videoMode);
            }
        });
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!filterButton.isSelected()) {
                    showFilterList();
                    hideIconScroll();
                } else
                    hideFilterList();
            }
        });
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Sets the capture state first, then the preview ratio. Photo states use Ratio_none, and every
     * other state uses getPreviewRatio, which is 4:3. It does nothing before bindViews has found
     * the camera view.
     */
    public void initPreview(int width, int height, EnumCameraCaptureState captureState) {
        if (cameraView == null)
            return;
        cameraView.setCaptureState(captureState);
        if (captureState == EnumCameraCaptureState.STATE_TAKE_PHOTO || captureState == EnumCameraCaptureState.STATE_CONTINUOUS_PHOTO) {
            cameraView.setPreviewRatio(EnumPreviewRatio.Ratio_none);
            cameraView.initCameraPreviewSize(width, height);
        } else {
            EnumPreviewRatio ratio = getPreviewRatio();

            cameraView.setPreviewRatio(ratio);
            cameraView.initCameraPreviewSize(width, height);
        }

    }

    /**
     * The indicator blinks by fading from 1 to 0 over 500 ms and back, repeating until hideFocus
     * or the autofocus stop clears the animation. Only manual focus moves it; autofocus leaves it
     * where it is.
     */
    private void showFocusAt(float x, float y, boolean isAutoFocus) {
        focusImage.setVisibility(View.VISIBLE);
        Animation aphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        aphaAnimation.setDuration(500);
        aphaAnimation.setInterpolator(new LinearInterpolator());
        aphaAnimation.setRepeatCount(Animation.INFINITE);
        aphaAnimation.setRepeatMode(Animation.REVERSE);
        focusImage.startAnimation(aphaAnimation);

        if (!isAutoFocus) {
            focusImage.setX(x);
            focusImage.setY(y);
        }

    }

    public void hideFocus() {
        focusImage.setVisibility(View.INVISIBLE);
        focusImage.clearAnimation();
    }

    @Override
    public void d() {

    }

    /**
     * Stops the camera preview when the camera view exists.
     */
    @Override
    public void e() {
        if (cameraView != null) {
            cameraView.stopPreview();
        }
    }

    /**
     * The work is posted to the UI thread: the bitmap is recomposed with the watermark and saved.
     * The result path always goes to ImageSaver.scanFile, but the host is told only on success
     * with a non-null path. The progress dialog from onCaptureClicked is dismissed either way.
     */
    @Override
    public void a(Bitmap bitmap) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Bitmap bmp = composeWatermark(bitmap);
                    ImageSaver.saveBitmap(bmp, getActivity(),
                            new ImageSaver.SaveCallback() {
                                @Override
                                public void onSaved(boolean success, String path) {
                                    ImageSaver.scanFile(path, SelfiePlusApplication.context);
                                    if (success && path != null && callback != null) {
                                        callback.onImageSaved(path);
                                    }
                                    dismissProgress();
                                }
                            });

                }
            });
        }
    }

    /**
     * Removes what could outlive the view: the progress and alert dialogs, pending sticker
     * downloads, and both music sources.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissProgress();
        StickerDownloader.getInstance().cancelAll();
        stopMusicManager();
        stopStickerMusic();
        dismissAlert();
    }

    /**
     * isResumed is cleared before stopEncoding. That way, when a running recorder is stopped,
     * onRecordFinished sees the paused state and deletes the file instead of reporting it.
     */
    @Override
    public void onPause() {
        super.onPause();
        unregisterLightSensor();
        isResumed = false;
        if (cameraView != null) {
            cameraView.pauseAll();
        }
        ProduceMusicPlayManager.getInstance(SelfiePlusApplication.context).pauseMusic();
        if (stopEncoding()) onRecordFinished(false);

    }

    /**
     * Display orientation is set for the current camera before the preview restarts. The capture
     * button and the taking-photo flag are reset because a pause may have cut a capture short, and
     * the last flash index is applied again.
     */
    @Override
    public void onResume() {
        cameraView.setCamDisplayOrientation(CameraUtils.getDisplayOrientation(getActivity(),
                cameraView.isFrontFacing()));
        super.onResume();
        registerLightSensor();
        captureButton.resetButton();
        isResumed = true;
        cameraView.setEnableWaterMark(true);
        cameraView.setUseVideoSticker(useVideoSticker);
        cameraView.resumeAll();
        cameraView.startPreview();
        cameraView.setIsTakingPhoto(false);
        updateFlashMode(flashIndex);
        ProduceMusicPlayManager.getInstance(SelfiePlusApplication.context).resumeMusic();
    }

    private void startContinuousRecord() {
        // Without a confirmed microphone the record attempt is dropped and the button reset. The
        // permission grant callback probes the microphone again, and the user must tap again.
        if (!audioAvailable) {
            PermissionHelper.showAudioPermissionDialog(getActivity(), new PermissionCallbacks.PermissionListener() {
                @Override
                public void onGranted() {
                    checkAudioAvailable(recordHandler);
                }
            });
            captureButton.resetButton();
            return;
        }
        // The file goes in the app's video directory under a timestamped name. The start time is
        // taken before encoding, so stopRecording measures the press from this point.
        recordPath = (new File(StorageHelper.getVideoDir(SelfiePlusApplication.context).toString(),
                newVideoFileName())).toString();
        recordStartTime = System.nanoTime();
        recordCancelled = false;
        EnumRecordResult ret = startEncoding(recordPath);
        // Only success moves the camera view into the recording state and starts the one-second
        // timer. The timer's first tick runs at once, so elapsedSeconds is already 1 right after
        // the start. On failure, the prepare state stays as it is.
        switch (ret) {
            case RESULT_SUCCESS:
                cameraView.setCaptureState(EnumCameraCaptureState.STATE_CONTINOUS_RECORD);
                logCaptureState(EnumCameraCaptureState.STATE_CONTINOUS_RECORD);
                recordTimer = new Timer();
                recordTask = new RecordTimerTask();
                recordTimer.schedule(recordTask, 0, 1000);
                break;
            case RESULT_FAIL_PERMISSION_DENY:
            case RESULT_FAIL_NOT_PREPARE:
            case RESULT_FAIL_UNKOWN:
                break;
        }
    }

    /**
     * Cancels both the timer and its task and resets the count. With nothing running, it only
     * resets the count.
     */
    private void stopRecordTimer() {
        if (recordTimer != null) {
            recordTimer.cancel();
            recordTimer = null;
        }
        if (recordTask != null) {
            recordTask.cancel();
            recordTask = null;
        }
        elapsedSeconds = 0;
    }

    /**
     * A press shorter than 0.5 s (500,000,000 ns, which still fits in an int) counts as cancelled.
     * For example, a 300 ms press sets recordCancelled, and onRecordFinished deletes the file and
     * restores the prepare state. For a longer press, onRecordFinished runs while the view is
     * still in the recording state, so the file is reported; only after that is the prepare state
     * set and the file scanned.
     */
    private void stopRecording() {
        long timestamp = System.nanoTime();
        if (timestamp - recordStartTime < 500 * 1000 * 1000) {
            recordCancelled = true;
            if (stopEncoding()) onRecordFinished(false);
        } else {
            if (stopEncoding()) onRecordFinished(false);
            cameraView.setCaptureState(EnumCameraCaptureState.STATE_PREPARE_CONTINOUS_RECORD);
            logCaptureState(EnumCameraCaptureState.STATE_PREPARE_CONTINOUS_RECORD);

            ImageSaver.scanFile(recordPath, SelfiePlusApplication.context);
        }
    }

    /**
     * Uses a Handler on the calling thread to start the microphone probe one second later.
     */
    private void checkAudioDelayed() {
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                checkAudioAvailable(recordHandler);
            }
        }, 1000);
    }

    // Probes the microphone on a background thread and posts the result as message 3.
    private boolean checkAudioAvailable(final RecordHandler recordHandler) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                AudioRecord audioRecord = null;

                for (int source : AUDIO_SOURCES) {
                    try {
                        // Opens 44.1 kHz mono 16-bit input with a 25,600-byte buffer. A source
                        // that throws, or fails to initialise and is released, is skipped, and the
                        // next one is tried.
                        audioRecord = new AudioRecord(source, 44100, AudioFormat.CHANNEL_IN_MONO,
                                AudioFormat.ENCODING_PCM_16BIT, 25600);
                        if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                            audioRecord.release();
                            audioRecord = null;
                        }
                    } catch (Exception e) {
                        audioRecord = null;
                    }
                    if (audioRecord != null) {
                        break;
                    }
                }

                // No source worked, so false is reported and nothing needs releasing.
                if (audioRecord == null) {
                    if (recordHandler != null) {
                        recordHandler.sendMessage(recordHandler.obtainMessage(3, Boolean.valueOf(false)));
                    }
                    return;
                }

                // Reads one 1024-byte chunk. AudioRecord.read returns a negative error code on
                // failure, so a negative count reports the microphone unusable; any count of zero
                // or more counts as available.
                boolean hasAudio = true;
                try {
                    int num = 1024;
                    ByteBuffer buf = ByteBuffer.allocateDirect(num);
                    audioRecord.startRecording();
                    try {
                        buf.clear();
                        int readBytes = audioRecord.read(buf, num);
                        if (readBytes < 0) {
                            hasAudio = false;
                        }
                    } finally {
                        buf.clear();
                        audioRecord.stop();
                    }
                } catch (Exception e) {
                    hasAudio = false;
                } finally {
                    audioRecord.release();
                    if (recordHandler != null) {
                        recordHandler.sendMessage(recordHandler.obtainMessage(3, Boolean.valueOf(hasAudio)));
                    }
                }
            }
        }).start();
        // Always returns true; the real result reaches the fragment only through message 3.
        return true;
    }

    /**
     * Handles messages on the thread that created it in initCamera. Message 1 comes from
     * RecordTimerTask each second and is formatted with formatDuration. Message 3 carries the
     * microphone probe result as a Boolean and sets audioAvailable.
     */
    public class RecordHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String timeString = formatDuration(elapsedSeconds);
                    break;
                case 3:
                    audioAvailable = (Boolean) msg.obj;
                    break;
            }
        }
    }

    /**
     * Re-enables recording first, even when the rest is skipped. It acts only in the two recording
     * states, and with isCancelled true it only stops the timer. Otherwise, a file from a short
     * press or a paused screen is deleted, scanned, and the state returns to prepare. A normal
     * finish is reported to the host and logged with the current sticker's resId, or 0 when no
     * sticker is current.
     */
    public void onRecordFinished(boolean isCancelled) {
        canRecord = true;
        if (skipNextResume) {
            skipNextResume = false;
            return;
        }
        EnumCameraCaptureState captureState = cameraView.getCaptureState();
        if (captureState == EnumCameraCaptureState.STATE_CONTINOUS_RECORD
                || captureState == EnumCameraCaptureState.STATE_PREPARE_CONTINOUS_RECORD) {
            stopRecordTimer();
            if (!isCancelled) {
                if (recordCancelled || !isResumed) {
                    deleteRecursive(new File(recordPath));

                    ImageSaver.scanFile(recordPath, SelfiePlusApplication.context);
                    cameraView.setCaptureState(EnumCameraCaptureState.STATE_PREPARE_CONTINOUS_RECORD);
                    logCaptureState(EnumCameraCaptureState.STATE_PREPARE_CONTINOUS_RECORD);
                    return;
                }

                if (callback != null) {
                    callback.onVideoSaved(recordPath);
                }

                // The analytics parameter key is the UI language, "Chinese" or "English", and the
                // value names the sticker.
                String language = "Chinese";
                if (!DensityUtils.isChinese())
                    language = "English";
                if (currentSticker != null) {
                    AdManager.trackScreen(SelfiePlusApplication.context, "VideostickerSave", "videosticker_" + currentSticker.resId);

                    Map<String, String> params = new HashMap<>();
                    params.put(language, "videosticker_" + currentSticker.resId);
                    StaticFlurryEvent.logEvent("Videosticker_Playvideo", params);
                } else {
                    AdManager.trackScreen(SelfiePlusApplication.context, "VideostickerSave", "videosticker_" + 0);

                    Map<String, String> params = new HashMap<>();
                    params.put(language, "videosticker_" + 0);
                    StaticFlurryEvent.logEvent("Videosticker_Playvideo", params);
                }
            }
        }
    }

    /**
     * Returns RESULT_FAIL_NOT_PREPARE while a recorder exists or canRecord is false. canRecord is
     * cleared right after the recorder is built and before the encoders, so a repeat call during
     * setup is refused. The two encoders are built with the recorder and not stored in this class.
     * A denied permission, or an IOException from construction, prepare or start, tears down
     * through stopEncoding and sets canRecord again.
     */
    protected EnumRecordResult startEncoding(String path) {
        EnumRecordResult result = EnumRecordResult.RESULT_FAIL_UNKOWN;
        if (recorder == null && canRecord) {
            try {
                recorder = new VideoRecorder(path, recordConfig);
                canRecord = false;
                new VideoEncoder(recorder, encoderListener, cameraView.mVideoHeight, cameraView.mVideoWidth, true, recordConfig);
                new AudioEncoder(recorder, encoderListener, this);
                if (!recorder.hasPermission()) {
                    result = EnumRecordResult.RESULT_FAIL_PERMISSION_DENY;
                } else {
                    recorder.prepare();
                    recorder.startRecording();
                    recorder.startEncoders();
                    result = EnumRecordResult.RESULT_SUCCESS;
                }
            } catch (IOException e) {
                result = EnumRecordResult.RESULT_FAIL_UNKOWN;
            }
            if (result != EnumRecordResult.RESULT_SUCCESS) {
                stopEncoding();
                canRecord = true;
            }
        } else {
            result = EnumRecordResult.RESULT_FAIL_NOT_PREPARE;
        }
        return result;
    }

    /**
     * Returns true only if a recorder existed and stopRecording returned normally; callers run
     * onRecordFinished only in that case. If stopRecording throws, the exception is dropped, the
     * recorder stays set and false is returned.
     */
    protected boolean stopEncoding() {
        boolean ret = false;
        try {
            if (recorder != null) {
                recorder.stopRecording();
                recorder = null;
                ret = true;
            }
        } catch (Exception e) {
        }
        return ret;
    }

    @Override
    public void onRecordingUpdate() {
    }

    @Override
    public void a() {
    }

    @Override
    public void b() {
    }

    /**
     * The work is queued to the camera view rather than run on the caller, so eglGetCurrentContext
     * is read on the thread that runs queued events. Under a lock on the renderer, a non-null
     * encoder first receives that context together with render.k(), and is then stored in
     * render.X; null only clears render.X.
     */
    public void setEncoderOnRender(VideoEncoder encoder) {
        BaseVideoRender render = (BaseVideoRender) cameraView.getRender();
        cameraView.queueEvent(new Runnable() {
            @Override
            @SuppressLint("NewApi")
            public void run() {
                synchronized (render) {
                    if (encoder != null) {
                        encoder.setEglContext(EGL14.eglGetCurrentContext(), render.k());
                    }
                    render.X = encoder;
                }
            }
        });
    }

    /**
     * Clears the icon bar's busy flag that applySticker set. It is posted to the UI thread and
     * skipped once the fragment is detached.
     */
    @Override
    public void c() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    iconScrollView.setIsSetting(false);
                }
            });
        }
    }

    /**
     * Outcomes of startEncoding; startContinuousRecord changes state only on RESULT_SUCCESS.
     */
    public enum EnumRecordResult {
        RESULT_SUCCESS,
        RESULT_FAIL_NOT_PREPARE,
        RESULT_FAIL_PERMISSION_DENY,
        RESULT_FAIL_UNKOWN,
    }

    /**
     * Always 4:3; initPreview uses it for every state other than the two photo states.
     */
    public EnumPreviewRatio getPreviewRatio() {

        return EnumPreviewRatio.Ratio_four2three;
    }

    /**
     * Front camera: the flash button is hidden with the off icon, and the camera's flash is left
     * alone. Back camera: the mode string at flashIndex picks both the icon and the camera flash,
     * and "torch" shares the on icon. An index at or past the list size, or a string other than
     * the four listed, changes nothing.
     */
    public void updateFlashMode(int flashIndex) {
        ArrayList<String> flashlightList = cameraView.getFlashLightList();
        if (cameraView.isFrontFacing()) {
            topContainer.setFlashState(View.GONE, R.drawable.btn_cameraflash_off_l);
        } else if (!cameraView.isFrontFacing() && flashIndex < flashlightList.size()) {
            if (flashlightList.get(flashIndex).equals("auto")) {
                topContainer.setFlashState(View.VISIBLE, R.drawable.btn_cameraflash_auto_l);
                cameraView.setCameraFlashlight("auto");
            }
            if (flashlightList.get(flashIndex).equals("off")) {
                topContainer.setFlashState(View.VISIBLE, R.drawable.btn_cameraflash_off_l);
                cameraView.setCameraFlashlight("off");
            }
            if (flashlightList.get(flashIndex).equals("on")) {
                topContainer.setFlashState(View.VISIBLE, R.drawable.btn_cameraflash_on_l);
                cameraView.setCameraFlashlight("on");
            }

            if (flashlightList.get(flashIndex).equals("torch")) {
                topContainer.setFlashState(View.VISIBLE, R.drawable.btn_cameraflash_on_l);
                cameraView.setCameraFlashlight("torch");
            }
        }
    }

    private void logCaptureState(EnumCameraCaptureState state) {
        state.ordinal();
    }

    /**
     * Sizes the preview, the bottom bar, the capture area, the filter area and the label on the
     * first global layout, then removes itself. If the camera preview size is still 0 at that
     * point, the sizing block is skipped and not retried here. The filter list setup at the end
     * runs in both cases.
     */
    private void setupLayoutListener() {
        videoLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                int dstH = getResources().getDisplayMetrics().heightPixels;
                int dstW = getResources().getDisplayMetrics().widthPixels;

                if (!sdkSupported) {
                    videoLayout.setVisibility(View.GONE);
                    typeScrollView.setVisibility(View.GONE);
                }

                // The bottom bar starts at 111 dp. base is the height left for the preview, with
                // both the top menu and the navigation bar counted as 0.
                int takingBarH = DensityUtils.dpToPx(SelfiePlusApplication.context, 111);
                FrameLayout.LayoutParams rp = (FrameLayout.LayoutParams) previewContainer.getLayoutParams();
                LinearLayout.LayoutParams bp = (LinearLayout.LayoutParams) videoLayout.getLayoutParams();
                int cx = cameraView.getPreviewWidth();
                int cy = cameraView.getPreviewHeight();

                if (cx != 0 && cy != 0) {
                    int srcW = getResources().getDisplayMetrics().widthPixels;
                    int srcH = getResources().getDisplayMetrics().heightPixels;
                    int topMenuH = 0;
                    int navBarH = 0;
                    int base = srcH - takingBarH - topMenuH - navBarH;
                    int top = 0, left = 0;
                    float vr = (float) srcW / (float) base;
                    float dr = (float) cy / (float) cx;

                    // Example with a 1080×1920 screen at 3 px/dp: takingBarH = 333, base = 1587,
                    // vr ≈ 0.68. With cx 1280 and cy 960, dr = 0.75 > vr, so the preview takes the
                    // full width, dstH = 1080·1280/960 = 1440, and the bar grows to 1920 − 1440 =
                    // 480.
                    if (vr < dr) {
                        top = 0;
                        left = 0;
                        dstW = srcW;
                        dstH = (int) ((float) srcW * (float) cx / (float) cy);
                        takingBarH = srcH - dstH - topMenuH - navBarH;
                    } else {
                        dstH = base;
                        dstW = (int) ((float) base * (float) cy / (float) cx);
                        int lx = srcW - dstW;
                        top = 0;
                        left = lx / 2;
                    }

                    rp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                    rp.leftMargin = left;
                    rp.topMargin = top;
                    rp.height = dstH;
                    rp.width = dstW;
                    rp.gravity = Gravity.TOP;
                    previewContainer.setLayoutParams(rp);
                    surfaceContainerWidth = dstW;
                    surfaceContainerHeight = dstH;

                    bp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                    bp.leftMargin = 0;
                    bp.bottomMargin = 0;
                    bp.height = takingBarH;
                    bp.width = srcW;
                    bp.gravity = Gravity.BOTTOM;
                    videoLayout.setLayoutParams(bp);

                    // The capture container matches the bottom bar's width and final height.
                    FrameLayout.LayoutParams ep = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                    ep.leftMargin = 0;
                    ep.gravity = Gravity.BOTTOM;
                    ep.width = srcW;
                    ep.height = takingBarH;
                    ep.bottomMargin = 0;
                    captureContainer.setLayoutParams(ep);

                    // The filter tool area is 73 dp tall, and its bottom margin of takingBarH
                    // places it directly above the bottom bar.
                    ep = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                    ep.leftMargin = 0;
                    ep.gravity = Gravity.BOTTOM;
                    ep.width = srcW;
                    ep.height = DensityUtils.dpToPx(SelfiePlusApplication.context, 73);
                    ep.bottomMargin = 0 + takingBarH;
                    filterToolContainer.setLayoutParams(ep);

                    FrameLayout.LayoutParams tep = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                            LayoutParams.WRAP_CONTENT);
                    tep.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                    // The label's top edge sits at half of the preview height.
                    tep.topMargin = dstH / 2;
                    labelView.setLayoutParams(tep);

                    // The host gets the final preview size in pixels.
                    if (callback != null) {
                        callback.onPreviewSizeChanged(dstW, dstH);
                    }
                    Log.e("VideoStickerFragment", "srcH=" + srcH + ", srcW=" + srcW);
                    Log.e("VideoStickerFragment", "mCameraPreviewWidth=" + cx + ", mCameraPreviewHeight=" + cy);
                    Log.e("VideoStickerFragment", "mSurfaceContainerWidth=" + surfaceContainerWidth + ", mSurfaceContainerHeight="
                            + surfaceContainerHeight);
                    Log.e("VideoStickerFragment", "surfaceH=" + dstH + ", takingBarH=" + takingBarH);
                }

                // Restores the filter stored by onFilterTypeSelected, defaulting to
                // R.string.origin.
                filterName = PermissionUtil.get(PermissionUtil.KEY_VIDEO_FILTER, SelfiePlusApplication.context, SelfiePlusApplication.context.getResources().getString(R.string.origin));
                filterList.setFilterSelected(filterName);

                // Parks the filter list 73 dp tall at a −55 dp bottom margin and makes it
                // invisible, the same place hideFilterList leaves it, so showFilterList's slide
                // starts from there.
                FrameLayout.LayoutParams rpx = (LayoutParams) filterList.getLayoutParams();
                rpx.gravity = Gravity.BOTTOM;
                rpx.bottomMargin = -DensityUtils.dpToPx(SelfiePlusApplication.context, 55);
                rpx.height = DensityUtils.dpToPx(SelfiePlusApplication.context, 73);
                filterList.setLayoutParams(rpx);
                animating = false;
                filterList.setVisibility(View.INVISIBLE);
                // removeOnGlobalLayoutListener exists from API 16; older versions use the
                // deprecated name.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    videoLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    videoLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
    }

    private static final String currentTimestamp() {
        GregorianCalendar cal = new GregorianCalendar();
        return DATE_FORMAT.format(cal.getTime());
    }

    /**
     * The name is a fixed prefix, the DATE_FORMAT timestamp and ".mp4". Two recordings started
     * within the same second get the same name.
     */
    private static final String newVideoFileName() {
        return "FOTORUS-" + currentTimestamp() + ".mp4";
    }

    /**
     * Files are deleted directly. Directories have their children deleted first, because
     * File.delete fails on a non-empty directory. A missing path is left alone.
     */
    public void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.exists()) {
            if (fileOrDirectory.isFile()) {
                fileOrDirectory.delete();
            } else if (fileOrDirectory.isDirectory()) {
                for (File child : fileOrDirectory.listFiles()) {
                    deleteRecursive(child);
                }
            }
            fileOrDirectory.delete();
        }
    }

    /**
     * Caps at 3599 s and formats as two-digit minutes and seconds. Examples: 65 gives "01:05", 754
     * gives "12:34", and 3725 is capped to 3599, which gives "59:59".
     */
    private String formatDuration(int duration) {
        if (duration > 3599)
            duration = 3599;
        int min = duration / 60;
        int sec = duration % 60;
        String timeString = (min < 10 ? String.format("0%d", min) : String.format("%d", min)) + ":"
                + (sec < 10 ? String.format("0%d", sec) : String.format("%d", sec));
        return timeString;
    }

    /**
     * Only the current sticker is re-applied, re-fetched from the manager, and only for it is the
     * download progress dialog dismissed. Every call updates the icon bar entry for the id.
     */
    public void updateStickerById(int stickerId, boolean needLoad) {
        if (currentSticker != null && stickerId == currentSticker.resId) {
            dismissProgress();
            currentSticker = StickerManager.getInstance().findById(stickerId);
            showSticker(currentSticker);
        }
        iconScrollView.updateScrollViewByResId(stickerId, needLoad);
    }

    /**
     * The label shows the text until the animation from R.anim.anim_videosticker_showlabel ends,
     * then goes GONE. A new call replaces the text and restarts the animation.
     */
    public void showLabel(String effectID) {
        labelView.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_videosticker_showlabel);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                labelView.setVisibility(View.GONE);
            }
        });
        labelView.setText(effectID);
        labelView.startAnimation(animation);
    }

    /**
     * PICK_IMAGE results go to the host as a picked image at filter level 0.7 and are not decoded
     * here; a PICK_IMAGE result without data does nothing. Other request codes decode the returned
     * image and hand it to an ImageTask whose callbacks are empty. Any throwable along the way is
     * logged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case PICK_IMAGE:
                if (data != null) {
                    Uri selectedImage = data.getData();
                    callback.onImageReady(ActivityCameraNew.EnumTakePhotoState.CAPTURE_TIEZHI, filterName, 0.7f, selectedImage.toString(),
                            true, false);
                }
                return;
        }

        if (data == null)
            return;

        if (getActivity() == null)
            return;

        Uri targetUri = data.getData();
        if (targetUri == null)
            return;

        try {
            Bitmap bmp = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(),
                    targetUri);
            ImageTask imageTask = new ImageTask(bmp);
            imageTask.setCallback(new ImageTask.Callback() {
                @Override
                public void onProgress(int progress) {

                }

                @Override
                public void onComplete(Bitmap bitmap, int ret) {

                }

                @Override
                public void onError(Exception e) {

                }
            });
            imageTask.execute(SelfiePlusApplication.context);
        } catch (Throwable t) {
            StaticFlurryEvent.logException(t);
            t.printStackTrace();
        }
    }

    private void dismissAlert() {
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
    }

    /**
     * An empty hint shows R.string.processing_tip with no tip flag, and a non-empty hint is shown
     * as a tip. Any open dialog is dismissed first, so only one is tracked, and cancelling clears
     * the field through dismissProgress.
     */
    public void showProgress(final boolean backcancel, String hint) {
        if (getActivity() == null) {
            return;
        }
        String showText = getResources().getString(R.string.processing_tip);
        boolean hasTip = false;
        if (!hint.equals("")) {
            showText = hint;
            hasTip = true;
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        progressDialog = LoadingDialog.show(getActivity(), showText, true, backcancel, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dismissProgress();
            }
        }, hasTip);
    }

    public void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Hides the fill light on the UI thread, then saves the photo data to a temp path. With no
     * temp path, it shows a toast and restarts the preview. Otherwise the preview stops and a
     * progress dialog shows while BeautyManager saves. On success the host gets the file URI with
     * level 0.6 and the camera facing. If saveImage returns false, the preview restarts at once.
     */
    @Override
    public void a(final byte[] data) {
        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                lightFillView.setVisibility(View.INVISIBLE);
            }
        });
        String path = TempFileHelper.getTempFilePath(SelfiePlusApplication.context, "camphoto.bat");
        if (path == null) {
            Toast.makeText(SelfiePlusApplication.context, "no sdcard!", Toast.LENGTH_SHORT).show();
            restartPreview();
            return;
        }


        Uri sourceUri = Uri.fromFile(new File(path));
        final String uri = sourceUri.toString();

        cameraView.stopPreview();
        showProgress(false, "");
        BeautyManager.SaveCallback callback = new BeautyManager.SaveCallback() {
            @Override
            public void onSaved() {
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        // The local variable named callback hides the field, so the host is
                        // reached through VideoStickerFragment.this.
                        if (VideoStickerFragment.this.callback != null) {
                            VideoStickerFragment.this.callback.onImageReady(ActivityCameraNew.EnumTakePhotoState.CAPTURE_TIEZHI, filterName, 0.6f, uri,
                                    cameraView.isFrontFacing(), true);
                        }
                        dismissProgress();
                    }
                });
            }

            @Override
            public void onSaveFailed() {
            }
        };

        if (!BeautyManager.getInstance().saveImage(data, path, callback)) {
            restartPreview();
        }
    }

    /**
     * Applies only to the front camera. Flash index 2 always shows the white fill view and sets
     * window brightness to 1.0. Index 0 does so only when the last reading is below 10 lux: 4 lux
     * fills, 50 lux does not. Any other index hides the view.
     */
    @Override
    public void a(boolean needFillLight) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (cameraView.isFrontFacing()) {
                    if (flashIndex == 2) {
                        lightFillView.setVisibility(View.VISIBLE);
                        WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
                        params.screenBrightness = 255.0f / 255.0f;
                        getActivity().getWindow().setAttributes(params);

                    } else if (flashIndex == 0) {
                        if (lightLevel < 10.0f) {
                            lightFillView.setVisibility(View.VISIBLE);
                            WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
                            params.screenBrightness = 255.0f / 255.0f;
                            getActivity().getWindow().setAttributes(params);

                        } else {
                            lightFillView.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        lightFillView.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Runs on every resume. On a device with no light sensor, no listener is registered and
     * lightLevel stays at its default of 0, so the auto flash case in a(boolean) always fills.
     */
    private void registerLightSensor() {
        sensorManager = (SensorManager) getActivity().getSystemService(Activity.SENSOR_SERVICE);
        lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);

        if (lightSensor == null)
            return;

        Log.e("VideoStickerFragment", "light sensor maximum = " + lightSensor.getMaximumRange());
        eventListener = new SensorEventListener() {

            @Override
            public void onSensorChanged(SensorEvent event) {
                lightLevel = event.values[0];
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
                Log.e("VideoStickerFragment", "accuracy = " + accuracy);
            }
        };

        sensorManager.registerListener(eventListener, lightSensor, SensorManager.SENSOR_DELAY_UI);
    }

    /**
     * Skipped when no sensor or no listener was set up.
     */
    private void unregisterLightSensor() {
        if (eventListener != null && lightSensor != null) {
            sensorManager.unregisterListener(eventListener, lightSensor);
        }
    }

    /**
     * Posted to the UI thread. If there is no camera, the activity finishes instead. Otherwise the
     * preview restarts, the fill light and the taking-photo state are reset, and the dialog
     * closes.
     */
    private void restartPreview() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (cameraView.getCamera() == null) {
                    getActivity().finish();
                    return;
                }
                cameraView.startPreview();
                lightFillView.setVisibility(View.INVISIBLE);
                resetPhotoState();
                dismissProgress();
            }
        });
    }

    private void resetPhotoState() {
        cameraView.setIsTakingPhoto(false);
        touchFocusContainer.setVisibility(View.INVISIBLE);

    }

    SensorEventListener eventListener;

    /**
     * Shows at most one dialog: while tipDialog is set, later calls only log the event. Both
     * buttons dismiss the dialog and clear the field, and the positive button also logs and opens
     * the download.
     */
    public void showAdDialog(final VideoStickerInfo info) {
        StaticFlurryEvent.logEvent("MagADBtnToPIPShow");
        if (tipDialog == null) {
            if (getActivity() == null)
                return;
            tipDialog = new SimpleDialogFragment();
            tipDialog.setTitleHidden(true);
            tipDialog.setCancelText("Cancel");
            tipDialog.setDownloadText("Get");
            tipDialog.setTitle(getResources().getString(R.string.tip));
            tipDialog.setMessage("Download FaceSwap to get more effects.");
            tipDialog.setListener(new SimpleDialogFragment.DialogListener() {

                @Override
                public void onPositiveClick() {
                    if (tipDialog != null) {
                        tipDialog.dismiss();
                        tipDialog = null;
                    }
                    StaticFlurryEvent.logEvent("MagADBtnToWantuDownload");
                    openDownload(info);
                }

                @Override
                public void onNegativeClick() {
                    if (tipDialog != null) {
                        tipDialog.dismiss();
                        tipDialog = null;
                    }
                }
            });
            tipDialog.show(getActivity().getSupportFragmentManager(), "VideoStickerFragment");
        }
    }

    /**
     * A non-empty dlUrl opens in the in-app browser through the webUriString extra. A null or
     * empty dlUrl passes schemeUrl to AppPackages.openStore instead.
     */
    public void openDownload(VideoStickerInfo item) {
        if (item.dlUrl != null && !item.dlUrl.equals("")) {
            Intent intent = new Intent(getActivity(), TWebBrowActivity.class);
            intent.putExtra("webUriString", item.dlUrl);
            getActivity().startActivity(intent);
        } else {
            AppPackages.openStore(getActivity(), item.schemeUrl);
        }

    }

    /**
     * Fits the photo's aspect ratio into the screen minus 160 dp. Example: a 1080×1920 screen at 3
     * px/dp gives maxW 1080, maxH 1440 and stageRatio 0.75. A 720×1280 photo (ratio 0.5625) is
     * narrower than that, so the output is 810×1440.
     */
    public Bitmap composeWatermark(Bitmap photoBitmap) {
        float ratio = (float) photoBitmap.getWidth() / (float) photoBitmap.getHeight();
        float maxW = DensityUtils.getScreenWidth(SelfiePlusApplication.context);
        float maxH = DensityUtils.getScreenHeight(SelfiePlusApplication.context) - DensityUtils.dpToPx(SelfiePlusApplication.context, 160);
        float stageRatio = maxW / maxH;
        float width = 0.0f;
        float height = 0.0f;
        if (ratio < stageRatio) {
            width = maxH * ratio;
            height = maxH;
        } else {
            width = maxW;
            height = maxW / ratio;
        }

        FrameLayout.LayoutParams js = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        js.gravity = Gravity.CENTER;
        js.bottomMargin = DensityUtils.dpToPx(SelfiePlusApplication.context, 90);
        js.width = (int) width;
        js.height = (int) height;

        Bitmap waterMark = BitmapFactory.decodeResource(getResources(), R.drawable.maxaura);
        int watermarkWidth = (int) (waterMark.getWidth() * 0.7f);
        int watermarkHeight = (int) (waterMark.getHeight() * 0.7f);
        // The scale is the shorter output side over 2000. For 810×1440 it is 0.405, so a 400×100
        // mark, first cut to 70% (280×70), becomes 113×28.
        double scale = width / 2000.0f;
        if (width > height) {
            scale = height / 2000.0f;
        }

        watermarkWidth = (int) (watermarkWidth * scale);
        watermarkHeight = (int) (watermarkHeight * scale);
        int watermarkX = (int) width - watermarkWidth;
        int watermarkY = 0;

        // The mark sits flush with the bottom-right corner; in the example, dst spans 697..810
        // across and 1412..1440 down.
        RectF dst = new RectF();
        dst.left = watermarkX;
        dst.top = height - watermarkHeight - watermarkY;
        dst.bottom = height - watermarkY;
        dst.right = watermarkX + watermarkWidth;
        Rect src = new Rect(0, 0, waterMark.getWidth(), waterMark.getHeight());

        // Clamps the mark's rectangle to the output bounds.
        if (dst.left > width)
            dst.left = width - 1;
        if (dst.right > width)
            dst.right = width;
        if (dst.top > height)
            dst.top = height - 1;
        if (dst.bottom > height)
            dst.bottom = height;

        FrameLayout.LayoutParams ws = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        ws.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        ws.width = (int) dst.width();
        ws.height = (int) dst.height();
        ws.bottomMargin = 0;
        ws.rightMargin = 0;

        // The photo is drawn at its own pixel size from the top-left corner of the new bitmap, and
        // the mark is drawn over it.
        Bitmap bmp = Bitmap.createBitmap((int) width, (int) height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.drawBitmap(photoBitmap, 0, 0, null);
        canvas.drawBitmap(waterMark, src, dst, null);
        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();

        return bmp;
    }

    /**
     * Runs on the Timer's own thread. It only increments the counter and posts message 1, so the
     * handling happens on the handler's thread.
     */
    class RecordTimerTask extends TimerTask {
        @Override
        public void run() {
            elapsedSeconds++;
            if (recordHandler != null)
                recordHandler.sendEmptyMessage(1);
        }
    }
}
