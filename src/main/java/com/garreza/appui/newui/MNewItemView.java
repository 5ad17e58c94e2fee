/*
 * A frame holding an icon and a caption whose colors reflect the selected and enabled state.
 * setResourceID fills in the text, the icon and the two colors, then shows the unselected look.
 * setSelected and setEnabled then tint the icon and text, and re-enabling restores whichever
 * selection look is current.
 */
package com.garreza.appui.newui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvemex.editor.you.makeup.beauty.camera.R;

public class MNewItemView extends FrameLayout {
  ImageView imgview;
  int unselectedColor;
  int selectedColor;
  TextView tx_tip;
  String text;
  int iconId;

  /**
   * Both constructors inflate the same layout into this frame and look up the icon and caption, so
   * those fields are set before any setter runs.
   */
  public MNewItemView(Context context, AttributeSet attrs) {
    super(context, attrs);
    LayoutInflater inflater =
        (LayoutInflater) getContext().getSystemService(
            Context.LAYOUT_INFLATER_SERVICE);
    inflater.inflate(
        R.layout.view_fotobeauty_itemview, this, true);
    tx_tip = (TextView) findViewById(R.id.item_text);
    imgview = (ImageView) findViewById(R.id.item_icon);
  }

  public MNewItemView(Context context) {
    super(context);
    LayoutInflater inflater =
        (LayoutInflater) getContext().getSystemService(
            Context.LAYOUT_INFLATER_SERVICE);
    inflater.inflate(
        R.layout.view_fotobeauty_itemview, this, true);
    tx_tip = (TextView) findViewById(R.id.item_text);
    imgview = (ImageView) findViewById(R.id.item_icon);
  }

  public void setResourceID(int resTextId, int resIconId, int selectedColor,
      int unselectedColor) {
    // Colors are stored before setSelected(false) runs, since it reads them.
    this.unselectedColor = unselectedColor;
    this.selectedColor = selectedColor;
    tx_tip.setText(resTextId);
    imgview.setImageResource(resIconId);
    tx_tip.setTextColor(unselectedColor);
    setSelected(false);
  }

  public void setResourceID(String resText, int resIconId, int selectedColor,
      int unselectedColor) {
    this.unselectedColor = unselectedColor;
    this.selectedColor = selectedColor;
    tx_tip.setText(resText);
    imgview.setImageResource(resIconId);
    tx_tip.setTextColor(unselectedColor);
    setSelected(false);
  }

  @Override
  public void setSelected(boolean selected) {
    super.setSelected(selected);
    if (selected) {
      // SRC_IN keeps the icon's shape and replaces its color with the selected one.
      if (imgview != null && imgview.getDrawable() != null)
        imgview.setColorFilter(selectedColor, PorterDuff.Mode.SRC_IN);
      tx_tip.setTextColor(selectedColor);
    } else {
      if (imgview != null && imgview.getDrawable() != null) {
        // The view-level filter is set to white and the drawable itself is tinted with the
        // unselected color.
        imgview.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        imgview.getDrawable().setColorFilter(unselectedColor,
            PorterDuff.Mode.SRC_IN);
      }
      tx_tip.setTextColor(unselectedColor);
    }
  }

  @Override
  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    // The disabled color overrides the selection tint, but the selected flag itself is kept so it
    // can be restored.
    if (!enabled) {
      imgview.setColorFilter(getResources().getColor(R.color.item_disabled),
          PorterDuff.Mode.SRC_IN);
      tx_tip.setTextColor(getResources().getColor(R.color.item_disabled));
    } else {
      // Re-applies the selected or unselected tint from the stored colors.
      setSelected(this.isSelected());
    }
  }

  public void setenable(boolean enabled){
    // Passing true does nothing; only disabling is handled here, and setEnabled(false) then
    // applies the same disabled color again.
    if (!enabled) {
      imgview.setColorFilter(getResources().getColor(R.color.item_disabled),
          PorterDuff.Mode.SRC_IN);
      tx_tip.setTextColor(getResources().getColor(R.color.item_disabled));
      setEnabled(enabled);
    }
  }

}
