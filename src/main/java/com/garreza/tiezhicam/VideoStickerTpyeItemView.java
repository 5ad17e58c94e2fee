/*
 * A text tab for one sticker category, built with its StickerTypeInfo and its index in the strip.
 * The strip reads type and position back when the tab is tapped, and setChecked recolours the
 * label between the selected and normal colours.
 */
package com.garreza.tiezhicam;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.evvemex.editor.you.makeup.beauty.camera.R;

import unnamed.StickerTypeInfo;

/**
 * One sticker category tab: its name, highlighted while checked.
 */
public class VideoStickerTpyeItemView extends TextView {
    public interface OnTypeSelectedListener {
        void onTypeSelected(boolean isChecked, StickerTypeInfo type, int position);
    }

    final StickerTypeInfo type;
    final int position;
    private boolean checked;

    public VideoStickerTpyeItemView(Context context, StickerTypeInfo type, int position) {
        super(context);
        this.type = type;
        this.position = position;
        setText(type.name);
        setGravity(Gravity.CENTER);
        // 12 dp of side padding converted to px, so at density 3 that is 36 px.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(pad, 0, pad, 0);
        setChecked(false);
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        setTextColor(getResources().getColor(checked ? R.color.item_selected : R.color.item_normal));
    }
}
