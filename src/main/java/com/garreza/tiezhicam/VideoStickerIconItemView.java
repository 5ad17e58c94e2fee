/*
 * Builds one sticker cell in code: an icon from the sticker's asset path, or a "none" label when
 * the info is not a VideoStickerInfo, with a badge in the top end corner. setNeedLoad sets the
 * badge text and visibility, and the whole cell's background shows selection.
 */
package com.garreza.tiezhicam;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvemex.editor.you.makeup.beauty.camera.R;
import com.wantu.model.res.TResInfo;

import java.io.InputStream;

/**
 * One sticker icon of the icon strip. A null sticker is the "none" cell. A badge tells a sticker
 * that must be downloaded ("DL") or is offered by another app ("AD").
 */
public class VideoStickerIconItemView extends FrameLayout {
    public interface OnIconClickListener {
        void onIconClicked(TResInfo info);
    }

    /**
     * Package-private so the scroll view can match cells by resId and read their sticker on tap;
     * null for the "none" cell.
     */
    final TResInfo info;
    private final TextView badge;

    public VideoStickerIconItemView(Context context, TResInfo info) {
        super(context);
        this.info = info;
        // 4 dp in pixels; at density 3 that is 12 px.
        int pad = (int) (4 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        if (info instanceof VideoStickerInfo) {
            ImageView icon = new ImageView(context);
            icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // If the asset cannot be read, the icon is left empty, but the cell is still added.
            try (InputStream in = context.getAssets().open(((VideoStickerInfo) info).iconPath)) {
                icon.setImageBitmap(BitmapFactory.decodeStream(in));
            } catch (Exception e) {
                icon.setImageDrawable(null);
            }
            addView(icon, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            TextView none = new TextView(context);
            none.setText(R.string.sticker_none);
            none.setGravity(Gravity.CENTER);
            none.setTextColor(0xFFFFFFFF);
            addView(none, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        badge = new TextView(context);
        badge.setTextSize(9);
        badge.setTextColor(0xFFFFFFFF);
        badge.setBackgroundColor(getResources().getColor(R.color.item_selected));
        addView(badge, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        // The initial badge comes from the sticker's needLoad; a cell whose info is not a
        // VideoStickerInfo never shows a badge.
        setNeedLoad(info instanceof VideoStickerInfo && ((VideoStickerInfo) info).needLoad);
        setSelected(false);
    }

    public void setNeedLoad(boolean needLoad) {
        // The ad state wins: an ad sticker shows "AD" even when needLoad is false, and its badge
        // cannot be hidden through this method.
        boolean ad = info instanceof VideoStickerInfo && ((VideoStickerInfo) info).curinfostate == VideoStickerInfo.INFOSTATE.ADSTATE;
        badge.setText(ad ? "AD" : "DL");
        badge.setVisibility(ad || needLoad ? VISIBLE : GONE);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // 0 is fully transparent, so an unselected cell shows whatever is behind it.
        setBackgroundColor(selected ? getResources().getColor(R.color.item_selected) : 0);
    }
}
