/*
 * Shows one tab made of an icon and a label inflated from a layout. Selecting the tab tints the
 * icon's background, and the filter path is stored as the icon's tag.
 */
package com.garreza.makeup;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvemex.editor.you.makeup.beauty.camera.R;

public class MakeUpPartView extends FrameLayout {
	private ImageView mResIcon;
	private TextView mResText;
	private int textId;
	public MakeUpPartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater layoutInflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater
				.inflate(R.layout.view_makeup_partitem, this, true);
		mResIcon = (ImageView) findViewById(R.id.item_icon);
		mResText = (TextView) findViewById(R.id.item_text);
	}

	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		if (selected) {
			// SRC_IN replaces the background's colour with the given colour but keeps its alpha,
			// so the shape stays the same and only the tint changes.
			mResIcon.getBackground().setColorFilter(getResources().getColor(R.color.item_selected), PorterDuff.Mode.SRC_IN);
		} else {
			mResIcon.getBackground().setColorFilter(getResources().getColor(R.color.item_normal), PorterDuff.Mode.SRC_IN);
		}
	}

	/**
	 * Stores the string resource, shows it, and resets the tab to the item_normal tint, so a newly
	 * labelled tab always starts unselected.
	 */
	public void setResorce(int text) {
		textId = text;
		mResText.setText(textId);
		setSelected(false);
	}

	public int getTextRes() {
		return textId;
	}

	public String getText(){
		return mResText.getText().toString();
	}

	public void setFilterPath(String path){
		mResIcon.setTag(path);
	}

	/**
	 * Works only after setFilterPath, because it reads the tag that call set on the icon.
	 */
	public String getFilterPath(){
		return mResIcon.getTag().toString();
	}
}
