/*
 * Wraps a MakeUpThemeDetailScrollView and a back button, both inflated from a layout. It passes
 * the item list and selection calls straight to the strip. One listener serves both: the strip's
 * theme callbacks and the back button's onBack.
 */
package com.garreza.makeup;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.evvemex.editor.you.makeup.beauty.camera.R;

import java.util.ArrayList;

import unnamed.ThemeItem;

public class MakeUpThemeDetailContainer extends FrameLayout {

	private MakeUpThemeDetailScrollView mScrollview;
	private Button backButton;
	private MakeUpThemeDetailScrollView.ThemeDetailListener mListener;

	/**
	 * Call this after construction: the listener is stored for the back button and also passed to
	 * the strip, so both report to the same object.
	 */
	public void setListener(MakeUpThemeDetailScrollView.ThemeDetailListener listener) {
		this.mListener = listener;
		mScrollview.setListener(listener);
	}

	public MakeUpThemeDetailContainer(Context context) {
		super(context);
		init();
	}

	public MakeUpThemeDetailContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MakeUpThemeDetailContainer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		LayoutInflater layoutInflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.view_makeup_themedetailcontainer, this,
				true);
		mScrollview = (MakeUpThemeDetailScrollView) findViewById(R.id.mthemedetailscrollview);
		backButton = (Button) findViewById(R.id.backbutton);
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null){
					mListener.onBack();
				}
			}
		});
		// The button is hidden right after setup, and this class never shows it again.
		backButton.setVisibility(View.GONE);
	}

	/**
	 * Passes the arguments unchanged; savedItemName picks which item starts out selected.
	 */
	public void resetItemList(ArrayList<ThemeItem> groupItemList, boolean needscroll , String savedItemName) {
		mScrollview.resetItemList(groupItemList, needscroll ,savedItemName);
	}

	public void setCurSelItemClicked(){
		mScrollview.setCurSelItemClicked();
	}

	public void changeToSelect(View view, String name){
		mScrollview.changeToSelect(view, name);
	}

}
