package com.garreza.appui.newui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.garreza.ad.StaticFlurryEvent;
import com.garreza.appui.filterItemView;
import com.evvemex.editor.you.makeup.beauty.camera.R;

import unnamed.FilterCallback;

/**
 * Horizontal strip of filter items. At most one item is selected at a time, and mCurSelectedItem
 * tracks which one.
 */
public class FilterTypeScrollView extends HorizontalScrollView
{
	private static final String TAG = "FilterTypeScrollView";
	private FilterCallback mCallback;
	private LinearLayout mLayout;
	private View mCurSelectedItem;
	
	public FilterTypeScrollView(Context context)
	{
		super(context);
		init();
	}
	
	public FilterTypeScrollView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}
	
	public void setCallback(FilterCallback callback)
	{
		mCallback = callback;
	}
	
	private final void init()
	{
		mLayout = new LinearLayout(getContext());
		// The row grows with its items and can scroll sideways.
		mLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		mLayout.setOrientation(LinearLayout.HORIZONTAL);
		mLayout.setBackgroundColor(getResources().getColor(R.color.panel_bg));
		this.setScrollbarFadingEnabled(true);
		setOverScrollMode(OVER_SCROLL_NEVER);
		setHorizontalScrollBarEnabled(false);
		addView(mLayout);
		intialPresetItems();
	}
	
	private void intialPresetItems()
	{
		addItem(R.color.panel_bg, R.color.item_selected, R.string.Beautify,
		R.drawable.filter_alumn,
		R.string.sweet);
		addItem(R.color.panel_bg, R.color.item_selected, R.string.ab_color,
		R.drawable.filter_alumn,
		R.string.ab_color);
		addItem(R.color.panel_bg, R.color.item_selected, R.string.Juicy,
		R.drawable.filter_alumn,
		R.string.Juicy);
		addItem(R.color.panel_bg, R.color.item_selected, R.string.Summer,
		R.drawable.filter_alumn,
		R.string.Summer);
	}
	
	/**
	 * Adds one item to the end of the row and returns it. The tag stores filterId, which is
	 * reported as the filter id. If building the item throws, the exception is logged, nothing is
	 * added, and null is returned.
	 */
	public View addItem(int backgroundColorRes, int selectedColorRes, int textRes, int iconRes, int filterId)
	{
		try
		{
			
			filterItemView filterItemView = new filterItemView(getContext(), null);
			filterItemView.setInitData(0x303030, getResources().getColor(selectedColorRes), textRes, iconRes);
			filterItemView.setTag(Integer.valueOf(filterId));
			filterItemView.setClickable(true);
			filterItemView.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					
					// Tapping the item that is already selected sends no callback.
					if (mCurSelectedItem == view)
					{
						return;
					}
					if (!(view instanceof filterItemView))
					{
						return;
					}
					
					// The previous item is cleared first so only one item stays selected.
					if (mCurSelectedItem != null)
					{
						mCurSelectedItem.setSelected(false);
					}
					view.setSelected(true);
					mCurSelectedItem = view;
					if (mCallback != null)
					{
						mCallback.onFilterSelected((Integer) view.getTag(), FilterTypeScrollView.this, ((filterItemView) view).getText());
					}
				}
			});
			
			mLayout.addView(filterItemView);
			return filterItemView;
		} catch (Exception exception)
		{
			StaticFlurryEvent.logException(exception);
			Log.e(TAG, exception.getMessage());
			return null;
		}
	}
	
	/**
	 * Moves the selection one item back and wraps from the first item to the last. With nothing
	 * selected, the index is taken as 1, so the first item gets selected. With no items, the
	 * modulo by zero throws ArithmeticException. The callback text is "" here, while taps pass the
	 * item's text.
	 */
	public void preSelected()
	{
		int childcount = mLayout.getChildCount();
		int selectedIndex = -1;
		for (int i = 0; i < childcount; i++)
		{
			View childView = mLayout.getChildAt(i);
			if (childView == mCurSelectedItem)
			{
				selectedIndex = i;
				break;
			}
		}
		if (selectedIndex < 0)
		{
			selectedIndex = 1;
		}
		
		if (selectedIndex >= 0)
		{
			int newindex = (selectedIndex - 1) % childcount;
			// Java's % keeps the sign. From index 0 with 4 items, (0 - 1) % 4 is -1, so it is
			// reset to 3.
			if (newindex < 0)
			{
				newindex = childcount - 1;
			}
			View newSelectedView = mLayout.getChildAt(newindex);
			
			if (mCurSelectedItem != null)
			{
				mCurSelectedItem.setSelected(false);
			}
			newSelectedView.setSelected(true);
			mCurSelectedItem = newSelectedView;
			
			if (mCallback != null)
			{
				mCallback.onFilterSelected((Integer) newSelectedView.getTag(), this, "");
			}
			
			needScrollView();
		}
	}
	
	/**
	 * Moves the selection one item forward and wraps from the last item to the first. With nothing
	 * selected, the index is taken as 1, so the third item gets selected. For example, with 4
	 * items, (3 + 1) % 4 = 0.
	 */
	public void nextSelected()
	{
		int childcount = mLayout.getChildCount();
		int selectedIndex = -1;
		for (int i = 0; i < childcount; i++)
		{
			View childView = mLayout.getChildAt(i);
			if (childView == mCurSelectedItem)
			{
				selectedIndex = i;
				break;
			}
		}
		if (selectedIndex < 0)
		{
			selectedIndex = 1;
		}
		
		if (selectedIndex >= 0)
		{
			int newindex = (selectedIndex + 1) % childcount;
			View newSelectedView = mLayout.getChildAt(newindex);
			
			if (mCurSelectedItem != null)
			{
				mCurSelectedItem.setSelected(false);
			}
			newSelectedView.setSelected(true);
			mCurSelectedItem = newSelectedView;
			
			if (mCallback != null)
			{
				mCallback.onFilterSelected((Integer) newSelectedView.getTag(), this, "");
			}
			
			needScrollView();
		}
	}
	
	public void needScrollView()
	{
		if (mCurSelectedItem != null)
		{
			setStartScroll(mCurSelectedItem);
		}
	}
	
	/**
	 * margin is the item's left edge relative to the visible left edge. For example, with width
	 * 1000, item width 100, left 950 and scroll 0, margin is 950. That falls between 800 and 1100,
	 * so the view scrolls to 150 and the item sits at 800-900 with one item width clear on its
	 * right.
	 */
	private void setStartScroll(View view)
	{
		int width = getWidth();
		int left = view.getLeft();
		int itemwidth = view.getWidth();
		int scrollx = getScrollX();
		int layoutwidth = mLayout.getWidth();
		int margin = left - scrollx;
		
		if ((margin > width - itemwidth * 2) && (margin < width + itemwidth))
		{
			smoothScrollTo(left - width + itemwidth * 2, view.getTop());
		}
		// An item near or just past the left edge is scrolled so that one item width shows before
		// it.
		if ((margin < itemwidth) && (margin >= -view.getWidth()))
		{
			smoothScrollTo(left - itemwidth, view.getTop());
		}
	}
	
}
