/*
 * Shows a fixed strip of six part tabs that the constructor builds through intialAdjustItems. Each
 * tab's tag is its index from 0 to 5, and the first tab starts out selected. Tapping a tab moves
 * the selection, scrolls the strip so the neighbouring tab stays visible, and reports the index to
 * the listener.
 */
package com.garreza.makeup;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.evvemex.editor.you.makeup.beauty.camera.R;

public class MakeUpPartScrollView extends HorizontalScrollView {
	private LinearLayout mLayout;
	private ItemClickListener mListener;
	private PartItemView mCurSelectedItem;
	private int mCurSelFlag;

	public MakeUpPartScrollView(Context context) {
		super(context);
		init();
	}

	public MakeUpPartScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public void setListener(ItemClickListener listener) {
		this.mListener = listener;
	}

	public interface ItemClickListener {

		public void onItemSelected(int tag);

	}

	/**
	 * Rebuilds the six tabs in a fixed order with tags 0 to 5. It selects eyebrows without calling
	 * the listener; bit is not read.
	 */
	public void intialAdjustItems(boolean bit) {
		if (mLayout.getChildCount() > 0)
			mLayout.removeAllViews();
		mCurSelectedItem = (PartItemView) addItem(R.string.eyebrows, 0);
		mCurSelFlag = 0;
		addItem(R.string.eyelash, 1);
		addItem(R.string.eyeliner, 2);
		addItem(R.string.eyeshadow, 3);
		addItem(R.string.blush, 4);
		addItem(R.string.doubleeyelid, 5);
		mCurSelectedItem.setSelected(true);
	}

	private final void init() {
		mLayout = new LinearLayout(getContext());

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mLayout.setLayoutParams(params);
		mLayout.setOrientation(LinearLayout.HORIZONTAL);
		this.setScrollbarFadingEnabled(true);
		// Turns off the edge glow and overscroll, so scrolling stops exactly at the ends.
		this.setOverScrollMode(OVER_SCROLL_NEVER);
		this.setHorizontalScrollBarEnabled(false);

		intialAdjustItems(true);

		mLayout.setWeightSum(5f);
		this.addView(mLayout);
		mLayout.setBackgroundColor(getResources().getColor(R.color.panel_bg));
	}

	/**
	 * i is both the tag and the value reported to onItemSelected, so the listener gets a position
	 * from 0 to 5.
	 */
	public View addItem(int text, int i) {
		PartItemView newItem = new PartItemView(getContext(), null);
		newItem.setResorce(text);
		newItem.setTag(i);

		newItem.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mCurSelectedItem != null) {
					mCurSelectedItem.setSelected(false);
				}
				// Uses the same edge rule as the other strips: a tap near the right edge scrolls
				// to leave one tab width free on the right, and a tap near the left edge leaves
				// one width free on the left.
				setStartScroll(v);
				mCurSelectedItem = (PartItemView) v;
				v.setSelected(true);
				mCurSelFlag = (Integer) v.getTag();
				if (mListener != null) {
					mListener.onItemSelected(mCurSelFlag);
				}
			}
		});
		mLayout.addView(newItem);
		return newItem;
	}

	private void setStartScroll(View view) {
		int viewWidth = getWidth();
		int itemLeft = view.getLeft(); // 在目标pos处，item左上角x坐标
		int itemWidth = view.getWidth(); // 宽度
		int scrollX = getScrollX(); // scroll_x
		int left = itemLeft - scrollX;
		if (left > viewWidth - itemWidth * 2 && left < viewWidth + itemWidth)
			smoothScrollTo(itemLeft - viewWidth + 2 * itemWidth, view.getTop());
		if (left < itemWidth && left >= -view.getWidth()) {
			smoothScrollTo(itemLeft - itemWidth, view.getTop());
		}
	}

}
