/*
 * Shows a captured photo with a chosen filter laid over it and lets the user swipe between
 * filters, hold to compare with the original, and save or share the result. onCreateView reads the
 * source bitmap and beauty data from the CaptureCallback, sizes the image container to the photo's
 * aspect ratio and wires the filter list, bottom bar and touch handling. A filter choice goes to
 * applyFilter, which renders on a worker thread through GPUImage; the result arrives at
 * softHandler, which puts it into captureImageView above srcImageView. captureImageView's alpha
 * sets the filter strength seen on screen. Save and share both draw the on-screen container into a
 * new bitmap, so setCallback must come before onCreateView for any image to load.
 */
package com.garreza.filter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.garreza.ad.ApplicationState;
import com.garreza.ad.StaticFlurryEvent;
import com.evvemex.editor.you.makeup.beauty.camera.R;
import com.evvemex.editor.you.makeup.beauty.camera.application.SelfiePlusApplication;
import com.wantu.imagerender.ImageGLSurfaceView;

import java.lang.ref.WeakReference;

import jp.co.cyberagent.android.gpuimage.export.GPUImage;
import jp.co.cyberagent.android.gpuimage.grafika.filter.export.GPUImageBeautyFilterFactory;

import unnamed.AnalyticsHelper;
import unnamed.Analytics;
import unnamed.BeautyData;
import unnamed.BeautyFilter;
import unnamed.BeautyManager;
import unnamed.CaptureCallback;
import unnamed.DebugLog;
import unnamed.DensityUtils;
import unnamed.FilterItem;
import unnamed.FilterManager;
import unnamed.ImageSaver;
import unnamed.LoadingDialog;
import unnamed.PermissionUtil;
import unnamed.PrefsUtil;
import unnamed.RewardAdDialog;
import unnamed.RewardAdListener;

/**
 * The SurfaceHolder.Callback methods are empty; the fragment registers itself on glRenderView's
 * holder, and glRenderView only gets pause and resume calls.
 */
public class FilterCaptureFragment extends Fragment implements SurfaceHolder.Callback {

    private FrameLayout bottomContainer;
    SelfieFilterContainer filterContainer;
    private BottomBarView bottomBar;
    ImageView captureImageView;
    private ImageGLSurfaceView glRenderView ;

    /**
     * Set by newInstance and onFilterSelected; WeakHandler shows no rendered result while this is
     * null or empty.
     */
    String filterName = "";
    /**
     * Passed as intensity to each new filter render and used as captureImageView's alpha;
     * onFilterSelected replaces it with the item's level and the seek bar replaces it with the
     * chosen value.
     */
    float filterAlpha=0.7f;
    /**
     * Used only as the beauty level in applyBeautyLevel, never as the filter overlay's alpha.
     */
    private float defaultAlpha=0.7f;
    private BeautyData beautyProcessor;
    /**
     * Base image for every render; processImage swaps it for a mutable copy that it also hands to
     * beautyProcessor.
     */
    Bitmap sourceBitmap;
    private ImageView srcImageView;
    private FrameLayout waitingContainer;
    private FrameLayout imageContainer;
    private LoadingDialog loadingDialog;
    private CaptureCallback callback;
    private TouchGestureListener touchListener;
    private FrameLayout touchContainer;

    private boolean hasFlinged=false;
    private boolean hasTouched=false;
    private ImageView filterMark;
    private GestureDetector gestureDetector;
    /**
     * Set by a swipe or by a finger moving more than 2 dp; it stops the delayed hold-to-compare
     * and is cleared when a touch ends or a render result or failure is handled.
     */
    private boolean isFlinging=false;
    /**
     * True between ACTION_DOWN and the next action that is neither down nor move, so the 200 ms
     * compare runnable can tell whether the finger is still down.
     */
    private boolean isTouchDown=false;
    /**
     * Alpha is rounded to three decimals, e.g. 0.73456 gives Math.round(734.56) = 735, then 0.735.
     */
    public static FilterCaptureFragment newInstance(String name,float alpha) {
        FilterCaptureFragment processFragment = new FilterCaptureFragment();
        processFragment.filterName = name;
        processFragment.defaultAlpha = Math.round(alpha*1000)/1000.f;
        return processFragment;
    }

    /**
     * Must be called before onCreateView, which is the only place the callback's bitmaps and
     * beauty data are read.
     */
    public void setCallback(CaptureCallback callback) {
        this.callback = callback;
    }

    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Finds the views, loads the callback's bitmaps, connects the listeners and sizes the
     * container; later work runs from the layout listener, touch events and filter events.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_shortcut_filter, container, false);
        v.setClickable(true);
        bottomContainer = (FrameLayout) v.findViewById(R.id.bottomcontainer);
        filterContainer = (SelfieFilterContainer) v.findViewById(R.id.cam_filter_listview);
        bottomBar = (BottomBarView) v.findViewById(R.id.bottomBarView);
        captureImageView = (ImageView) v.findViewById(R.id.imageview1);
        srcImageView = (ImageView) v.findViewById(R.id.srcimageview);
        waitingContainer = (FrameLayout) v.findViewById(R.id.waittingcontainer);
        imageContainer = (FrameLayout) v.findViewById(R.id.imagecontaier);
        filterMark=(ImageView)v.findViewById(R.id.filter_mark);

        waitingContainer.setVisibility(View.GONE);
        waitingContainer.setClickable(true);
        captureImageView.setVisibility(View.VISIBLE);
        srcImageView.setVisibility(View.VISIBLE);
        srcImageView.setClickable(false);
        captureImageView.setClickable(false);

        imageContainer.setClickable(true);
        // Same view id as imageContainer, so touches on the image container drive the compare and
        // swipe handling.
        touchContainer=(FrameLayout) v.findViewById(R.id.imagecontaier);
        if (callback != null) {
            beautyProcessor = callback.getBeautyData();
            sourceBitmap = callback.getSourceBitmap();
            // Missing data asks the host to finish, but setup below still runs, so listeners are
            // attached either way.
            if (beautyProcessor == null || sourceBitmap == null) {
                callback.onFinish();
            } else {
                captureImageView.setImageBitmap(sourceBitmap);
                srcImageView.setImageBitmap(sourceBitmap);
            }
        }

        bottomBar.setOnAcceptListener(barListener);
        filterContainer.setListener(filterListener);
        filterContainer.setFilterSeekbarIsFromCam(true);
        // Runs once after the first layout: it unregisters itself (the method was renamed at Jelly
        // Bean) before showing the bottom bar and marking filterName as selected in the list.
        captureImageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        captureImageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        captureImageView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                    bottomContainer.setVisibility(View.VISIBLE);
                    filterContainer.setFilterSelected(filterName);

                } catch (Exception e) {
                    e.printStackTrace();
                    StaticFlurryEvent.logException(e);
                }
            }
        });

        // The listener builds its own GestureDetector, which is the one onTouch feeds every event
        // to.
        touchListener =new TouchGestureListener(SelfiePlusApplication.context);
        touchContainer.setOnTouchListener(touchListener);
        glRenderView=(ImageGLSurfaceView) v.findViewById(R.id.gl_render_view);
        glRenderView.setVisibility(View.VISIBLE);
        glRenderView.getHolder().addCallback(this);
        gestureDetector=new GestureDetector(getActivity(),touchListener);
        // Shown with no text; the render paths in applyFilter and WeakHandler close it.
        showProgress(null);
        try{
        // The drawable here is the source bitmap set above when data loaded; a cast or null
        // failure is logged and the container keeps its layout size.
        applyFilterLayout(((BitmapDrawable)captureImageView.getDrawable()).getBitmap());
        }catch (Exception ex){
            StaticFlurryEvent.logException(ex);
        }
        return v;
    }
    /**
     * Draws the container exactly as shown (original, filtered overlay at its alpha, and the mark)
     * into an ARGB_8888 bitmap, so the output has the container's on-screen pixel size, not the
     * source's. Bitmap.createBitmap throws if the container has not been laid out and is 0 wide or
     * high.
     */
    public Bitmap captureFilteredView(){
         Bitmap bmOverlay = Bitmap.createBitmap((imageContainer.getWidth()),
                 (imageContainer.getHeight()), Bitmap.Config.ARGB_8888);
         Canvas canvas = new Canvas(bmOverlay);
         imageContainer.draw(canvas);

            return bmOverlay;
    }
    /**
     * Fits the photo into the screen width by the screen height minus 145 dp, keeping its ratio.
     * Example: a 1080x1920 screen at density 3 gives 1080x1485 (ratio 0.727); a 3000x4000 photo
     * (0.75) is wider, so height becomes 1080/0.75 = 1440; a 0.5 photo is narrower, so width
     * becomes 0.5*1485 = 742.
     */
    public void applyFilterLayout(Bitmap bitmap){

        float bmpRatio=((float)bitmap.getWidth())/bitmap.getHeight();
        float containerWidth= DensityUtils.getScreenWidth(SelfiePlusApplication.context);
        float containerHeight=DensityUtils.getScreenHeight(SelfiePlusApplication.context)- DensityUtils.dpToPx(SelfiePlusApplication.context,145);


        if(bmpRatio<containerWidth/containerHeight){
            containerWidth=bmpRatio*containerHeight;
        }
        else{
            containerHeight=containerWidth/bmpRatio;
        }
        // Centered, with a 75 dp bottom margin that lifts the image above the bottom controls.
        FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        params.gravity=Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL;
        params.bottomMargin=DensityUtils.dpToPx(SelfiePlusApplication.context,75);
        params.width=(int)containerWidth;
        params.height=(int)containerHeight;
        imageContainer.setLayoutParams(params);
        // The mark starts at 70% of its resource size and is then scaled. Example: a 400x100
        // resource gives 280x70; a 1080x1440 container gives factor 0.54, and the compound
        // assignment truncates to 151x37.
        Bitmap maxAuraBp=BitmapFactory.decodeResource(this.getResources(), R.drawable.maxaura);
        int maxAuraWidth=(int)(maxAuraBp.getWidth()*0.7f);
        int maxAuraHeight=(int)(maxAuraBp.getHeight()*0.7f);
        // scale the watermark relative to the shorter side of the image
        double scaleFactor=containerWidth/2000.f;
        if(containerWidth>containerHeight){
            scaleFactor=containerHeight/2000.f;
        }
        maxAuraWidth*=scaleFactor;
        maxAuraHeight*=scaleFactor;
        // The rectangle sits in the container's bottom-right corner; the clamps below keep its
        // edges within the container, and only its width and height reach the mark's layout.
        int markLeft=((int)containerWidth)-maxAuraWidth;
        int markRight=((int)containerWidth);
        float markTop=containerHeight-maxAuraHeight-0;
        float markBottom=containerHeight-0;
        RectF targetRect=new RectF();
        targetRect.left=markLeft;
        targetRect.top=markTop;
        targetRect.bottom=markBottom;
        targetRect.right=markRight;
        Rect dstRect=new Rect(0, 0, maxAuraBp.getWidth(), maxAuraBp.getHeight());
        if(targetRect.left>containerWidth){
            targetRect.left=containerWidth-1;
        }
        if(targetRect.right>containerWidth){
            targetRect.right=containerWidth;
        }
        if(targetRect.top>containerHeight){
            targetRect.top=containerHeight-1;
        }
        if(targetRect.bottom>containerHeight){
            targetRect.bottom=containerHeight;
        }
        FrameLayout.LayoutParams markParams=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // Gravity, not the rectangle's position, places the mark, 5 dp in from the right edge.
        markParams.gravity=Gravity.BOTTOM|Gravity.RIGHT;
        markParams.width=(int)targetRect.width();
        markParams.height=(int)targetRect.height();
        markParams.bottomMargin=0;
        markParams.rightMargin=0+ DensityUtils.dpToPx(SelfiePlusApplication.context,5);
        filterMark.setLayoutParams(markParams);
        filterMark.setImageBitmap(maxAuraBp);

    }

    BottomBarView.BottomBarListener barListener = new BottomBarView.BottomBarListener() {


        @Override
        public void onOkClick() {
            AnalyticsHelper.logEvent("CaptureFilterSelected", filterName);
            StaticFlurryEvent.logEvent(PrefsUtil.getString(SelfiePlusApplication.context, "TestFilterType", "Wu-Filters"));

            String filterType = PrefsUtil.getString(SelfiePlusApplication.context, "TestFilterType", "Wu-Filters");
            Analytics.getInstance().logEvent(SelfiePlusApplication.context, "滤镜点击", filterType, filterName);
            int skinColorIndex = beautyProcessor.getSkinIndex();
            if (PrefsUtil.getString(SelfiePlusApplication.context, "choosedSkinColor", null) == null && skinColorIndex != -1) {

                Analytics.getInstance().logEvent(SelfiePlusApplication.context, "skinColorChooseEvent", filterType, "" + skinColorIndex);
            }

            StaticFlurryEvent.logFabricEvent("SelfieTitle", "FilterCaptureBar", "FilterCaptureBar_save");
            showProgress(SelfiePlusApplication.context.getResources().getString(R.string.photo_share_save_success));
            // The save callback may arrive off the UI thread, so its UI work is posted to the
            // activity. The 500 ms sleep keeps the save message up at least that long. A failed
            // save closes the dialog, says so and does not finish.
            ImageSaver.saveBitmap(
                    captureFilteredView(), getActivity(),
                    new ImageSaver.SaveCallback() {
                        @Override
                        public void onSaved(final boolean success, final String path) {
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            if (getActivity() == null) {
                                return;
                            }
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissProgress();
                                    // A successful save with no callback only closes the dialog;
                                    // the file is scanned only when a callback will also finish.
                                    if (success && callback != null) {
                                        ImageSaver.scanFile(path, SelfiePlusApplication.context);
                                        callback.onFinish();
                                    } else if (!success) {
                                        Toast.makeText(SelfiePlusApplication.context, R.string.save_image_fail_tip, Toast.LENGTH_LONG).show();
                                    }
                                }
                            });
                        }
                    });
        }

        @Override
        public void onCancelClick() {
            StaticFlurryEvent.logFabricEvent("SelfieTitle", "FilterCaptureBar", "FilterCaptureBar_back");
            if (callback != null) {
                callback.onBack();
            }
        }

        @Override
        public void onDownClick() {
            StaticFlurryEvent.logFabricEvent("SelfieTitle", "FilterCaptureBar", "FilterCaptureBar_share");
            Bitmap bitmap = captureFilteredView();

            AnalyticsHelper.logEvent("CaptureFilterSelected", filterName);
            StaticFlurryEvent.logEvent(PrefsUtil.getString(SelfiePlusApplication.context, "TestFilterType", "Wu-Filters"));

            String filterType = PrefsUtil.getString(SelfiePlusApplication.context, "TestFilterType", "Wu-Filters");
            Analytics.getInstance().logEvent(SelfiePlusApplication.context, "\u6ee4\u955c\u70b9\u51fb", filterType, filterName);
            int skinColorIndex = beautyProcessor.getSkinIndex();
            String selectedSkinColorIndex = PrefsUtil.getString(SelfiePlusApplication.context, "choosedSkinColor", null);
            if (selectedSkinColorIndex == null) {

                if (skinColorIndex != -1) {

                    Analytics.getInstance().logEvent(SelfiePlusApplication.context, "skinColorChooseEvent", filterType, "" + skinColorIndex);
                }

            } else {

                Analytics.getInstance().logEvent(SelfiePlusApplication.context, "skinColorChooseEvent", filterType, selectedSkinColorIndex);

            }

            if (callback != null) {
                callback.onShare(bitmap);
            }
        }
    };

    /**
     * Hides the filtered overlay and shows the callback's original bitmap beneath it; it also
     * resets the shared BeautyManager instance, which showFiltered does not restore.
     */
    private void showOriginal() {
        BeautyManager.getInstance().reset();

        captureImageView.setVisibility(View.INVISIBLE);
        if (callback != null) {
            srcImageView.setImageBitmap(callback.getOriginalBitmap());
        }
    }

    /**
     * Undoes showOriginal's view changes by putting the working source back and showing the
     * overlay again.
     */
    private void showFiltered() {

        srcImageView.setImageBitmap(sourceBitmap);
        captureImageView.setVisibility(View.VISIBLE);
    }

    /**
     * Beauty stays enabled either way; without the permission every strength is zero.
     */
    private void applyBeauty() {

        if (PermissionUtil.hasPermission(PermissionUtil.PERMISSION, getActivity(), false)){
            beautyProcessor.applyBeautyParams(true, 0.5f, 0.3f, 0.3f, 0.2f, 0.2f);
        } else {
            beautyProcessor.applyBeautyParams(true, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f);
        }
        applyBeautyLevel();
    }

    private void applyBeautyLevel() {
        beautyProcessor.setBeautyLevel(defaultAlpha);
    }

    /**
     * Initializes beauty processing on a worker thread, then on the UI thread replaces
     * sourceBitmap with a mutable copy shared with the processor and renders the current filter on
     * it. Each early return or failure that has an activity closes the progress dialog.
     */
    private void processImage() {
        showProgress(null);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (getActivity() == null) {
                        return;
                    }

                    if (beautyProcessor == null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgress();
                            }
                        });
                        return;
                    }
                    beautyProcessor.init(getActivity().getAssets(), sourceBitmap);
                    applyBeauty();

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // copy with true returns a mutable bitmap, so the processor can write
                            // into it while the view shows the same object.
                            Bitmap tempBmp = sourceBitmap.copy(sourceBitmap.getConfig(), true);
                            beautyProcessor.setBitmap(tempBmp);

                            sourceBitmap = tempBmp;
                            applyFilter(sourceBitmap, filterName);

                        }
                    });
                } catch (final Exception e) {
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgress();
                            }
                        });
                    }
                    StaticFlurryEvent.logException(e);
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Public entry for hosts to rerun beauty processing and the filter render.
     */
    public void reprocess() {
        processImage();
    }

    /**
     * With no bitmap or no FilterItem for the name, the unfiltered source is shown and the swipe
     * flag cleared at once. Otherwise a worker thread builds a one-off GPUImage and a filter for
     * the item's type at the current filterAlpha.
     */
    private void applyFilter(final Bitmap currentBitmap, final String filterName) {

        final FilterItem item = FilterManager.getInstance().getFilter(filterName);
        if (currentBitmap == null || item == null) {
            isFlinging=false;
            captureImageView.setImageBitmap(sourceBitmap);
            dismissProgress();
            return;
        }
        showProgress(null);
        new Thread(new Runnable() {

            @Override
            public void run() {

                try {
                    GPUImage tempImage = new GPUImage(SelfiePlusApplication.context);
                    BeautyFilter filter = GPUImageBeautyFilterFactory.a(SelfiePlusApplication.context, item.filterType);

                    if (filter != null) {
                        filter.setIntensity(filterAlpha);
                        filter.setEnabled(false);
                        tempImage.a(filter);
                        // the filtered result is delivered to softHandler
                        tempImage.a(softHandler);
                        tempImage.a(currentBitmap);

                    } else {
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    isFlinging=false;
                                    captureImageView.setImageBitmap(sourceBitmap);
                                    dismissProgress();
                                }
                            });
                        }
                    }

                } catch (Exception e) {
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgress();
                            }
                        });
                    }
                }

            }
        }).start();

    }

    /**
     * API 16 and later take a float 0 to 1; older releases take an int 0 to 255, so 0.7 becomes
     * 178.
     */
    private void setViewAlpha(ImageView imageView, float alpha) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            imageView.setAlpha(alpha);
        } else {
            imageView.setAlpha((int) (255 * alpha));
        }
    }

    private SelfieFilterContainer.FilterListener filterListener =new SelfieFilterContainer.FilterListener(){
        @Override
        public void onFilterSelected(GPUImageBeautyFilterFactory.BEAUTYCAM_FILTER_TYPE filterType,final String filterName){
            try{
                final FilterItem item = FilterManager.getInstance().getFilter(filterName);
                DebugLog.logError("FilterCaptureFragment","setFilterName, filterName=" + filterName);
                FilterCaptureFragment.this.filterName = filterName;
                // An unknown name makes item null, so reading item.level throws. That is logged,
                // and filterName keeps the new name with no render.
                FilterCaptureFragment.this.filterAlpha = item.level;
                applyFilter(sourceBitmap, filterName);
                return;
            }catch (Exception ex){
                ex.printStackTrace();
                StaticFlurryEvent.logException(ex);
                return;
            }
        }
        @Override
        public void onLockedFilterClicked(final FilterItem item){
            final SelfieFilterContainer.FilterListener listener=this;
            new RewardAdDialog.Builder(FilterCaptureFragment.this.getActivity()).setListener(new RewardAdListener() {
                @Override
                public void onAdShown() {

                }

                @Override
                public void onAdClosed() {

                }

                @Override
                public void onAdFailed() {
                    if(!item.locked) {
                        listener.onFilterSelected(item.filterType, item.name);
                        filterContainer.setFilterSelected(item.name);
                    }
                }

                @Override
                public void onRewarded(String title) {
                    item.locked=false;
                    PrefsUtil.putBoolean(ApplicationState.getmContext(), item.name, false);
                }
            }).create().show();
        }
        @Override
        public void onFilterLevelChanged(float alpha){
            filterAlpha=alpha;
            setViewAlpha(captureImageView, alpha);
        }
    };

    /**
     * Replaces any dialog already open. needText is true only for non-null, non-empty text, and
     * cancelling the dialog goes through dismissProgress.
     */
    private void showProgress(String text) {
        boolean needText=text!=null;
        needText&=(text!=null)&&(!text.equals(""));
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        if (getActivity() == null) {
            return;
        }
        loadingDialog = LoadingDialog.show(getActivity(), text, true, false, new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dismissProgress();
                    }
                }, needText);
    }

    /**
     * Clearing the field lets later calls skip a dialog already closed.
     */
    private void dismissProgress() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    private void onBackPressedHandled() {
        if (callback != null) {
            callback.onBack();
        }
    }

    /**
     * The host must forward key events; only back is handled, and it is passed to the callback.
     */
    public void onKeyDown(int keycode, KeyEvent e) {

        switch (keycode) {
            case KeyEvent.KEYCODE_BACK:
                onBackPressedHandled();
                break;
        }

    }

    /**
     * Serves both as the touch listener and as its own detector's gesture listener, so onTouch
     * passes each event to the detector that calls onFling.
     */
    class TouchGestureListener extends  GestureDetector.SimpleOnGestureListener implements View.OnTouchListener{
        Context context;
        GestureDetector detector;
        private PointF lastDown=new PointF();
        public TouchGestureListener(Context context){
            this(context,null);
        }
        public TouchGestureListener(Context context,GestureDetector detector){
            this.detector=(detector==null)?(new GestureDetector(context,this)):detector;
            this.context=context;
        }
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e){
           return super.onSingleTapConfirmed(e);
        }
       @Override
        public boolean onFling(MotionEvent e1,MotionEvent e2,float velocityX,float velocityY){
            Log.e("FilterCaptureFragment", "ONfling");
            if((e1.getX()-e2.getX()>50)&&(Math.abs(velocityX)>0)){

               isFlinging=true;
                filterContainer.nextOneSelected(true);
            }
            else if((e2.getX()-e1.getX()>50)&&(Math.abs(velocityX)>0)){
                isFlinging=true;
                filterContainer.nextOneSelected(false);
            }

            return true;
        }

        @Override
        public boolean onTouch(View v,MotionEvent event){
            switch (event.getAction()){
                case MotionEvent.ACTION_DOWN:
                    isTouchDown=true;
                    lastDown.set(event.getX(),event.getY());
                    // a press held without moving shows the original image
                    new Handler().postDelayed(new Runnable(){
                        @Override
                        public void run() {
                            if((isFlinging)||(!isTouchDown)){
                                return;
                            }
                            else{
                                Log.e("FilterCaptureFragment","isCompare");
                                showOriginal();
                            }
                        }
                    },200);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Straight-line distance from the down point, e.g. a move of 3 px across and 4
                    // px down gives 5 px.
                    double delta=Math.sqrt((lastDown.x-event.getX())*(lastDown.x-event.getX())+(lastDown.y-event.getY())*(lastDown.y-event.getY()));
                    if(delta>DensityUtils.dpToPx(SelfiePlusApplication.context,2)){
                        isFlinging=true;
                    }
                    break;
                default:
                    isFlinging=false;
                    isTouchDown=false;
                    showFiltered();
                    break;
            }
            return detector.onTouchEvent(event);
        }
    }
    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {

    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {

    }
    /**
     * Built with Handler's no-argument constructor, so its messages run on the looper of the
     * thread that created the fragment.
     */
    private WeakHandler softHandler=new WeakHandler(this);

    class WeakHandler extends Handler{
        private WeakReference<FilterCaptureFragment> fragmentRef;
        public WeakHandler(FilterCaptureFragment fragment){
            fragmentRef=new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg){
            if((fragmentRef!=null)&&(msg!=null)){
                Log.e("FilterCaptureFragment","ImageSoftHandler Handle msg");

                Bitmap bitmap= (Bitmap)(msg.obj);
                FilterCaptureFragment fragment=fragmentRef.get();

                if (bitmap != null) {
                    if (filterName == null || filterName.equals("")) {

                        getActivity().runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                dismissProgress();
                            }
                        });
                    } else {
                        fragment.captureImageView.setImageBitmap(bitmap);
                        fragment.setViewAlpha(fragment.captureImageView, filterAlpha);
                        fragment.dismissProgress();
                    }
                }
            }
            isFlinging=false;
        }
    }
    /**
     * Forwards the lifecycle to the GL view; failures are logged, not thrown.
     */
    public void onPause(){
        super.onPause();
        try{
            if(null!=glRenderView){
                glRenderView.onPause();
            }
        }catch (Exception e){
            StaticFlurryEvent.logException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onResume(){
        super.onResume();
        try{
            if(null!=glRenderView){
                glRenderView.onResume();
            }
        }catch(Exception ex){
            StaticFlurryEvent.logException(ex);
            ex.printStackTrace();
        }
    }

    @Override
    public void onDestroy(){
        if(softHandler!=null){
            softHandler.removeCallbacksAndMessages(null);
        }
        dismissProgress();
        super.onDestroy();
    }
}
