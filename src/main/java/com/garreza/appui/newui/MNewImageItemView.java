package com.garreza.appui.newui;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import unnamed.DensityUtils;

/**
 * Icon-only item, tinted with the selected or unselected color.
 */
public class MNewImageItemView extends FrameLayout {
  ImageView imgview;
  int unselectedColor;
  int selectedColor;

  public MNewImageItemView(Context context, AttributeSet attrs) {
    super(context, attrs);
    imgview = new ImageView(context);
    imgview.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    addView(imgview, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
  }

  public void setResourceID(int resIconId, int selectedColor, int unselectedColor) {
    this.selectedColor = selectedColor;
    this.unselectedColor = unselectedColor;
    imgview.setImageResource(resIconId);
    setSelected(isSelected());
  }

  /** Padding around the icon, in dp. */
  public void setImageViewPadding(int padding) {
    int px = DensityUtils.dpToPx(getContext(), padding);
    imgview.setPadding(px, px, px, px);
  }

  @Override
  public void setSelected(boolean selected) {
    super.setSelected(selected);
    if (imgview != null) {
      imgview.setColorFilter(selected ? selectedColor : unselectedColor, PorterDuff.Mode.SRC_IN);
    }
  }
}
