// Stand-in for the HListView library's HListView (it.sephiroth...): a horizontal list that builds
// one view per adapter item (the lists here are short), lays them out side by side and reports
// taps and long presses on them as item clicks.
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;

public class HListView extends AbsHListView {
    private ListAdapter adapter;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            bindItems();
        }

        @Override
        public void onInvalidated() {
            bindItems();
        }
    };

    public HListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        removeAllViews();
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        bindItems();
    }

    /** Asks the adapter for every item, reusing the view already at that place. */
    private void bindItems() {
        int count = adapter == null ? 0 : adapter.getCount();
        while (getChildCount() > count) {
            removeViewAt(getChildCount() - 1);
        }
        for (int i = 0; i < count; i++) {
            View old = i < getChildCount() ? getChildAt(i) : null;
            // Passes whatever view sits at index i as convertView, even one of another view type;
            // the library only hands back a scrapped view of the same type.
            View view = adapter.getView(i, old, this);
            if (view != old) {
                if (old != null) {
                    removeViewAt(i);
                }
                addView(view, i);
            }
            // Unlike the library, which finds taps in its own touch handling, this sets each item
            // view's click and long-click listeners, replacing any the adapter gave it.
            view.setOnClickListener(itemClick);
            view.setOnLongClickListener(itemLongClick);
        }
        requestLayout();
        invalidate();
    }

    private final OnClickListener itemClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = indexOfChild(v);
            performItemClick(v, position, adapter.getItemId(position));
        }
    };

    private final OnLongClickListener itemLongClick = new OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            int position = indexOfChild(v);
            return performItemLongClick(v, position, adapter.getItemId(position));
        }
    };

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int childHeightSpec = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                : MeasureSpec.makeMeasureSpec(Math.max(0, height - getPaddingTop() - getPaddingBottom()), MeasureSpec.AT_MOST);
        int tallest = 0;
        int total = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = child.getLayoutParams();
            int widthSpec = lp.width > 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(widthSpec, childHeightSpec);
            tallest = Math.max(tallest, child.getMeasuredHeight());
            total += child.getMeasuredWidth();
        }
        int width = resolveSize(total + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        setMeasuredDimension(width, resolveSize(tallest + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int x = getPaddingLeft();
        int inner = b - t - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int top = getPaddingTop() + Math.max(0, (inner - child.getMeasuredHeight()) / 2);
            child.layout(x, top, x + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        contentWidth = x + getPaddingRight();
    }
}
