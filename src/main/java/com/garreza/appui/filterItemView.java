package com.garreza.appui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.DensityUtils;

/**
 * A filter-type item: icon above a label; the label takes the selected colour while selected.
 */
public class filterItemView extends LinearLayout {
    private final ImageView icon;
    private final TextView text;
    private int textColor;
    private int selectedColor;

    public filterItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        icon = new ImageView(context);
        int size = DensityUtils.dpToPx(context, 36);
        addView(icon, new LayoutParams(size, size));
        text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setInitData(int textColor, int selectedColor, int textRes, int iconRes) {
        this.textColor = textColor;
        this.selectedColor = selectedColor;
        text.setText(textRes);
        icon.setImageResource(iconRes);
        setSelected(isSelected());
    }

    public String getText() {
        return text.getText().toString();
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        text.setTextColor(selected ? selectedColor : textColor);
    }
}
