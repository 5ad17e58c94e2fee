/*
 * A horizontal strip of filter items fed from FilterManager: setArrayList joins the recommended
 * filters, one blank FilterItem separator when any exist, and the normal filters, then hands the
 * list to the inner FilterAdapter. Selection lives in each item's selected and toggled flags;
 * clicks, setFilterSelected, nextOneSelected and clearFilterSelected change those flags and then
 * notify the adapter so getView redraws the cells. Results go out through FilterListener, and
 * scroll adjustments are posted on a Handler with a delay so they run after the list has laid out
 * the changed cells.
 */
package com.garreza.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.grafika.filter.export.GPUImageBeautyFilterFactory;

import unnamed.FilterItem;
import unnamed.FilterManager;
import unnamed.ThumbnailLoader;

public class CameraFilterListView extends HListView {

    private String TAG = "CameraFilterListView";
    private FilterAdapter filterAdapter;
    private FilterListener mListener;

    /**
     * Set after the first long press and reset by setArrayList whenever FilterManager has no
     * recommended filters; it chooses which scroll distance the long-press handler uses.
     */
    private boolean hasRecommend = false;

    /**
     * onFilterTypeSelected fires when an unlocked item becomes selected, onFilterCheckChanged when
     * a selected adjustable item is tapped again, onRewardFilterClicked when a locked item is
     * chosen, and onRecommendShown after a long press.
     */
    public interface FilterListener {
        void onRecommendShown();
        void onFilterCheckChanged(String filterName, boolean toggled);
        void onFilterTypeSelected(GPUImageBeautyFilterFactory.BEAUTYCAM_FILTER_TYPE filterType, String filterName);
        void onRewardFilterClicked(FilterItem item);
    }



    public CameraFilterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setListener(FilterListener listener) {
        this.mListener = listener;
    }

    private void init() {
        // The adapter has to exist before setArrayList runs, because that method fills
        // filterAdapter.
        filterAdapter = new FilterAdapter();
        this.setAdapter(filterAdapter);

        setArrayList();

        // Choice mode 0 leaves selection to the FilterItem.selected flags rather than the list's
        // own choice state.
        this.setChoiceMode(0);
        this.setOnItemClickListener(mItemClickListener);
        this.setOnItemLongClickListener(mItemLongListener);
        this.setOnScrollListener(mScrollListener);
    }


    private AbsHListView.OnScrollListener mScrollListener = new AbsHListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsHListView view, int scrollState) {
            if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
                int firstVisivle = getFirstVisiblePosition();
                int lastVisible = getLastVisiblePosition();
                int selecePos = getSelectedPosition();
                if (selecePos > lastVisible || selecePos < firstVisivle) {
                }
            }
        }

        @Override
        public void onScroll(AbsHListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    };

    /**
     * 根据 滤镜名称设置选中状态
     * @param filterName
     */
    public void setFilterSelected(String filterName) {
        // Selects every item whose name equals filterName and clears all others; if none matches,
        // the first item is selected instead. Each match posts a scroll to its index one second
        // later, giving the list time to lay out the refreshed data.
        boolean rt = false;
        for (int i = 0; i < filterAdapter.items.size(); i++) {
            FilterItem item = filterAdapter.items.get(i);
            if (item.name.equals(filterName)) {
                item.selected = true;
                rt = true;
                /** 自动滚到选中滤镜位置 */
                final int position = i;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        smoothScrollToPosition(position);
                    }
                }, 1000);

            } else {
                item.selected = false;
            }
        }
        if(!rt) {
            filterAdapter.items.get(0).selected = true;
        }
        reloadData();
    }


    /**
     * Resets both flags on every non-null item, so afterwards no cell shows a selection or toggle.
     */
    public void clearFilterSelected() {

        for(int i = 0; i < filterAdapter.items.size(); i++) {
            FilterItem item = filterAdapter.items.get(i);
            if (item != null) {
                item.selected = false;
                item.toggled = false;
            }
        }

        reloadData();
    }

    public void reloadData() {
        filterAdapter.notifyDataSetChanged();
    }

    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, final View childView, final int position, final long id) {
            Log.e(TAG, "position1:" + position);

            // With no listener the click is dropped entirely, so no flags change either.
            if (mListener == null) {
                return;
            }
            final FilterItem item = filterAdapter.items.get(position);
            if (item == null) return;

            // Tapping the item that is already selected flips its toggled flag, and the listener
            // hears of it only for adjustable items: a selected adjustable item with toggled false
            // turns true and onFilterCheckChanged(name, true) fires.
            if (filterAdapter.items.get(position).selected) {
                filterAdapter.items.get(position).toggled = !filterAdapter.items.get(position).toggled;
                if (filterAdapter.items.get(position).adjustable) {
                    mListener.onFilterCheckChanged(item.name, filterAdapter.items.get(position).toggled);
                }
            } else {
                // A locked item is not selected here; the current selection stays and the listener
                // receives the item.
                if (item.locked) {
                    if (mListener != null) {
                        mListener.onRewardFilterClicked(item);
                    }
                } else {
                    // Every flag is cleared before the tapped item is marked, so this path leaves
                    // exactly one item selected.
                    for(int i = 0; i < filterAdapter.items.size(); i++) {
                        filterAdapter.items.get(i).selected = false;
                        filterAdapter.items.get(i).toggled = false;
                    }
                    filterAdapter.items.get(position).selected = true;
                    filterAdapter.notifyDataSetChanged();

                    mListener.onFilterTypeSelected(item.filterType, item.name);
                    // The scroll listener is removed here and attached again at the end of
                    // onItemClick, which happens before the delayed runnable below runs.
                    setOnScrollListener(null);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            // Uses the width of the last visible child as one cell's width: if the
                            // tapped cell lies within one cell of the left edge, the previous
                            // position is scrolled into view, and within one cell of the right
                            // edge, the next one. For example left 40 and a cell width of 100 give
                            // 40 - 100 < 0, so position - 1 is revealed.
                            int left = childView.getLeft();
                            int right = childView.getRight();
                            int width = getWidth();
                            int addWidth = getChildAt(getChildCount() - 1 ).getWidth();
                            if (left - addWidth < 0) {
                                smoothScrollToPosition(position - 1);
                            }
                            if (right + addWidth > width) {
                                smoothScrollToPosition(position + 1);
                            }
                        }
                    }, 300);
                }
            }

            setOnScrollListener(mScrollListener);
        }
    };

    /**
     * After 200 ms the strip scrolls right, then hasRecommend is set, onRecommendShown fires and
     * the items are reloaded from FilterManager; returning true consumes the press so no click
     * follows.
     */
    private AdapterView.OnItemLongClickListener mItemLongListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
            Log.e(TAG, "position2:" + position);
            FilterItem item = filterAdapter.items.get(position);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    if (!hasRecommend) {

                        View lastView = getChildAt(getChildCount() - 1);
                        float width = lastView.getWidth();
                        Log.e(TAG, "filter item count:" + getChildCount());
                        // Cell tags hold the adapter positions set in getView, so the first and
                        // last children give the visible index range.
                        int firstVisible = (Integer) getChildAt(0).getTag();
                        int lastVisible = (Integer) getChildAt(getChildCount() - 1).getTag();

                        // Offsets: not near the end and near the start gives 1.3 cell widths, not
                        // near the end otherwise gives 2.0, near the end gives 0. For example, a
                        // cell width of 100, first visible index 1 and last visible index far
                        // below normalFilters.size() - 2 give a 130 pixel scroll.
                        boolean last = lastVisible >= FilterManager.getInstance().normalFilters.size() - 2;

                        boolean first = firstVisible - 2 <= 0;

                        float offset = 0;
                        if (!last) {
                            if (first) {
                                offset = 1.3f * width;
                            } else {
                                offset = 2.0f * width;
                            }
                        }

                        smoothScrollBy((int) offset, 0);
                    } else {
                        // After the first long press, each later one scrolls by exactly one cell
                        // width.
                        View lastView = getChildAt(getChildCount() - 1);
                        float width = lastView.getWidth();
                        smoothScrollBy((int) width, 0);
                    }
                    hasRecommend = true;
                    if (mListener != null) {
                        mListener.onRecommendShown();
                    }

                    // Rebuilds the item list; if FilterManager now has no recommended filters,
                    // hasRecommend drops back to false.
                    setArrayList();

                }
            }, 200);
            return true;
        }
    };

    class FilterAdapter extends BaseAdapter {

        public boolean selectable = false;

        /**
         * Owned by the adapter and refilled in place by setItems; the outer class reads and
         * changes these items directly.
         */
        public ArrayList<FilterItem> items = new ArrayList<>();


        /**
         * Copies the entries into the adapter's own list, so later changes to the passed list do
         * not alter the adapter.
         */
        public void setItems(ArrayList<FilterItem> items)
        {
            this.items.clear();
            this.items.addAll(items);
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            // An empty list yields null; otherwise an out-of-range position throws from
            // ArrayList.get.
            if (items.size() <= 0) {
                return null;
            }
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            FilterItem item = items.get(position);
            // convertView is reused as a CameraFilterItemView when given, and every bind
            // overwrites name, selection, lock badge and tag.
            CameraFilterItemView filterItemView = (CameraFilterItemView) convertView;
            if (filterItemView == null) {
                filterItemView = new CameraFilterItemView(getContext(), null);
            }
            filterItemView.setFilterName(item.name);
            filterItemView.setIsSelected(item.selected, item.adjustable);
            filterItemView.setNeedRewardAd(item.locked);
            // The position tag is what the long-press handler and the thumbnail callback read to
            // match cells to positions.
            filterItemView.setTag(position);
            // The loader may return a bitmap at once, which is set below, or deliver it later
            // through the callback; the callback matches its viewTag against the position tags of
            // the cells currently on screen and sets the icon on the first match only.
            final Bitmap bitmap = ThumbnailLoader.getInstance().loadThumbnail(item.iconPath, position, new ThumbnailLoader.ThumbnailCallback() {
                @Override
                public void onThumbnailLoaded(final Bitmap bitmap, String resID, int viewTag) {
                    for(int i = 0; i < getChildCount(); i++) {

                        View child = getChildAt(i);


                        // 找到位置标记相同的滤镜项并设置图标
                        if(child instanceof CameraFilterItemView)
                        {
                            if((Integer) child.getTag() == viewTag) {
                                CameraFilterItemView itemView = (CameraFilterItemView) child;
                                itemView.setFilterIcon(bitmap);
                                break;
                            }
                        }
                    }


                }
            });
            if (bitmap != null){
                filterItemView.setFilterIcon(bitmap);
            }
            return filterItemView;
        }
    }

    /**
     * Example: 2 recommended and 10 normal filters give 13 items, with indices 0 and 1
     * recommended, 2 the blank separator and 3 to 12 normal.
     */
    private void setArrayList() {
        ArrayList list = new ArrayList();
        ArrayList<FilterItem> recommendList = FilterManager.getInstance().recommendFilters;
        ArrayList<FilterItem> normalList = FilterManager.getInstance().normalFilters;

        if (recommendList.size() > 0) {
            list.addAll(recommendList);
            list.add(new FilterItem());
        } else {
            hasRecommend = false;
        }
        list.addAll(normalList);

        filterAdapter.setItems(list);
    }


    /**
     * Index of the first selected non-null item, or -1 when none is selected.
     */
    private int getSelectedPosition() {
        for (int i = 0; i < filterAdapter.items.size(); i++) {
            FilterItem item = filterAdapter.items.get(i);
            if (item != null && item.selected) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Clears the first selected item and moves one step forward (true) or back (false), wrapping
     * at both ends; with no selection the start index is 0, so forward lands on 1.
     */
    public void nextOneSelected(boolean leftOrRight) {

        int selecePostion = 0;
        for (int i = 0; i < filterAdapter.items.size(); i++) {
            FilterItem item = filterAdapter.items.get(i);
            if (item.selected) {
                selecePostion = i;
                item.selected = false;
                break;
            }
        }

        if (filterAdapter.items.size() > 0) {
            if (leftOrRight) {
                selecePostion = selecePostion + 1;
            } else {
                selecePostion = selecePostion - 1;
            }

            // Adding the size before the modulo keeps a step back from 0 in range: with 5 items,
            // (-1 + 5) % 5 = 4.
            selecePostion = (selecePostion + filterAdapter.items.size()) % filterAdapter.items.size();
            final FilterItem item = filterAdapter.items.get(selecePostion);

            // The earlier item has already been deselected, so choosing a locked item leaves
            // nothing marked selected and only the reward callback fires.
            if (item.locked) {
                if (mListener != null) {
                    mListener.onRewardFilterClicked(item);
                }
            } else {

                item.selected = true;

                filterAdapter.notifyDataSetChanged();

                // The delayed scroll is scheduled only when a listener is set.
                if (mListener != null) {
                    mListener.onFilterTypeSelected(item.filterType, item.name);
                    final int index = selecePostion;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            smoothScrollToPosition(index);
                        }
                    }, 300);
                }
            }
        }
    }

    /**
     * Picks one of two color constants by isCamFilter, writes it into every item's textColor, then
     * redraws the list.
     */
    public void setFilterIsCam(boolean isCamFilter) {
        int color = isCamFilter ? 0xccea6484 : 0xccf58ca7;
        if(filterAdapter.items != null)
        {
            for(int i = 0; i < filterAdapter.items.size(); i++) {
                filterAdapter.items.get(i).textColor = color;
            }
        }
        reloadData();
    }
}
