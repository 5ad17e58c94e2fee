// Stand-in for the HListView library's AdapterView (it.sephiroth...): an adapter-backed ViewGroup
// with item click / long-click listeners and the visible position range.
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

public abstract class AdapterView<T extends Adapter> extends ViewGroup {

    public interface OnItemClickListener {
        void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id);
    }

    private OnItemClickListener itemClickListener;
    private OnItemLongClickListener itemLongClickListener;

    public AdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract T getAdapter();

    public abstract void setAdapter(T adapter);

    public abstract int getFirstVisiblePosition();

    public abstract int getLastVisiblePosition();

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        itemLongClickListener = listener;
    }

    public boolean performItemClick(View view, int position, long id) {
        if (itemClickListener == null) {
            return false;
        }
        playSoundEffect(SoundEffectConstants.CLICK);
        itemClickListener.onItemClick(this, view, position, id);
        return true;
    }

    public boolean performItemLongClick(View view, int position, long id) {
        return itemLongClickListener != null && itemLongClickListener.onItemLongClick(this, view, position, id);
    }
}
