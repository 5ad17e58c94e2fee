package com.garreza.makeup;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.intuit.sdp.R;

/**
 * Strip of PartDetailItemView entries. Each item's tag is its Integer position, which
 * setScrollSelected uses to find the next or previous item.
 */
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

    public interface DetailItemListener {

        public void onItemSelected(String tag);

    }

    /**
     * The index argument is not read. This clears all items and resets the position to 0. The old
     * selection is only deselected, and mCurSelectedItem still refers to it.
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

        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mLayout.setLayoutParams(params1);
        mLayout.setOrientation(LinearLayout.HORIZONTAL);
        this.setScrollbarFadingEnabled(true);
        this.setHorizontalScrollBarEnabled(false);

        // Runs while mLayout is still empty and mCurSelectedItem is null, so here it only resets
        // mCurSelFlag.
        intialAdjustItems(temp);

        mLayout.setWeightSum(5f);
        this.addView(mLayout);
        mLayout.setBackgroundColor(getResources().getColor(com.evvemex.editor.you.makeup.beauty.camera.R.color.panel_bg));

    }

    /**
     * i becomes the view tag and has to equal the item's child position for findViewWithTag in
     * setScrollSelected to find it. tag is kept as the filter path that is reported to the
     * listener.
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
     * true steps back and false steps forward, both wrapping. With 5 items, going back from 0
     * gives 4 and going forward from 4 gives 0. At least one item must exist, or the lookup below
     * gets no view.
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

        // findViewWithTag compares with equals, so the boxed int matches the Integer tag set in
        // addItem.
        View v = mLayout.findViewWithTag(mCurSelFlag);
        if (mCurSelectedItem != null) {
            mCurSelectedItem.setSelected(false);
        }
        int mX = getWidth(), vX = v.getLeft(); // 在目标pos处，item左上角x坐标
        int vW = v.getWidth(); // 宽度
        int sW = getScrollX(); // scroll_x
        int lW = mLayout.getWidth(); // 总宽度
        // An item left of the viewport is aligned to its left edge. An item past the right edge is
        // scrolled to, clamped at lW - mX. Example: lW=1000, mX=400, vX=800 gives 200 < 400, so it
        // scrolls to 600.
        if (vX < sW) {
            smoothScrollTo(vX, v.getTop());
        } else
            if (vX - sW > mX) {
                if (lW - vX < mX) {
                    smoothScrollTo(lW - mX, v.getTop());
                } else
                    smoothScrollTo(vX, v.getTop());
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
     * edge, one width stays free on its left. Example: mX=500, vW=100, left=350 scrolls to vX-300.
     */
    private void setStartScroll(View view) {
        int mX = getWidth();
        int vX = view.getLeft(); // 在目标pos处，item左上角x坐标
        int vW = view.getWidth(); // 宽度
        int sW = getScrollX(); // scroll_x
        int left = vX - sW;
        if (left > mX - vW * 2 && left < mX + vW)
            smoothScrollTo(vX - mX + 2 * vW, view.getTop());
        if (left < vW && left >= -view.getWidth()) {
            smoothScrollTo(vX - vW, view.getTop());
        }
    }

}
