/*
 * ImageView whose background is tinted with one of two colors according to its selected state.
 * SRC_IN keeps the background's shape and replaces its color.
 */
package com.garreza.global;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ImageView_Color extends ImageView {
    int mSelectedColor = 0xff007aff;
    int mNormalColor = 0xffffffff;
    public ImageView_Color(Context context) {
        super(context);
    }
    public ImageView_Color(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageView_Color(Context context, AttributeSet attrs,
        int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    /**
     * New colors take effect only on the next setSelected call.
     */
    public void setImageColor(int normalColor, int selectColor) {
        mNormalColor = normalColor;
        mSelectedColor = selectColor;
    }
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        try {
            if (selected) {
                // mutate keeps the tint from reaching other views that share the same background
                // drawable; a missing background throws, and the empty catch ignores it.
                this.getBackground().mutate()
                    .setColorFilter(mSelectedColor, PorterDuff.Mode.SRC_IN);
            } else {
                this.getBackground().mutate()
                    .setColorFilter(mNormalColor, PorterDuff.Mode.SRC_IN);
            }
        } catch (Exception e) {
        }
    }
}
