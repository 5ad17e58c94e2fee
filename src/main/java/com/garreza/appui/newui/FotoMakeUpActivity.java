/*
 * Loads one photo from the camera, a picked URI or a shared image stream, decodes URI images
 * upright within a screen-dependent size, and lets the user apply makeup themes to the detected
 * face before saving. A single-thread executor runs the engine init, every render and the release
 * in order. Each render computes on that thread, then on the UI thread copies the original bitmap,
 * draws the engine result onto the copy and shows it. Picking a theme or toggling face parts
 * re-applies the makeup, while releasing the strength bar only updates it. When no face is found
 * the user can mark the eyes in a fragment, and a fine-tune fragment edits the result; both sit on
 * the back stack and report through callbacks. The next button hands the shown bitmap to
 * BeautyManager and finishes with RESULT_OK on success.
 */
package com.garreza.appui.newui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.garreza.ad.ApplicationState;
import com.garreza.ad.StaticFlurryEvent;
import com.garreza.appui.NewTouchImageView;
import com.garreza.makeup.FullscreenActivity;
import com.garreza.makeup.MakeUpAdjustDetailFragment;
import com.garreza.makeup.MakeUpPartSelectedView;
import com.garreza.makeup.MakeUpThemeDetailScrollView;
import com.evvemex.editor.you.makeup.beauty.camera.R;
import com.evvemex.editor.you.makeup.beauty.camera.application.SelfiePlusApplication;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.AdjustCallback;
import unnamed.Analytics;
import unnamed.BeautyData;
import unnamed.BeautyManager;
import unnamed.BitmapUtil;
import unnamed.ExifUtil;
import unnamed.EngineModel;
import unnamed.FacePoint;
import unnamed.LoadingDialog;
import unnamed.MakeUpItem;
import unnamed.MakeUpPart;
import unnamed.PartState;
import unnamed.PrefsUtil;
import unnamed.RewardAdDialog;
import unnamed.RewardAdListener;
import unnamed.ScreenUtil;
import unnamed.ThemeGroup;
import unnamed.ThemeItem;
import unnamed.ThemeRepository;

/**
 * The UI thread and the single executor thread share makeUpEngine, originalBitmap, makeUpStrength,
 * extraValue and the inputs of getFilteredItems (selectedItems, partSelection); the UI thread
 * writes them, and each queued task reads them when it runs, not when it was queued.
 */
public class FotoMakeUpActivity extends FullscreenActivity
{
    // 类加载时先创建一次引擎
    static {
        new BeautyData();
    }

    private final String logTag = FotoMakeUpActivity.class.getSimpleName();
    /**
     * Tag under which openFindFace adds the manual face-finding fragment.
     */
    private final String basicBeautyTag = "basicbeauty";
    private final String mainFragmentTag = "mainfrag";

    private String sourceTag;
    /**
     * Set in onCreate when the default-source branch finds a needReturnUriKey extra from
     * MNewFotoBeautyActivity; the camera and source-2 branches leave it false.
     */
    private boolean needReturnUriFlag = false;
    private boolean startCameraFromShortcut = false;

    private boolean useDefaultImage = false;
    /**
     * Created in onCreate once a bitmap has loaded, initialized by loadEngine and released by
     * cancelEdit or onDestroy, each of those on executor.
     */
    private BeautyData makeUpEngine = null; // 美妆引擎
    /**
     * Decoded source photo. applyMakeUp and refreshMakeUp never draw on it: each starts from a
     * fresh ARGB_8888 copy, so it stays the clean base for the next render and for the fine-tune
     * fragment.
     */
    private Bitmap originalBitmap;
    /**
     * Replaced rather than edited: each render and each fine-tune save assigns a new bitmap, and
     * the compare button puts it back on screen on release.
     */
    private Bitmap workingBitmap;  //当前总的操作后的bitmap

    /**
     * One worker thread runs every engine call in submission order. The init from loadEngine comes
     * before any apply or update, and the releases in cancelEdit and onDestroy wait behind pending
     * renders.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * At most one dialog is held; showProgressDialog dismisses any earlier one before showing the
     * next, and dismissProgressDialog clears the field so repeated dismissals do nothing.
     */
    private LoadingDialog progressDialog;	//处理中提示

    // 局部
    private PartState partSelection = new PartState();

    // 当前主题的美妆项目
    private ArrayList<MakeUpItem> selectedItems = new ArrayList<MakeUpItem>();

    // 调整
    private float extraValue = 0;
    /**
     * Strength in the 0..1 range; the seek bar holds it as progress/100, so progress 70 gives 0.7,
     * the starting value.
     */
    private float makeUpStrength = 0.7f;

    /**
     * Name of the theme last picked; null until the first pick, and passed to the theme strip to
     * mark its selection when the list is rebuilt.
     */
    private String currentThemeName;

    /**
     * Intent extra keys. The int under sourceFromWhereKey picks the image source in onCreate: 1
     * takes the camera bitmap held by BeautyManager, 2 decodes the URI under selectedImageUriKey,
     * and any other value, 0 by default, decodes that URI or a shared image stream.
     */
    public static String sourceFromWhereKey = "sorce_from_where";
    public static String selectedImageUriKey = "FotoBeautyActivity_SelectedImageUri";
    public static String needReturnUriKey = "FotoBeautyActivity_NeedReturnUri";
    public static String returnImageUriKey = "FotoBeautyActivity_ReturnImageUri";

    /**
     * Of these keys, only useForFlurryKey is read by this class.
     */
    public static String presetFilterSelectKey = "preset_filter_select";
    public static String presetSoftSelectKey = "preset_soft_select";
    public static String useForFlurryKey = "use_for_flurry";
    public static String saveThreeSuccessKey = "save_three_success";
    public static String activityCameraThreeUriKey = "activitycamera_threeuri";
    //////////////////////////////UI/////////////////////
    private AlertDialog alertDialog = null;

    private FrameLayout imageAreaLayout; //图像区域容器
    private NewTouchImageView touchImageView; //图像
	private MakeUpPartSelectedView partSelectedView; //选择部位界面
	private SeekBar makeUpSeekBar; //美妆强度

    private ImageView backButton;
    private ImageView nextButton;
    private Button partSelectedButton;
    private TextView titleText;

    private FrameLayout rbButtonContainer;
    private FrameLayout leftButtonContainer;
    private FrameLayout waitingContainer;
    private Button compareButton;
    private FrameLayout seekBarContainer;

    /**
     * Its selected state, flipped by partSelectedButton, records whether the part panel is open;
     * its own click opens the fine-tune fragment.
     */
    private Button adjustButton; // 微调

    private MakeUpThemeDetailScrollView themeDetailView;


    /**
     * Order matters: the device benchmark runs before the layout is set, the image is decoded and
     * handed to BeautyManager before the engine is created, and loadEngine queues the engine init
     * as the executor's first task. A missing extras bundle, URI or decoded bitmap finishes the
     * activity and returns early.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // 判断设备性能
        checkDevicePerformance();

        //设置界面
        setContentView(R.layout.activity_makeup);

        // 界面显示内容
        imageAreaLayout = (FrameLayout) findViewById(R.id.ly_imgae_area);
        touchImageView = (NewTouchImageView)this.findViewById(R.id.imageview_touch);
        waitingContainer = (FrameLayout) findViewById(R.id.waittingcontainer);
        compareButton = (Button) findViewById(R.id.btncompare);
        backButton = (ImageView) findViewById(R.id.btnback);
        adjustButton = (Button) findViewById(R.id.btnpart);
        themeDetailView = (MakeUpThemeDetailScrollView) findViewById(R.id.view_themedetail);
        seekBarContainer = (FrameLayout) findViewById(R.id.seekbarcontainer);
        rbButtonContainer = (FrameLayout) findViewById(R.id.rbbtncontainer);
        leftButtonContainer = (FrameLayout) findViewById(R.id.leftbtncontainer);
        partSelectedButton = (Button) findViewById(R.id.btnpartselected);
        partSelectedView = (MakeUpPartSelectedView) findViewById(R.id.viewpartselected);
        makeUpSeekBar = (SeekBar) findViewById(R.id.seekbar_caizhuang);
        nextButton = (ImageView) findViewById(R.id.btnnext);
        // mutate gives this view its own drawable state, so the tint does not spread to other
        // views sharing the same background drawable.
        nextButton.getBackground().mutate().setColorFilter(this.getResources().getColor(R.color.item_selected), PorterDuff.Mode.SRC_IN);
        titleText = (TextView) findViewById(R.id.caizhuang);

        // 初始化UI文字
        titleText.setText(R.string.caizhuang);
        adjustButton.setText(R.string.weitiao);
        compareButton.setText(R.string.compare_string);
        partSelectedButton.setText(R.string.part);

		// The panel gets the same PartState instance that getFilteredItems reads; its changes come
		// back through partStateListener.
		partSelectedView.initSetting(partSelection, partStateListener);
		partSelectedView.setVisibility(View.INVISIBLE);

		makeUpSeekBar.setOnSeekBarChangeListener(seekBarListener);
        // The initial position scales the 0..1 strength to the bar's max, e.g. 0.7 of 100 is 70.
        makeUpSeekBar.setProgress((int)(makeUpStrength*makeUpSeekBar.getMax()));

		partSelectedButton.setOnClickListener(clickListener);
        // The image view itself takes no clicks; touches over the image area reach it through
        // touchListener, which forwards every event.
        touchImageView.setClickable(false);
        nextButton.setOnClickListener(clickListener);
        imageAreaLayout.setOnTouchListener(touchListener);
        themeDetailView.setListener(themeSelectListener);

        backButton.getBackground().mutate().setColorFilter(this.getResources().getColor(R.color.item_normal), PorterDuff.Mode.SRC_IN);
        backButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
				StaticFlurryEvent.logEvent("MakeUP_Back_Clicked");
                cancelEdit();
            }
        });
		adjustButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
                openAdjustFragment(getFilteredItems(), makeUpStrength, partSelection);
            }
		});
        waitingContainer.setVisibility(View.GONE);
        // Holding the button shows the untouched photo from BeautyManager; any action other than
        // down or move, such as up or cancel, restores workingBitmap after 300 ms. Returning true
        // consumes the whole gesture.
        compareButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        StaticFlurryEvent.logEvent("MakeUp_BtnCompare_Clicked_Down");
                        // Local variable shadowing the field; it comes from BeautyManager, which
                        // onCreate fed the source image.
                        Bitmap originalBitmap = BeautyManager.getInstance().getOriginalBitmap();
                        if (originalBitmap != null) {
                            touchImageView.setImageBitmap(originalBitmap);
                        }
                        break;
                    }
                    case MotionEvent.ACTION_MOVE:
                        break;
                    default: {
                        StaticFlurryEvent.logEvent("MakeUp_Btncompare_Clicked_Up");
                        // The Handler is created on the UI thread, where onTouch runs, so the
                        // restore also runs on the main looper.
                        new Handler().postDelayed(new Runnable() {
                                                      @Override
                                                      public void run() {
                                                          touchImageView.setImageBitmap(workingBitmap);
                                                      }
                                                  }
                                , 300);
                        break;
                    }
                }
                return true;
            }
        });

        //读取图片
        if (originalBitmap == null)
        {
            useDefaultImage = false;
            if (!useDefaultImage)
            {
                Bundle extras = getIntent().getExtras();
                String intentAction = getIntent().getAction();
                String intentType = getIntent().getType();

                // finish alone does not stop onCreate, so each of these exits also returns before
                // the bitmap and engine work below.
                if (extras == null)
                {
                    finish();
                    return;
                }

                sourceTag = extras.getString(MNewFotoBeautyActivity.sourceActivityFlagKey);
                startCameraFromShortcut = extras.getBoolean("StartCameraFromShortCut");
                flurryType = extras.getInt(useForFlurryKey, 0);
                int sourceFromWhere = extras.getInt(sourceFromWhereKey,0);

                // Example: an extra of 1 skips URI decoding and uses BeautyManager's camera bitmap
                // as is, without the loadBitmap size limit.
                if (sourceFromWhere == 1)
                {
                    originalBitmap = BeautyManager.getInstance().getCameraBitmap();
                }
                else if (sourceFromWhere == 2)
                {
                    String uriString = extras.getString(selectedImageUriKey);
                    originalBitmap = loadBitmap(Uri.parse(uriString));
                }
                else {

                    String uriString = extras.getString(selectedImageUriKey);
                    // Only the presence of this extra matters; its value is not read here.
                    if(extras.getString(MNewFotoBeautyActivity.needReturnUriKey) != null)
                    {
                        needReturnUriFlag = true;
                    }

                    // intent transfer
                    if (Intent.ACTION_SEND.equals(intentAction) && intentType != null) {
                        // A shared image replaces any URI from selectedImageUriKey with the
                        // EXTRA_STREAM URI; a share without a stream finishes.
                        if (intentType.startsWith("image/")) {
                            Uri imageUri = (Uri) getIntent().getParcelableExtra(Intent.EXTRA_STREAM);
                            if (imageUri == null) {
                                finish();
                                return;
                            }
                            uriString = imageUri.toString();
                        }
                    }
                    if (uriString == null) {
                        finish();
                        return;
                    }
                    originalBitmap = loadBitmap(Uri.parse(uriString));
                }
            }
            else {
                originalBitmap = BitmapFactory.decodeResource(
                        getResources(), R.drawable.gr_bg);
            }

            // loadBitmap returns null on any decode exception, so an unreadable image ends here,
            // as does a null camera bitmap.
            if (originalBitmap == null)
            {
                finish();
                return;
            }

            // Until the first render, workingBitmap is the same object as originalBitmap; renders
            // then replace it with a copy.
            workingBitmap = originalBitmap;
            BeautyManager.getInstance().setBitmap(originalBitmap,null,false,null);
            touchImageView.setImageBitmap(workingBitmap);
        }

        makeUpEngine = new BeautyData();
        loadEngine();

        // Runs once after the first layout pass, when the view has a size, then unregisters
        // itself; below API 16 only the older removeGlobalOnLayoutListener name exists.
        touchImageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                /** 系统版本控制 */
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    touchImageView.getViewTreeObserver()
                            .removeOnGlobalLayoutListener(this);
                }else {
                    touchImageView.getViewTreeObserver()
                            .removeGlobalOnLayoutListener(this);
                }
                touchImageView.setUseMatrix();
            }
        });
    }

    private int flurryType = 0; // 来自哪里的标记
    /**
     * Theme picks from the strip drive a full re-render through applyMakeUp; reward prompts unlock
     * a locked theme.
     */
    private MakeUpThemeDetailScrollView.ThemeDetailListener themeSelectListener = new MakeUpThemeDetailScrollView.ThemeDetailListener() {

        @Override
        public void onSelectedAgain() {

        }

        @Override
        public void onThemeSelected(Object item) {
            // The strip's "More" item reports null: there is no theme to apply.
            if (item == null)
                return;
            // current selected theme makeUp items
            selectedItems.clear();
            ThemeItem themeItem = (ThemeItem) item;
            // The theme's items, strength and extra value replace the current ones before the
            // render is queued, so the worker sees the new set.
            currentThemeName = themeItem.name;
            selectedItems.addAll(themeItem.items);
            makeUpStrength = themeItem.makeUpValue;
            extraValue = themeItem.extraValue;
            // Example: a theme value of 0.55 sets progress 55.
            makeUpSeekBar.setProgress((int)(makeUpStrength*100));
            Log.e(logTag, "mMakeupValue = " + makeUpStrength);
            applyMakeUp();

			// 重置美妆强度进度条
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Going through 0 makes the second call a real change even when the value
					// already equals the bar's progress. onProgressChanged is empty and
					// onStopTrackingTouch fires only on a touch release, so neither call starts a
					// refresh.
					makeUpSeekBar.setProgress(0);
					makeUpSeekBar.setProgress((int)(makeUpStrength*100));
				}
			});
        }
        @Override
        public void onBack()
        {
        }
        // onRewarded unlocks the item and saves that; onAdFailed only selects the item in the
        // strip when it is already unlocked.
        @Override
        public void onRewardRequired(final ThemeItem item, final View view)
        {
            new RewardAdDialog.Builder(FotoMakeUpActivity.this).setListener(new RewardAdListener() {
                @Override
                public void onAdFailed()
                {
                    if(!item.locked)
                    {
                        themeDetailView.changeToSelect(view, item.name);
                    }
                }
                @Override
                public void onRewarded(String type)
                {
                    item.locked = false;
                    // Stores false with the theme name as the preference key.
                    PrefsUtil.putBoolean(ApplicationState.getmContext(), item.name, false);
                }
                @Override
                public void onAdShown()
                {

                }
                @Override
                public void onAdClosed()
                {

                }
            }).create().show();
        }
    };

	private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {

		// Strength is read only when the user lets go of the thumb, so dragging does not queue a
		// render for each step.
		@Override
		public void onStopTrackingTouch(SeekBar seekBar)
		{
            // 日志，美妆百分比变化
			if (seekBar == makeUpSeekBar)
			{
				Map<String, String> map = new HashMap<String, String>();
				// Logged as a fraction string, e.g. progress 42 gives "0.42".
				map.put("MakeUpSeekBarValue", seekBar.getProgress()/100.0f + "");
				StaticFlurryEvent.logEvent("BaseSeekBarValueChanged", map);

				makeUpStrength = seekBar.getProgress() / 100.0f;
			}
			// refreshMakeUp, not applyMakeUp: only the strength changed, so the engine's
			// updateMakeUp is used with the same filtered items.
			refreshMakeUp();
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progresValue,boolean fromUser) {
		}
	};

	// 美妆
	private MakeUpPartSelectedView.PartStateListener partStateListener = new MakeUpPartSelectedView.PartStateListener()
	{
		@Override
		public void onPartStateChanged(PartState partstate) {
			// copyFrom keeps the single PartState object shared with the panel and the fine-tune
			// fragment instead of replacing it.
			partSelection.copyFrom(partstate);
			applyMakeUp();
		}
	};

	private View.OnClickListener clickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			int id = v.getId();

			if(id == R.id.btnpartselected)
			{
				StaticFlurryEvent.logEvent("MakeUp_Part_Clicked");
				// The part button toggles adjustButton's selected flag, not its own, and that flag
				// decides whether the panel opens or closes.
				adjustButton.setSelected(!adjustButton.isSelected());
				if (adjustButton.isSelected())
				{
					partSelectedView.setVisibility(View.VISIBLE);
					// Height scales from 0 to full over 300 ms while width stays fixed, unfolding
					// the panel; the close branch runs the reverse.
					ScaleAnimation scaleAnimation = new ScaleAnimation(
							1.0f, 1.0f, 0.0f, 1.0f);
					scaleAnimation.setDuration(300);
					partSelectedView.startAnimation(scaleAnimation);
				}
				else
				{
					partSelectedView.setVisibility(View.INVISIBLE);
					ScaleAnimation scaleAnimation = new ScaleAnimation(
							1.0f, 1.0f, 1.0f, 0.0f);
					scaleAnimation.setDuration(300);
					partSelectedView.startAnimation(scaleAnimation);
				}
			}
			else if (id == R.id.btnnext)
			{
                cropImage();
			}
		}
	};

	/**
	 * Every touch on the image area goes to the image view's own handling and is consumed.
	 */
	private View.OnTouchListener touchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			touchImageView.setViewTouchEvent(event);
			return true;
		}
	};


    /**
     * 退出编辑
     */
    private void cancelEdit()
    {
        // The release is queued behind any pending render, so it runs after every render queued
        // before it; the activity finishes on the UI thread only after the release.
        showProgressDialog();
        executor.execute(new Runnable()
		{
			@Override
			public void run()
			{
                if (makeUpEngine != null) {
                    makeUpEngine.release();
                }

				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
                        // RESULT_CANCELED tells the caller nothing was saved; the fade_out
                        // animation replaces the default exit transition.
                        setResult(RESULT_CANCELED);
						FotoMakeUpActivity.this.finish();
						overridePendingTransition(0, R.anim.fade_out);
                        dismissProgressDialog();

					}
				});

			}
		});
    }

    // 应用美妆
    private void applyMakeUp()
    {
        // The engine computes the look on the worker thread; the result is drawn on the UI thread
        // onto a fresh mutable copy of the original, so effects never stack on an earlier render.
        showProgressDialog();
        executor.execute(new Runnable()
		{
			@Override
			public void run()
			{
                if (makeUpEngine != null) {
                    ArrayList<MakeUpItem> items = getFilteredItems();
                    makeUpEngine.applyMakeUp(items, makeUpStrength, false, extraValue);
                }

				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
                        // copy(ARGB_8888, true) gives a mutable bitmap for applyBitmap to draw on
                        // and leaves originalBitmap as the base for later renders.
                        workingBitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
                        makeUpEngine.applyBitmap(workingBitmap);
                        touchImageView.setImageBitmap(workingBitmap);
                        dismissProgressDialog();
					}
				});
			}
		});
    }
    /**
     * 刷新美妆图片强度
     */
    private void refreshMakeUp()
    {
        // Same two-step flow as applyMakeUp but through updateMakeUp, which is used here for
        // strength changes with an unchanged item set.
        showProgressDialog();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (makeUpEngine != null) {
                    ArrayList<MakeUpItem> items = getFilteredItems();
                    makeUpEngine.updateMakeUp(items, makeUpStrength,false,extraValue);
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        workingBitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
                        makeUpEngine.applyBitmap(workingBitmap);
                        touchImageView.setImageBitmap(workingBitmap);
                        dismissProgressDialog();
                    }
                });
            }
        });
    }

    // 根据局部选择返回选中的美妆项目
    private ArrayList<MakeUpItem> getFilteredItems()
    {
        // Works on a copy so selectedItems keeps the full theme for when a part is switched back
        // on.
        ArrayList<MakeUpItem> items = new ArrayList<MakeUpItem>();
        items.addAll(selectedItems);

        // Iterating from the end keeps the indices still to visit in place after a removal.
        // Example: items [Lips, Eyes, Blusher] with lip and cheek off leave [Eyes].
        for (int i = items.size() - 1; i >= 0; i--)
        {
            MakeUpItem item = items.get(i);
            // Lips, eyebrows and eyes follow their own panel switches, blusher the cheek switch.
            // Parts not named here are always kept.
            if ((!partSelection.lip && item.part == MakeUpPart.Lips) || (!partSelection.eyebrow && item.part == MakeUpPart.Eyebrows) || (!partSelection.eye && item.part == MakeUpPart.Eyes))
            {
                items.remove(item);
            }
            else if (!partSelection.cheek && item.part == MakeUpPart.Blusher)
            {
                items.remove(item);
            }
            else if (!partSelection.stickersSelected && item.part == MakeUpPart.Stickers)
            {
                // Stickers and nostrils have their own flags, separate from the face-part
                // switches.
                items.remove(item);
            }
            else if (!partSelection.nostrilsSelected && item.part == MakeUpPart.Nostrils)
            {
                items.remove(item);
            }
        }

        return items;
    }

    ////////////////////  Part:UI  //////////////////////////////////////////////////////////////////////////////////
    private void showProgressDialog()
    {
        // Each call replaces the current dialog. Cancelling it only clears the dialog; the queued
        // task still runs and its UI step still swaps the bitmap.
        String title = getResources().getString(R.string.processing_tip);
        if (progressDialog != null)
        {
            progressDialog.dismiss();
        }

        progressDialog = LoadingDialog.show(this, title, true, false, new DialogInterface.OnCancelListener()
        {
            @Override
            public void onCancel(DialogInterface dialog)
            {
                dismissProgressDialog();
            }
        },false);
    }

    private void dismissProgressDialog()
    {
        if (progressDialog != null)
        {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    ////////////////////  Part:Common  //////////////////////////////////////////////////////////////////////////////////
    private void checkDevicePerformance()
    {
        // Benchmarks the device until it is marked fast or has been checked 100 times; both values
        // are kept in the "setting" preferences, and either early return skips the test.
        try {
            SharedPreferences sharedPreferences = getSharedPreferences("setting", MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            int nCheckCount = sharedPreferences.getInt("checkcount", 0);
            if (nCheckCount >= 100)
                return;
            boolean isFastPhone = sharedPreferences.getBoolean("isfastphone", false);
            if (isFastPhone)
                return;

            // A 200x200 grey bitmap gives the engine a fixed input, so timings compare across
            // runs.
            Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(0xFF888888);
            BeautyData engine = new BeautyData();
            engine.init(getAssets(), bitmap);
            engine.setFastDevice(true);
            // threadCpuTimeNanos counts CPU time of this thread only, not wall time, so time spent
            // waiting is excluded.
            long t0 = Debug.threadCpuTimeNanos();
            engine.loadModel(EngineModel.BENCHMARK, null);
            engine.release();
            long time = Debug.threadCpuTimeNanos() - t0;
            // Nanoseconds to milliseconds: 150,000,000 ns becomes 150 ms, which is under 200 and
            // marks the phone fast.
            time /= 1000 * 1000;

            if (time < 200) {
                editor.putBoolean("isfastphone", true);
                editor.apply();
            }

            // The counter grows on every completed run, fast or not, so a slow device stops being
            // tested after 100 launches.
            nCheckCount++;
            editor.putInt("checkcount", nCheckCount);
            editor.apply();

        } catch (Exception ex) {

            ex.printStackTrace();
            StaticFlurryEvent.logException(ex);

            // 此时引擎可能尚未创建
            if (makeUpEngine != null) {
                makeUpEngine.setFastDevice(false);
            }
        }
    }

    private void loadEngine()
    {
        // The init task is queued first on executor, so every later apply or update finds the
        // engine set up.
        showProgressDialog();

        executor.execute(new Runnable() {
            @Override
            public void run() {
                makeUpEngine.init(getAssets(), originalBitmap);
                // Only the first detected face is used; with none, no model is loaded and the UI
                // step shows the no-face dialog.
                if (makeUpEngine.getFaceCount() > 0) {
                    makeUpEngine.setFaceIndex(0);
                    makeUpEngine.loadModel(EngineModel.MAKEUP, null);
                }

                SharedPreferences sharedPreferences = getSharedPreferences("setting", MODE_PRIVATE);
                boolean fastPhone = sharedPreferences.getBoolean("isfastphone", false);
                // The flag saved by checkDevicePerformance is read here on the worker thread each
                // time the engine loads.
                makeUpEngine.setFastDevice(fastPhone);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (makeUpEngine.getFaceCount() <= 0) {
                            showDefectFaceDialog();
                        } else {
                            loadMakeUpGroups();
                        }

                        dismissProgressDialog();
                    }
                });
            }
        });
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    private void loadMakeUpGroups() {
        // Themes are listed only once a face is known, from loadEngine or after manual eye points
        // are set. The analytics event names the first group.
        ThemeRepository repository = ThemeRepository.getInstance();
        ArrayList<ThemeGroup> groups = repository.loadGroups(this);
        populateThemeList(groups);
        ThemeGroup group = groups.get(0);

        Map<String, String> map = new HashMap<String, String>();
        map.put("MakeUpGroupName", group.name);
        StaticFlurryEvent.logEvent("MakeUpGroupSelected", map);
    }

    private void populateThemeList(ArrayList<ThemeGroup> groups) {
        if (groups == null)
            return;

        // Themes of all groups are merged in group order; a group whose theme list is null is
        // skipped.
        ArrayList<ThemeItem> items = new ArrayList<ThemeItem>();
        for (int i = 0; i < groups.size(); i++) {
            ThemeGroup group = groups.get(i);
            ArrayList<ThemeItem> themes = ThemeRepository.getInstance().getThemes(group.name);
            if (themes != null) {
                items.addAll(themes);
            }
        }

        // All themes from all groups go into one list. currentThemeName, which is null before any
        // pick, marks the selection, which is then applied.
        themeDetailView.resetItemList(items, false, currentThemeName);
        themeDetailView.setCurSelItemClicked();
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////

    public Bitmap loadBitmap(Uri uri)
	{
		// Picks the long-side limit from screen orientation and height. Example: portrait with
		// height 1920 gives 640; landscape with height 1000 gives 960. Any exception while
		// decoding yields null.
		Bitmap result = null;
		int screenOrientation = ScreenUtil.getOrientation();
		int screenHeight = ScreenUtil.getScreenHeight();
		int bitmapLongSide = 0;
		if (screenOrientation == Configuration.ORIENTATION_PORTRAIT)
		{
			if (screenHeight < 300)
				bitmapLongSide = 300;
			else
				bitmapLongSide = 640;
		} else
		{
			if(screenHeight < 900)
				bitmapLongSide = 800;
			else if(screenHeight < 1200)
				bitmapLongSide = 960;
			else
				bitmapLongSide = 1280;
		}

		try
		{
			result = decodeBitmap(uri, bitmapLongSide);
		} catch (Exception ex)
		{
			ex.printStackTrace();
		}

		return result;
	}

	private Bitmap decodeBitmap(Uri uri, int bitmapLongSide) throws IOException
	{

		// -1 means the rotation is unknown; 0 and -1 both skip rotating.
		int angle = -1;
		String scheme = uri.getScheme();
		// File URIs read the EXIF orientation tag, converted to degrees by ExifUtil; content URIs
		// ask MediaStore instead.
		if (scheme.equalsIgnoreCase("file")) {
			ExifInterface ei = new ExifInterface(uri.getPath());
			int exifOrientation = ei.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);

			angle = ExifUtil
					.toDegrees(exifOrientation);
		} else if (scheme.equalsIgnoreCase("content")) {
			angle = queryOrientation(this, uri);
		}

		// Two separate streams of the same URI are handed to the sampled decoder, with the long
		// side as both the width and height target.
		Bitmap bitmap = BitmapUtil.decodeSampled(getContentResolver()
				.openInputStream(uri), getContentResolver().openInputStream(
				uri), bitmapLongSide, bitmapLongSide);

		if(angle != -1 && angle != 0 )
		{
			Matrix matrix = new Matrix();
			// Rotating by the EXIF or MediaStore angle turns the pixels upright before resizing.
			matrix.setRotate(angle, bitmap.getWidth(), bitmap.getHeight());
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
					bitmap.getHeight(), matrix, true);
		}

		int wid = bitmap.getWidth();
		int hei = bitmap.getHeight();

		if (bitmap != null)
		{
			// Example with a 640 limit: 1000x600 has ratio about 1.67, so width becomes 640 and
			// height 640/1.67 = 384; 600x1000 gives height 640 and width 384.
			int longSide = Math.max(bitmap.getWidth(), bitmap.getHeight());
			if( longSide > bitmapLongSide)
			{
				float ratio = (float)bitmap.getWidth()/bitmap.getHeight();
				if( ratio > 1.0)
				{
					wid = wid > bitmapLongSide ? bitmapLongSide : wid;
					hei = (int) (wid / ratio);
				}
				else
				{
					hei = hei > bitmapLongSide ? bitmapLongSide : hei;
					wid = (int) (hei * ratio);
				}
			}
		}
		// Both sides are rounded down to even numbers, e.g. 640x383 becomes 640x382.
		if (wid % 2 !=0 ||
				hei % 2 !=0 )
		{
			if (wid % 2 !=0)
				wid--;
			if (hei % 2 !=0)
				hei--;
		}
		return Bitmap.createScaledBitmap(bitmap, wid, hei, true);
	}


	/**
	 * Returns the MediaStore orientation in degrees, or -1 when the query gives no cursor or no
	 * row; the cursor is closed on every path, including exceptions.
	 */
	protected static int queryOrientation(Context context, Uri uri) {
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri,
					new String[] { MediaStore.Images.ImageColumns.ORIENTATION },
					null, null, null);
			if (cursor == null)
				return -1;

			// try to load the orientation
			if (!cursor.moveToFirst())
				return -1;

			return cursor.getInt(0);
		} finally {
			if (cursor != null)
				cursor.close();
		}
	}

    /**
     * 打开微调fragment
     */
    private void openAdjustFragment(ArrayList<MakeUpItem> items, float value, PartState part)
    {
        StaticFlurryEvent.logEvent("Fine\u2014tune_Clicked");
        FragmentManager fm = getSupportFragmentManager();
        // With any fragment already on the back stack the tap does nothing, so only one fine-tune
        // screen can be open.
        int backstackCount = fm.getBackStackEntryCount();
        if (backstackCount  < 1)
        {
            FragmentTransaction transaction = fm.beginTransaction();
            MakeUpAdjustDetailFragment adjustFragment = MakeUpAdjustDetailFragment.newInstance(items, value, part);
            adjustFragment.setCallback(adjustListener);
            // extraValue goes through a setter, while items, strength and the shared PartState go
            // through newInstance.
            adjustFragment.setExtraValue(extraValue);
            transaction.setCustomAnimations(0,R.anim.fade_out,0,R.anim.fade_out);
            // Added to content_frame and pushed on the back stack, so goBack pops it.
            transaction.add(R.id.content_frame,adjustFragment);
            transaction.addToBackStack(null);
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * The fine-tune fragment reads the engine and both bitmaps through this callback, so it works
     * on the same engine state the screen renders with.
     */
    private AdjustCallback adjustListener = new AdjustCallback() {
        @Override
        public BeautyData getBeautyData() {
            return makeUpEngine;
        }

        @Override
        public Bitmap getWorkingBitmap() {
            return workingBitmap;
        }

        @Override
        public Bitmap getOriginalBitmap() {
            return originalBitmap;
        }

        @Override
        public void onSave(Bitmap bitmap) {
            StaticFlurryEvent.logEvent("Fine-tune_Save_clicked");

            // update working bitmap
            touchImageView.setImageBitmap(bitmap);
            // The fragment's bitmap becomes the working image, so the next compare release and the
            // next save use it; a later theme or strength change re-renders from the original and
            // replaces it.
            workingBitmap = bitmap;

            goBack();
        }

        @Override
        public void onBack() {
            StaticFlurryEvent.logEvent("Fine-tune_Back_Clikced");

            goBack();
        }
    };

    /**
     * Tagged basicBeautyTag and pushed on the back stack like the fine-tune fragment.
     */
    private void openFindFace()
    {
        StaticFlurryEvent.logEvent("Manual_Find_Face_Clicked");
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        Fragment fragment = MNewFindFaceFragment.newInstance();
        ((MNewFindFaceFragment)fragment).setCallback(findFaceListener);
        transaction.setCustomAnimations(0,R.anim.fade_out,0,R.anim.fade_out);
        transaction.add(R.id.content_frame, fragment, basicBeautyTag);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Manual fallback when no face was found: the chosen eye points seed the engine, the makeup
     * model loads and the theme list appears; cancelling leaves the whole edit.
     */
    private MNewFindFaceFragment.FaceCallback findFaceListener = new MNewFindFaceFragment.FaceCallback()
    {
        @Override
        public void onPointsSelected(PointF eye1, PointF eye2)
        {
            StaticFlurryEvent.logEvent("Manual_Find_Face_Save_Clicked");
            // The fragment is popped before the engine is fed, so it closes even when makeUpEngine
            // is null.
            goBack();
            if (makeUpEngine != null)
            {
                FacePoint leftEye = new FacePoint();
                leftEye.setX(eye1.x);
                leftEye.setY(eye1.y);
                FacePoint rightEye = new FacePoint();
                rightEye.setX(eye2.x);
                rightEye.setY(eye2.y);

                makeUpEngine.setFacePoints(leftEye,rightEye);
                makeUpEngine.loadModel(EngineModel.MAKEUP, null);
                loadMakeUpGroups();
            }
        }

        @Override
        public Bitmap getBitmap()
        {
            return workingBitmap;
        }

        @Override
        public void onCancel()
        {
            StaticFlurryEvent.logEvent("Manual_Find_Face_Back_Clicked");
            cancelEdit();
        }
    };

    @Override
    protected void onPause()
    {
        // Dismissing here keeps the dialog from outliving the window; clearing the field lets
        // showDefectFaceDialog build it again later.
        if(alertDialog != null)
        {
            alertDialog.dismiss();
            alertDialog = null;
        }

        super.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // Dismissing any shown progress dialog keeps it from holding the destroyed activity's
        // window.
        dismissProgressDialog();
        // The engine is released behind pending renders.
        executor.execute(new Runnable()
        {
            @Override
            public void run()
            {
                if (makeUpEngine != null) {
                    makeUpEngine.release();
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Fragment fragment = getTopFragment();

        // While the no-face dialog is up, any key only closes it and returns false instead of
        // being handled further.
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
            return false;
        }

        if (fragment == null)
        {
            return super.onKeyDown(keyCode, event);
        }

        return super.onKeyDown(keyCode, event);
    }

	/*********** save *********/

	private void cropImage()
	{
        // Saves the bitmap the image view shows at that moment; it is read on a new thread and
        // passed back to the UI thread for saveImage.
        Analytics.logEvent("Crop");
		try
		{
            showProgressDialog();
            new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    BitmapDrawable bitmapDrawable = (BitmapDrawable) touchImageView.getDrawable();
                    final Bitmap faceBitmap = bitmapDrawable.getBitmap();
                    FotoMakeUpActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgressDialog();
                            saveImage(faceBitmap); //保存效果图
                        }
                    });
                }
            }).start();
		}
		catch (Exception e) {
			e.printStackTrace();
            dismissProgressDialog();
		}
	}
	/**
	 * 没有检测到人脸，提示对话框
	 */
	protected void showDefectFaceDialog()
	{
		// Only one no-face dialog is shown at a time. OK leads to manual face finding; Cancel
		// finishes the activity.
		if(alertDialog != null)
			return;

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getText(R.string.tip_defect_face));
		builder.setTitle(getText(R.string.tip));
		builder.setPositiveButton(getText(R.string.OK), new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						openFindFace();
						alertDialog.dismiss();
						alertDialog = null;
					}
				});
		builder.setNegativeButton(getText(R.string.cancel), new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						FotoMakeUpActivity.this.finish();
						alertDialog.dismiss();
						alertDialog = null;
					}
				});
		alertDialog = builder.create();
		alertDialog.show();
	}

    public void goBack()
    {
        FragmentManager fm = getSupportFragmentManager();
        int count = fm.getBackStackEntryCount();
        // Example: with one fragment open, count is 1 and entry 0 is popped with everything above
        // it; with none open, the activity finishes.
        if (count > 0)
        {
            FragmentTransaction transaction = getSupportFragmentManager()
                    .beginTransaction();
            FragmentManager.BackStackEntry backEntry = fm.getBackStackEntryAt(count - 1);
            fm.popBackStack(backEntry.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
            transaction.commitAllowingStateLoss();
        }
        else {
            finish();
        }
    }

    private Fragment getTopFragment()
    {
        FragmentManager fm = FotoMakeUpActivity.this.getSupportFragmentManager();
        if (fm == null)
            return null;

        List<Fragment> fragmentList = fm.getFragments();
        // The top fragment is the last one in the manager's list; a null or empty list gives null.
        int count = fragmentList == null ? 0 : fragmentList.size();
        if (count > 0)
        {
            return fragmentList.get(count - 1);
        }
        else {
            return null;
        }
    }

    private void saveImage(Bitmap faceBitmap)
    {
        // A missing or recycled bitmap is ignored, with no dialog and no message.
        if (faceBitmap == null || faceBitmap.isRecycled())
        {
            return;
        }

        showProgressDialog();
        BeautyManager.getInstance().save(faceBitmap, new BeautyManager.SaveCallback()
        {
            @Override
            public void onSaved()
            {
                // Both callbacks switch to the UI thread before touching the dialog or finishing.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        setResult(RESULT_OK);
                        FotoMakeUpActivity.this.finish();
                        overridePendingTransition(0, R.anim.fade_out);
                    }
                });
            }

            @Override
            public void onSaveFailed()
            {
                // On failure the screen stays open with the current image and a long toast is
                // shown.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        Toast.makeText(SelfiePlusApplication.context, getString(R.string.save_image_fail_tip), Toast.LENGTH_LONG).show();
                    }
                });
            }
        }) ;
    }


}
