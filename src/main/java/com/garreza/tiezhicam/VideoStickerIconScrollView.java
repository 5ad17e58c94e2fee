/*
 * Lays out sticker cells in one horizontal row and routes their taps. createScrollView and its
 * shorter forms rebuild the row. Every cell shares clickListener, which checks the setting flag,
 * passes ad stickers straight on, starts downloads, moves the selection and reports the tap.
 * updateScrollViewByResId refreshes badges after a download state changes, using showLoadState
 * from the last build.
 */
package com.garreza.tiezhicam;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.wantu.model.res.TResInfo;

import java.util.List;

import unnamed.StickerDownloader;

/**
 * The icons of one sticker category. The first category starts with a "none" cell (reported as a
 * null sticker). A tap selects the icon and is reported; a sticker that must be downloaded starts
 * its download first. While a sticker is being applied (setIsSetting(true)) taps are ignored.
 */
public class VideoStickerIconScrollView extends HorizontalScrollView {
    private final LinearLayout container;
    private VideoStickerIconItemView.OnIconClickListener listener;
    /**
     * Kept from the last build so that later badge updates follow the same rule.
     */
    private boolean showLoadState;
    private boolean setting;

    public VideoStickerIconScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        container = new LinearLayout(context);
        addView(container, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * @param showLoadState badge the stickers that must be downloaded
     * @param selResId      id of the icon shown selected
     * @param isFirstType   add the "none" cell in front
     */
    public void createScrollView(List<? extends TResInfo> stickers, boolean showLoadState, int selResId, boolean isFirstType,
                                 VideoStickerIconItemView.OnIconClickListener listener) {
        this.showLoadState = showLoadState;
        this.listener = listener;
        // Removes the old cells, so a rebuild replaces the row instead of appending to it.
        container.removeAllViews();
        if (isFirstType) {
            addItem(null, false);
        }
        for (TResInfo info : stickers) {
            // Every cell whose resId matches is selected, so duplicate ids all show as selected.
            addItem(info, info.resId == selResId);
        }
    }

    public void createScrollView(List<? extends TResInfo> stickers, boolean showLoadState, boolean isFirstType,
                                 VideoStickerIconItemView.OnIconClickListener listener) {
        // -1 preselects nothing, unless a sticker has resId -1.
        createScrollView(stickers, showLoadState, -1, isFirstType, listener);
    }

    public void createScrollViewForSwipeFace(List<? extends TResInfo> stickers, int selResId,
                                             VideoStickerIconItemView.OnIconClickListener listener) {
        // The swipe-face form always shows download badges and never adds the "none" cell.
        createScrollView(stickers, true, selResId, false, listener);
    }

    public void createScrollViewForSwipeFace(List<? extends TResInfo> stickers, VideoStickerIconItemView.OnIconClickListener listener) {
        createScrollView(stickers, true, -1, false, listener);
    }

    public void setIsSetting(boolean setting) {
        this.setting = setting;
    }

    public void updateScrollViewByResId(int resId, boolean needLoad) {
        for (int i = 0; i < container.getChildCount(); i++) {
            VideoStickerIconItemView item = (VideoStickerIconItemView) container.getChildAt(i);
            // Skips the "none" cell and updates every cell with the id, not just the first.
            if (item.info != null && item.info.resId == resId) {
                // With showLoadState off this passes false, which hides only the "DL" badge; an ad
                // sticker keeps its "AD" badge.
                item.setNeedLoad(showLoadState && needLoad);
            }
        }
    }

    private void addItem(TResInfo info, boolean selected) {
        VideoStickerIconItemView item = new VideoStickerIconItemView(getContext(), info);
        // Hides only the download badge; setNeedLoad still shows "AD" for ad stickers.
        if (!showLoadState) {
            item.setNeedLoad(false);
        }
        item.setSelected(selected);
        item.setOnClickListener(clickListener);
        // Cells are 56 dp squares, for example 168 px at density 3.
        int size = (int) (56 * getResources().getDisplayMetrics().density);
        container.addView(item, new LinearLayout.LayoutParams(size, size));
    }

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // While a sticker is being applied, taps are dropped entirely, and the selection does
            // not move.
            if (setting) {
                return;
            }
            VideoStickerIconItemView item = (VideoStickerIconItemView) view;
            if (item.info instanceof VideoStickerInfo) {
                VideoStickerInfo sticker = (VideoStickerInfo) item.info;
                // An ad sticker is reported without being selected or downloaded; the listener
                // decides what to open.
                if (sticker.curinfostate == VideoStickerInfo.INFOSTATE.ADSTATE) {
                    if (listener != null) {
                        listener.onIconClicked(sticker);
                    }
                    return;
                }
                if (sticker.needLoad) {
                    // Only starts the download; the cell is selected and reported right away, not
                    // when the download ends.
                    StickerDownloader.getInstance().download(sticker);
                }
            }
            for (int i = 0; i < container.getChildCount(); i++) {
                // Selects exactly the tapped cell and clears all the others.
                container.getChildAt(i).setSelected(container.getChildAt(i) == view);
            }
            if (listener != null) {
                // The "none" cell reports null.
                listener.onIconClicked(item.info);
            }
        }
    };
}
