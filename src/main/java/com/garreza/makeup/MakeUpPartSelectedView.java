/*
 * Shows four toggle buttons, for lip, eyes, eyebrows and cheek, inflated from a layout. mPartState
 * holds one boolean per part. A tap flips the matching flag, updates that button's selected look,
 * logs an analytics event and passes the whole state object to the listener. initSetting loads an
 * outside state into the buttons and sets the listener; until it is called, nothing is reported.
 */
package com.garreza.makeup;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.garreza.ad.StaticFlurryEvent;
import com.garreza.appui.newui.MNewItemView;
import com.evvemex.editor.you.makeup.beauty.camera.R;

import unnamed.PartState;

public class MakeUpPartSelectedView extends FrameLayout {


	private MNewItemView lipItemview;
	// eye
	private MNewItemView eyeItemview;
	private MNewItemView eyebrowItemview;
	private MNewItemView cheekItemview;

	private PartStateListener mListener;
	/**
	 * The listener receives this same object on every change, so a listener that keeps the
	 * reference will see later toggles.
	 */
	private PartState mPartState = new PartState();

	/**
	 * One handler serves all four buttons and tells them apart by view id.
	 */
	private OnClickListener btnlistener = new OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.lip:
					StaticFlurryEvent.logEvent("Part_BtnLip_Clicked");
					mPartState.lip = !mPartState.lip;
					lipItemview.setSelected(mPartState.lip);
					break;
				case R.id.eyebrows:
					StaticFlurryEvent.logEvent("Part_BtnEyebrows_Clicked");
					mPartState.eyebrow = !mPartState.eyebrow;
					eyebrowItemview.setSelected(mPartState.eyebrow);
					break;
				case R.id.eyes:
					StaticFlurryEvent.logEvent("Part_BtnEye_Clicked");
					mPartState.eye = !mPartState.eye;
					eyeItemview.setSelected(mPartState.eye);
					break;
				case R.id.cheek:
					StaticFlurryEvent.logEvent("Part_BtnCheek_Clicked");
					mPartState.cheek = !mPartState.cheek;
					cheekItemview.setSelected(mPartState.cheek);
					break;
				default:
					break;
			}
			// Runs after the switch for any id, including ids that match no case, so the listener
			// always gets the current state.
			if (mListener != null) {
				mListener.onPartStateChanged(mPartState);
			}
		}
	};

	public MakeUpPartSelectedView(Context context) {
		super(context);
		init();
	}

	public MakeUpPartSelectedView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		LayoutInflater layoutInflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// attachToRoot is true, so the inflated views become children of this FrameLayout, and the
		// findViewById calls below can find them.
		layoutInflater.inflate(R.layout.view_makeup_seletedpart, this, true);

		lipItemview = (MNewItemView) findViewById(R.id.lip);
		eyeItemview = (MNewItemView) findViewById(R.id.eyes);
		eyebrowItemview = (MNewItemView) findViewById(R.id.eyebrows);
		cheekItemview = (MNewItemView) findViewById(R.id.cheek);

		cheekItemview.setOnClickListener(btnlistener);
		eyeItemview.setOnClickListener(btnlistener);
		eyebrowItemview.setOnClickListener(btnlistener);
		lipItemview.setOnClickListener(btnlistener);

		// Each button gets a label, an icon and two colours: white and item_selected.
		eyebrowItemview.setResourceID(R.string.eyebrow, R.drawable.gr_brow_left,
				Color.WHITE, getResources().getColor(R.color.item_selected));
		lipItemview.setResourceID(R.string.lip, R.drawable.gr_mouth, Color.WHITE,
				getResources().getColor(R.color.item_selected));
		eyeItemview.setResourceID(R.string.eye, R.drawable.gr_eye_left, Color.WHITE,
				getResources().getColor(R.color.item_selected));
		cheekItemview.setResourceID(R.string.blusher, R.drawable.btn_edit_acne,
				Color.WHITE, getResources().getColor(R.color.item_selected));

	}

	/**
	 * The buttons' selected states are set from the copied flags; the listener is assigned last
	 * and is only called from clicks, never from these setSelected calls.
	 */
	public void initSetting(PartState state,
							PartStateListener listener) {
		mPartState.copyFrom(state);
		cheekItemview.setSelected(mPartState.cheek);
		lipItemview.setSelected(mPartState.lip);
		eyebrowItemview.setSelected(mPartState.eyebrow);
		eyeItemview.setSelected(mPartState.eye);

		this.mListener = listener;
	}

	public interface PartStateListener {
		public void onPartStateChanged(PartState state);
	}
}
