/*
 * Icon cell inflated from a layout, drawing its icon resource as the ImageView background and
 * keeping a file path as the icon's tag for later reading. setResorce also clears the selected
 * state.
 */
package com.garreza.makeup;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evvemex.editor.you.makeup.beauty.camera.R;

public class PartDetailItemView extends FrameLayout {
    private ImageView mResIcon;

    public PartDetailItemView(Context context,AttributeSet attrs) {
        super(context,attrs);

        ((LayoutInflater)getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.view_makeup_part_items, this, true);

        mResIcon = (ImageView)findViewById(R.id.item_icon);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
    }


    public void setResorce(int icon){
        setSelected(false);
        mResIcon.setBackgroundResource(icon);
    }

    public void setFilterPath(String filepath ) {
        mResIcon.setTag(filepath);
    }

    public String getFilterPath() {
        // Only valid after setFilterPath; with no tag, calling toString on null throws.
        return mResIcon.getTag().toString();
    }

}
