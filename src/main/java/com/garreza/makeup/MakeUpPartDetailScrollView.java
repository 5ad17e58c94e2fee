/*
 * Shows a horizontally scrolling strip of PartDetailItemView entries, all held in one horizontal
 * LinearLayout. Items are added with addItem after construction, because construction leaves the
 * strip empty. A tap, or a call to setScrollSelected, moves the selection, scrolls the chosen item
 * into view and sends that item's filter path to the listener. mCurSelectedItem and mCurSelFlag
 * (the selected item's Integer tag) are shared by both paths and kept in step.
 */
package com.garreza.makeup;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.evvemex.editor.you.makeup.beauty.camera.R;

public class MakeUpPartDetailScrollView extends HorizontalScrollView {
    private LinearLayout mLayout;
    private DetailItemListener mListener;
    private PartDetailItemView mCurSelectedItem;
    private int temp;
    private int mCurSelFlag;

    public MakeUpPartDetailScrollView(Context context) {
        super(context);
        init();
    }

    public MakeUpPartDetailScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setListener(DetailItemListener listener) {
        mListener = listener;
    }

    /**
     * Receives the filter path string of the item just selected, whether it was picked by a tap or
     * by setScrollSelected.
     */
    public interface DetailItemListener {

        public void onItemSelected(String tag);

    }

    /**
     * Removes every item and resets the index to 0. The old mCurSelectedItem is only deselected
     * and is still referenced; index is not read.
     */
    public void intialAdjustItems(int index) {
        if (mLayout.getChildCount() > 0)
            mLayout.removeAllViews();
        mCurSelFlag = 0;
        if (mCurSelectedItem != null) {
            mCurSelectedItem.setSelected(false);
        }
    }

    private final void init() {
        mLayout = new LinearLayout(getContext());

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mLayout.setLayoutParams(params);
        mLayout.setOrientation(LinearLayout.HORIZONTAL);
        this.setScrollbarFadingEnabled(true);
        this.setHorizontalScrollBarEnabled(false);

        // Runs while mLayout is still empty, so it only resets the selection state.
        intialAdjustItems(temp);

        mLayout.setWeightSum(5f);
        // mLayout becomes the scroll view's single child, and every item is added into it.
        this.addView(mLayout);
        mLayout.setBackgroundColor(getResources().getColor(R.color.panel_bg));

    }

    /**
     * text is a string resource for the label. i is stored as the tag, and setScrollSelected finds
     * items by that tag, so i should equal the item's position. tag becomes the filter path that
     * is passed to the listener.
     */
    public View addItem(int text, String tag, int i) {
        PartDetailItemView newItem = new PartDetailItemView(getContext(), null);
        newItem.setResorce(text);
        newItem.setTag(i);
        newItem.setFilterPath(tag);
        newItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCurSelectedItem != null) {
                    mCurSelectedItem.setSelected(false);
                }
                // Runs before the selection changes and reads the tapped view's position at the
                // current scroll offset.
                setStartScroll(v);
                mCurSelectedItem = (PartDetailItemView) v;
                v.setSelected(true);
                mCurSelFlag = (Integer) v.getTag();
                if (mListener != null) {
                    mListener.onItemSelected(mCurSelectedItem.getFilterPath());
                }
            }
        });
        mLayout.addView(newItem);
        return newItem;
    }

    /**
     * Needs at least one item, because the wrap uses modulo by the child count. A true direction
     * steps back and a false direction steps forward, wrapping at both ends: with 6 items, index 0
     * and true gives 5, and index 5 and false gives 0.
     */
    public void setScrollSelected(boolean direction) {
        if (direction) {
            mCurSelFlag--;
            if (mCurSelFlag < 0)
                mCurSelFlag = mLayout.getChildCount() - 1;
            else
                mCurSelFlag %= mLayout.getChildCount();
        } else
            mCurSelFlag = (mCurSelFlag + 1) % mLayout.getChildCount();

        // Matches the Integer tag by equals, so this finds the item added with that i.
        View v = mLayout.findViewWithTag(mCurSelFlag);
        if (mCurSelectedItem != null) {
            mCurSelectedItem.setSelected(false);
        }
        int viewWidth = getWidth(), itemLeft = v.getLeft(); // 在目标pos处，item左上角x坐标
        int itemWidth = v.getWidth(); // 宽度
        int scrollX = getScrollX(); // scroll_x
        int layoutWidth = mLayout.getWidth(); // 总宽度
        // An item left of the viewport is aligned to its left edge. An item past the right edge is
        // scrolled to, clamped at layoutWidth - viewWidth. Example: layoutWidth=1000, viewWidth=400,
        // itemLeft=800 gives 200 < 400, so it scrolls to 600.
        if (itemLeft < scrollX) {
            smoothScrollTo(itemLeft, v.getTop());
        } else
            if (itemLeft - scrollX > viewWidth) {
                if (layoutWidth - itemLeft < viewWidth) {
                    smoothScrollTo(layoutWidth - viewWidth, v.getTop());
                } else
                    smoothScrollTo(itemLeft, v.getTop());
            }

        mCurSelectedItem = (PartDetailItemView) v;
        v.setSelected(true);
        mCurSelFlag = (Integer) v.getTag();
        if (mListener != null) {
            mListener.onItemSelected(mCurSelectedItem.getFilterPath());
        }
    }

    /**
     * If the tapped item's left edge lies within two item widths of the right edge, the strip
     * scrolls so one item width stays free on its right. If it lies within one width of the left
     * edge, one width stays free on its left. Example: viewWidth=500, itemWidth=100, left=350 scrolls
     * to itemLeft-300.
     */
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
