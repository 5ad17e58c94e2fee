package com.garreza.appui.newui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.evvemex.editor.you.makeup.beauty.camera.R;

/**
 * Three-button panel that reports the chosen destination to the listener as a fixed key string.
 */
public class CameraShareGoBackSelectView extends FrameLayout
{
	public interface OnGoBackSelectListener
	{
		void onGoBackSelected(String back);
	}
	
	private OnGoBackSelectListener mListener;
	
	private MShareGoBackItemView goBackCapture;
	private MShareGoBackItemView goBackPhotos;
	private MShareGoBackItemView goBackProedit;
	
	public CameraShareGoBackSelectView(Context context)
	{
		super(context);
		init();
	}
	
	public CameraShareGoBackSelectView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}
	
	private OnClickListener btnlistener = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// Listeners match on the string, not on the view id: btngo_makeup sends "proedit" and
			// btngo_proedit sends "pip".
			switch (v.getId())
			{
				case R.id.btngo_capture:
				{
					
					// With no listener set, the click is dropped.
					if (mListener != null)
					{
						mListener.onGoBackSelected("capture");
					}
				}
					break;
				case R.id.btngo_makeup:
				{
					
					if (mListener != null)
					{
						mListener.onGoBackSelected("proedit");
					}
				}
					break;
				case R.id.btngo_proedit:
				{
					
					if (mListener != null)
					{
						mListener.onGoBackSelected("pip");
					}
				}
					break;
				default:
					break;
			}
		}
	};
	
	private void init()
	{
		
		LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout is attached to this view, so the findViewById calls below can find its
		// buttons.
		layoutInflater.inflate(R.layout.view_share_go_back, this, true);
		
		goBackCapture = (MShareGoBackItemView) findViewById(R.id.btngo_capture);
		goBackPhotos = (MShareGoBackItemView) findViewById(R.id.btngo_makeup);
		goBackProedit = (MShareGoBackItemView) findViewById(R.id.btngo_proedit);
		
		goBackCapture.setOnClickListener(btnlistener);
		goBackPhotos.setOnClickListener(btnlistener);
		goBackProedit.setOnClickListener(btnlistener);
		
		goBackCapture.setResourceID(R.string.go_camera, R.drawable.share_back_camera);
		goBackPhotos.setResourceID(R.string.go_proedit, R.drawable.share_back_proedit);
		goBackProedit.setResourceID(R.string.go_gallery, R.drawable.share_back_pip);
	}
	
	public void setCallBack(OnGoBackSelectListener listener)
	{
		mListener = listener;
	}
	
	/**
	 * Hides the button that sends "pip".
	 */
	public void setPipGone()
	{
		goBackProedit.setVisibility(View.GONE);
	}
}
