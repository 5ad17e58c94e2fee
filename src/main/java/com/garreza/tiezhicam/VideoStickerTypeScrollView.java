/*
 * A horizontal strip without a scrollbar that holds one VideoStickerTpyeItemView per sticker
 * category in a single LinearLayout. fillData rebuilds the tabs and keeps the listener. Every tab
 * shares one click handler, which flips the tapped tab, makes it the only checked one (or clears
 * all) through setmCurSelitem, then reports the new state. The three-argument fillData replays
 * that click for a chosen id, so the listener hears the initial selection too.
 */
package com.garreza.tiezhicam;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.ArrayList;

import unnamed.StickerTypeInfo;

/**
 * The strip of sticker categories. Tapping a tab checks it (and unchecks the others); tapping the
 * checked tab unchecks it. Either way the listener hears the new state.
 */
public class VideoStickerTypeScrollView extends HorizontalScrollView {
    private final LinearLayout container;
    private VideoStickerTpyeItemView.OnTypeSelectedListener listener;

    public VideoStickerTypeScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        container = new LinearLayout(context);
        addView(container, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Replaces all previous tabs and the listener; a tab's position is its index in types, which
     * matches its child index in the container.
     */
    public void fillData(ArrayList<StickerTypeInfo> types, VideoStickerTpyeItemView.OnTypeSelectedListener listener) {
        this.listener = listener;
        container.removeAllViews();
        for (int i = 0; i < types.size(); i++) {
            VideoStickerTpyeItemView item = new VideoStickerTpyeItemView(getContext(), types.get(i), i);
            item.setOnClickListener(clickListener);
            container.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /** As fillData, then selects the type with that id as if it had been tapped. */
    public void fillData(ArrayList<StickerTypeInfo> types, int selectedTypeId, VideoStickerTpyeItemView.OnTypeSelectedListener listener) {
        fillData(types, listener);
        // If several types share the id, each is clicked in turn, so the last one ends checked and
        // the listener hears every match; no match leaves all tabs unchecked.
        for (int i = 0; i < types.size(); i++) {
            if (types.get(i).id == selectedTypeId) {
                clickListener.onClick(container.getChildAt(i));
            }
        }
    }

    public void removeAllTypeSelected() {
        setmCurSelitem(-1);
    }

    /**
     * Index -1, or any index outside the tabs, unchecks them all.
     */
    public void setmCurSelitem(int index) {
        for (int i = 0; i < container.getChildCount(); i++) {
            ((VideoStickerTpyeItemView) container.getChildAt(i)).setChecked(i == index);
        }
    }

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            VideoStickerTpyeItemView item = (VideoStickerTpyeItemView) view;
            boolean checked = !item.isChecked();
            setmCurSelitem(checked ? item.position : -1);
            if (listener != null) {
                listener.onTypeSelected(checked, item.type, item.position);
            }
        }
    };
}
