/*
 * Builds a horizontal strip of theme items from a ThemeItem list, with an icon read from assets
 * and a highlight colour taken in turn from a fixed palette. resetItemList rebuilds the strip and
 * selects an item by name, or else the first item. A tap either reports a repeat, asks for a
 * reward when the theme is locked, reports a null selection for a "More" item, or selects the item
 * through changeToSelect. Scrolls that follow a selection run on their own Scroller for 600 ms,
 * moved forward in computeScroll.
 */
package com.garreza.makeup;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.garreza.ad.StaticFlurryEvent;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import unnamed.ThemeItem;
import unnamed.DensityUtils;

/**
 * Strip of theme groups. Each item's tag holds its ThemeItem, and a separate Scroller gives
 * slower animated scrolls.
 */
public class MakeUpThemeDetailScrollView extends HorizontalScrollView {

	private LinearLayout mLayout;
	private ThemeDetailListener mListener;
	private ThemeDetailItemView mCurSelectedItem;
	/**
	 * The list position of the item selected by resetItemList, or -1 when no item is selected;
	 * only resetItemList sets it.
	 */
	int curselItemInt = -1;

	public MakeUpThemeDetailScrollView(Context context) {
		super(context);
		init();
	}

	public MakeUpThemeDetailScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public void setListener(ThemeDetailListener listener) {
		this.mListener = listener;
	}

	public interface ThemeDetailListener {
		public void onThemeSelected(Object item);
		public void onRewardRequired(ThemeItem groupClass, View view);
		public void onBack();
		public void onSelectedAgain();
	}

	private Scroller mScroller;

	private final void init() {

		mLayout = new LinearLayout(getContext());

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mLayout.setLayoutParams(params);
		mLayout.setOrientation(LinearLayout.HORIZONTAL);
		this.setScrollbarFadingEnabled(true);
		this.setHorizontalScrollBarEnabled(false);

		this.addView(mLayout);

		initColorList();

		this.mScroller = new Scroller(getContext());
		
	}
	
	/**
	 * Turns an absolute target into a distance: with scrollX at 200 and destX at 500, it scrolls
	 * by 300. speed is the duration in milliseconds.
	 */
	public void smoothScrollToSlow(int destX, int destY, int speed) {
        int scrollX = getScrollX();
        int delta = destX - scrollX;
        int scrollY = getScrollY();
        int deltaY = destY - scrollY;
        smoothScrollBySlow(delta, deltaY, speed);
    }

    public void smoothScrollBySlow(int dx, int dy, int speed) {
        // The Scroller only works out positions over time; invalidate starts a redraw, and the
        // redraw calls computeScroll, which applies each position.
        mScroller.startScroll(getScrollX(), getScrollY(), dx, dy, speed);
        invalidate();
    }

    @Override
    public void computeScroll() {
        // On every frame while the animation runs, scrolls to the current point and asks for
        // another frame. HorizontalScrollView.scrollTo keeps the position inside the content.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        }
        super.computeScroll();
    }

    @Override
    public void fling(int velocityX) {
        super.fling(velocityX);
    }

	/**
	 * Listener callbacks are not called while rebuilding. Null entries are skipped but still use
	 * up their index, so the colours and curselItemInt follow list positions.
	 */
	public void resetItemList(ArrayList<ThemeItem> groupItemList, boolean needscroll ,String selectedItemName){
		mLayout.removeAllViews();
		scrollTo(0, 0);
		curselItemInt = -1;
		for (int i=0; i<groupItemList.size(); i++) {
			ThemeItem groupItem = groupItemList.get(i);
			if (groupItem == null)
				continue;
			String name = groupItem.title;
			if (DensityUtils.useAltTitle()) {
				name = groupItem.altTitle;
			} else if (DensityUtils.useSecondAltTitle()) {
				name = groupItem.secondAltTitle;
			}
			// Arguments in order: the name used for the icon asset and for analytics, the
			// displayed title, the tag object, the index for the colour, and the theme that gives
			// the locked flag.
			View itemView = addItem(groupItem.name, name , groupItem, i , groupItem);
			// The first item is selected at once, and a later item whose name matches replaces it;
			// if several match, the last one stays selected.
			if (groupItem.name.equals(selectedItemName)){
				if (mCurSelectedItem != null){
					mCurSelectedItem.setSelected(false);
				}
				mCurSelectedItem = (ThemeDetailItemView) itemView;
				mCurSelectedItem.setSelected(true);
				curselItemInt = i;
			}else {
				if (i == 0){
					if (mCurSelectedItem != null){
						mCurSelectedItem.setSelected(false);
					}
					mCurSelectedItem = (ThemeDetailItemView) itemView;
					mCurSelectedItem.setSelected(true);
					curselItemInt = i;
				}
			}
		}
	}

	public View addItem (String name , String text , Object item, int i , ThemeItem theme) {
		ThemeDetailItemView itemView = new ThemeDetailItemView(getContext(),null);
		// Icons are read from assets/makeupiconres/<name>.jpg; if the file is missing or cannot be
		// decoded, the error is printed and the item is added without an icon.
		String urlString = "makeupiconres/"+name+".jpg";
		try (InputStream in = getContext().getAssets().open(urlString)){
			itemView.setIcon(BitmapFactory.decodeStream(in));
		}catch (Exception e){
			e.printStackTrace();
		}
		itemView.setText(text);
		// colorList has 15 entries; from list position 15 on, the colours repeat.
		itemView.setSelectedColor(colorList.get(i % colorList.size()));
		itemView.setTag(item);
		itemView.setSelected(false);
		itemView.setNeedRewardAd(theme.locked);
		itemView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// An item whose label reads "More" never becomes selected; it only sends
				// onThemeSelected(null).
				if (!((ThemeDetailItemView)v).getTextFromView().equals("More")){
					// Tapping the item that is already selected reports onSelectedAgain and
					// neither scrolls nor logs anything.
					if (mCurSelectedItem == v){
						if (mListener != null){
							mListener.onSelectedAgain();
						}
						return;
					}
					// theme.locked is read on each tap; a locked theme goes to onRewardRequired
					// with its view, which the caller can later pass to changeToSelect.
					if (theme.locked){
						if (mListener != null){
							mListener.onRewardRequired(theme , v);
						}
						return;
					}
					changeToSelect( v, name);
				}else{
					if (mListener != null){
						mListener.onThemeSelected(null);
					}
				}
			}
		});
		mLayout.addView(itemView);
		return itemView;
	}

	/**
	 * Scrolls using the view's position before the selection changes, and clears the reward badge.
	 * The analytics event and onThemeSelected both run only when a listener is set; name is used
	 * only for the event.
	 */
	public void changeToSelect(View v, String name) {
		if (mCurSelectedItem != null){
			mCurSelectedItem.setSelected(false);
		}
		setStartScroll(v);
		mCurSelectedItem = (ThemeDetailItemView) v;
		v.setSelected(true);
		mCurSelectedItem.setNeedRewardAd(false);
		if (mListener != null){
			Map<String, String> params = new HashMap<String, String>();
			params.put("MakeUpName" , name);
			StaticFlurryEvent.logEvent("MakeUpGroupSelected", params);
			mListener.onThemeSelected(v.getTag());
		}
	}

	/**
	 * Same edge zones as the other strips, but on the slow Scroller. Example: with viewWidth 600
	 * and itemWidth 120, an item whose left edge is between 360 and 720 scrolls to itemLeft-360,
	 * and one between -120 and 120 scrolls to itemLeft-120. If both zones apply, the second
	 * startScroll restarts the Scroller and takes effect.
	 */
	private void setStartScroll (View view){
		int viewWidth = getWidth();
		int itemLeft = view.getLeft(); // 在目标pos处，item左上角x坐标
		int itemWidth = view.getWidth(); // 宽度
		int scrollX = getScrollX(); // scroll_x
		int left = itemLeft - scrollX;
		if (left > viewWidth - itemWidth * 2 && left < viewWidth + itemWidth)
			smoothScrollToSlow(itemLeft - viewWidth + 2 * itemWidth, view.getTop() , 600);
		if (left < itemWidth && left >= -view.getWidth()){
			smoothScrollToSlow(itemLeft - itemWidth, view.getTop() , 600);
		}
	}

	/**
	 * Sends the current item's tag again, without scrolling, logging or changing the selection.
	 */
	public void setCurSelItemClicked(){
		if (mCurSelectedItem != null && mListener != null)
			mListener.onThemeSelected(mCurSelectedItem.getTag());
	}
	
	/**
	 * Field initializers run before the constructor body calls init, so this list already exists
	 * when initColorList fills it.
	 */
	private ArrayList<Integer> colorList = new ArrayList<Integer>();

	private void initColorList() {
		// The size check keeps the palette from being added a second time if this runs again;
		// every colour uses alpha 220.
		if (colorList.size() == 0) {
			colorList.add(Color.argb(220, 229, 128, 90));
			colorList.add(Color.argb(220, 250, 191, 126));
			colorList.add(Color.argb(220, 250, 138, 171));
			colorList.add(Color.argb(220, 151, 213, 84));
			colorList.add(Color.argb(220, 87, 174, 245));
			colorList.add(Color.argb(220, 250, 126, 112));
			colorList.add(Color.argb(220, 203, 222, 100));
			colorList.add(Color.argb(220, 209, 201, 108));
			colorList.add(Color.argb(220, 192, 144, 239));
			colorList.add(Color.argb(220, 168, 173, 230));
			colorList.add(Color.argb(220, 250, 149, 110));
			colorList.add(Color.argb(220, 251, 90, 124));
			colorList.add(Color.argb(220, 116, 209, 148));
			colorList.add(Color.argb(220, 234, 157, 236));
			colorList.add(Color.argb(220, 242, 142, 183));
		}
	}



}
