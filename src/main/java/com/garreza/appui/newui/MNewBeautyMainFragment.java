package com.garreza.appui.newui;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.garreza.appui.BeautyAdjutItemView;
import com.garreza.appui.NewTouchImageView;
import com.garreza.appui.ProEidtActionBarView;
import com.garreza.appui.TBeautyAdjustScrollView;
import com.evvemex.editor.you.makeup.beauty.camera.R;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.BeautyData;
import unnamed.BeautyManager;
import unnamed.LoadingDialog;

/**
 * Fragment that shows the image being edited. It passes tool choice, accept, cancel and undo/redo
 * previews to MainFragmentListener.
 */
public class MNewBeautyMainFragment extends Fragment
{
	
	public interface MainFragmentListener
	{
		Bitmap getBitmap();
		
		void saveBitmap(Bitmap bitmap);
		
		void onToolSelected(TBeautyAdjustScrollView.MainToolState state);
		
		void onCancelEdit();
		
		void onPreview(Bitmap bitmap);
		
		BeautyData getEditorData();
	}
	
	/**
	 * Read in onCreateView to fetch the bitmap and data, so it must be set before the view is
	 * created. The click handlers check it again when they fire.
	 */
	MainFragmentListener listener;
	
	private BeautyAdjutItemView oneKeyButton;
	private ImageView compareButton;
	private ProEidtActionBarView actionBar;
	private Button faceBeautyButton;
	private Button editorButton;
	private NewTouchImageView touchImage;
	private FrameLayout waitContainer; //invisible in default
	
	//// the following 2 scrollview
	private TBeautyAdjustScrollView mainScroll;
	private MNewProEditScrollView secondScroll;
	
	//// global data related to this fragment
	Bitmap bitmap = null;
	private BeautyData data;
	final public String tag = "MNewBeautyMainFragment";
	
	private ExecutorService executor = Executors.newSingleThreadExecutor();
	
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		final View view = inflater.inflate(R.layout.fragment_fotobeauty_main, container, false);
		this.mainScroll = (TBeautyAdjustScrollView) view.findViewById(R.id.main_scrollview);
		this.secondScroll = (MNewProEditScrollView) view.findViewById(R.id.second_scrollview);
		this.actionBar = (ProEidtActionBarView) view.findViewById(R.id.proEidtActionBarView1);
		this.touchImage = (NewTouchImageView) view.findViewById(R.id.imageview_touch);
		this.waitContainer = (FrameLayout) view.findViewById(R.id.waittingcontainer);
		
		this.oneKeyButton = (BeautyAdjutItemView) view.findViewById(R.id.btnOneKey);
		this.compareButton = (ImageView) view.findViewById(R.id.btncompare);
		this.faceBeautyButton = (Button) view.findViewById(R.id.face_beauty);
		this.editorButton = (Button) view.findViewById(R.id.editor);
		
		this.waitContainer.setVisibility(View.GONE);
		
		if (listener != null)
		{
			bitmap = listener.getBitmap();
			data = listener.getEditorData();
			// Both the bitmap and the data are required; if either is missing, the edit is
			// cancelled through onCancelEdit.
			if ((bitmap != null) && (data != null))
			{
				touchImage.setImageBitmap(bitmap);
			}
			else
			{
				listener.onCancelEdit();
			}
		}
		
		//// set button tap response
		
		this.faceBeautyButton.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// The two tabs swap the scroll views. INVISIBLE keeps the hidden one's layout
				// space.
				mainScroll.setVisibility(View.VISIBLE);
				secondScroll.setVisibility(View.INVISIBLE);
				faceBeautyButton.setTextColor(getResources().getColor(R.color.item_selected));
				editorButton.setTextColor(getResources().getColor(R.color.item_normal));
			}
		});
		this.editorButton.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				mainScroll.setVisibility(View.INVISIBLE);
				secondScroll.setVisibility(View.VISIBLE);
				editorButton.setTextColor(getResources().getColor(R.color.item_selected));
				faceBeautyButton.setTextColor(getResources().getColor(R.color.item_normal));
			}
		});
		
		// Undo/redo state is read only once, when the view is built.
		this.actionBar.updateBackState(BeautyManager.getInstance().canGoBack(), BeautyManager.getInstance().canGoForward());
		
		this.compareButton.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// Holding the button shows the original image. Release or cancel brings back this
				// fragment's bitmap after 300 ms. Returning true keeps the rest of the gesture
				// coming to this listener.
				switch (event.getAction())
				{
					case MotionEvent.ACTION_DOWN:
					{
						Bitmap bm = BeautyManager.getInstance().getOriginalBitmap();
						if (null != bm)
						{
							touchImage.setImageBitmap(bm);
						}
					}
						break;
					
					// Moving keeps the original image on screen.
					case MotionEvent.ACTION_MOVE:
						break;
					
					default:
						Handler handler = new Handler();
						handler.postDelayed(new Runnable()
						{
							@Override
							public void run()
							{
								touchImage.setImageBitmap(bitmap);
							}
						}, 300);
						break;
				}
				return true;
			}
		});
		
		this.oneKeyButton.setResourceID(R.string.autoretouch, R.drawable.btn_onekey,
		getResources().getColor(R.color.item_selected),
		getResources().getColor(R.color.item_normal));
		oneKeyButton.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				if (listener != null)
				{
					listener.onToolSelected(TBeautyAdjustScrollView.MainToolState.OneKey);
				}
			}
		});
		
		actionBar.setOnAcceptListener(new ProEidtActionBarView.ActionBarListener()
		{
			
			@Override
			public void onCancel()
			{
				if (listener != null)
				{
					listener.onCancelEdit();
				}
			}
			
			@Override
			public void onAccept()
			{
				// This dialog is dismissed only by onResume, onDestroy or its own cancel listener.
				showProgress();
				if (listener != null)
				{
					if (bitmap != null)
					{
						listener.saveBitmap(bitmap);
					}
				}
			}
			
			@Override
			public void onRedoPreview()
			{
				// Only previews: the forward bitmap goes to onPreview, and this fragment's bitmap
				// and image view are left unchanged.
				if (BeautyManager.getInstance().canGoForward())
				{
					Bitmap forward = BeautyManager.getInstance().getForwardBitmap();
					if (listener != null)
					{
						listener.onPreview(forward);
					}
				}
			}
			
			@Override
			public void onUndoPreview()
			{
				if (BeautyManager.getInstance().canGoBack())
				{
					Bitmap back = BeautyManager.getInstance().getBackBitmap();
					if (listener != null)
					{
						listener.onPreview(back);
					}
				}
			}
			
		});
		
		TBeautyAdjustScrollView.OnToolSelectListener toolListener = new TBeautyAdjustScrollView.OnToolSelectListener()
		{
			
			@Override
			public void onToolSelected(TBeautyAdjustScrollView scrollView, TBeautyAdjustScrollView.MainToolState state)
			{
				if (listener != null)
				{
					listener.onToolSelected(state);
				}
			}
		};
		mainScroll.setCallback(toolListener);
		secondScroll.setCallback(toolListener);
		
		// progressShown is never set to true in this class, so every onCreateView shows the
		// dialog.
		if (!progressShown)
		{
			showProgress();
		}
		return view;
	}
	
	private boolean progressShown = false;
	
	/**
	 * Any open dialog is dismissed first so only one is shown. If the fragment is not attached to
	 * an activity, no dialog is created.
	 */
	private void showProgress()
	{
		final String msg = getResources().getString(R.string.processing_tip);
		if (progressDialog != null)
		{
			progressDialog.dismiss();
		}
		if (this.getActivity() != null)
		{
			progressDialog = LoadingDialog.show(getActivity(), msg, true, false, new DialogInterface.OnCancelListener()
			{
				
				@Override
				public void onCancel(DialogInterface dialog)
				{
					hideProgress();
				}
			}, false);
		}
	}
	
	/**
	 * Clearing the field makes repeated calls do nothing.
	 */
	private void hideProgress()
	{
		if (progressDialog != null)
		{
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
	private LoadingDialog progressDialog;
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		hideProgress();
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		
	}
	
	@Override
	public void onResume()
	{
		hideProgress();
		super.onResume();
	}
}
