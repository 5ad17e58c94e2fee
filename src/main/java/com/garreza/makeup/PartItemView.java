/*
 * Icon-and-label cell inflated from a layout. Selection tints the icon's background with the
 * selected or normal color. The label's string resource id is remembered for getTextRes, and a
 * file path is kept in the icon's tag.
 */
package com.garreza.makeup;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvemex.editor.you.makeup.beauty.camera.R;

public class PartItemView extends FrameLayout {
    private ImageView mResIcon;
    private TextView mResText;

    public PartItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        ((LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.view_makeup_partitem, this, true);

        mResIcon = (ImageView) findViewById(R.id.item_icon);
        mResText = (TextView) findViewById(R.id.item_text);
    }

    @Override
    public void setSelected(boolean selected) {

        super.setSelected(selected);
        // SRC_IN keeps the drawable's shape and replaces its colors with the tint; the icon needs
        // a background from the layout, or getBackground returns null here.
        if (selected) {
            mResIcon.getBackground().setColorFilter(
                    getResources().getColor(R.color.item_selected), PorterDuff.Mode.SRC_IN);
        } else {
            mResIcon.getBackground().setColorFilter(getResources().getColor(R.color.item_normal),
                    PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Last string resource id passed to setResorce; 0 until then.
     */
    private int textId;

    public void setResorce(int text) {
        textId = text;
        mResText.setText(text);
        // Resets the tint to the normal color each time the label changes.
        setSelected(false);
    }

    public int getTextRes() {
        return textId;
    }

    public String getText() {
        return mResText.getText().toString();
    }

    public void setFilterPath(String filepath) {
        mResIcon.setTag(filepath);
    }

    public String getFilterPath() {
        // Only valid after setFilterPath; with no tag, calling toString on null throws.
        return mResIcon.getTag().toString();
    }
}
