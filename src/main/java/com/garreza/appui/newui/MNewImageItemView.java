package com.garreza.appui.newui;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evvemex.editor.you.makeup.beauty.camera.R;

/**
 * An icon button tinted with the selected or unselected colour (the enable colour, once set,
 * stands in for the unselected one); grey while disabled.
 */
public class MNewImageItemView extends FrameLayout {
    private final ImageView imageView;
    private int selectedColor;
    private int unselectedColor;
    private int enableColor;

    public MNewImageItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setResourceID(int iconRes, int selectedColor, int unselectedColor) {
        this.selectedColor = selectedColor;
        this.unselectedColor = unselectedColor;
        imageView.setImageResource(iconRes);
        updateTint();
    }

    public void setImageViewPadding(int px) {
        imageView.setPadding(px, px, px, px);
    }

    public void setEnableColor(int argb) {
        enableColor = argb;
        updateTint();
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        updateTint();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        updateTint();
    }

    private void updateTint() {
        if (imageView == null) {
            return;
        }
        int color;
        if (!isEnabled()) {
            color = getResources().getColor(R.color.item_disabled);
        } else if (isSelected()) {
            color = selectedColor;
        } else {
            color = enableColor != 0 ? enableColor : unselectedColor;
        }
        imageView.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }
}
