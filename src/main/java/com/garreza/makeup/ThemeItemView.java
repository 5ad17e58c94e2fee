/*
 * Shows a theme category as an icon and a label whose text colour marks the selection. setResorce
 * sets the label and reads the icon from the app's assets, falling back to a drawable resource;
 * setSelected switches the label between the selected and normal colours.
 */
package com.garreza.makeup;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvemex.editor.you.makeup.beauty.camera.R;

import java.io.InputStream;

/**
 * A theme-category tile: icon from an asset path (or a drawable), label; the label takes the
 * selected colour while selected.
 */
public class ThemeItemView extends FrameLayout {
    private ImageView icon;
    private TextView text;

    public ThemeItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_makeup_themeitem, this, true);
        icon = (ImageView) findViewById(R.id.item_icon);
        text = (TextView) findViewById(R.id.item_text);
    }

    /** iconRes (when not -1) is used if the asset cannot be read; filterType is not shown. */
    public void setResorce(String label, String assetIconPath, int iconRes, int filterType) {
        text.setText(label);
        // Any exception while opening, decoding or closing the asset leads to the fallback
        // drawable.
        try {
            InputStream in = getContext().getAssets().open(assetIconPath);
            try {
                icon.setImageBitmap(BitmapFactory.decodeStream(in));
            } finally {
                // Closed in finally, so the stream is released even when decoding throws.
                in.close();
            }
        } catch (Exception e) {
            // -1 means there is no fallback, and the icon keeps whatever it showed before.
            if (iconRes != -1) {
                icon.setImageResource(iconRes);
            }
        }
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        text.setTextColor(getResources().getColor(selected ? R.color.item_selected : R.color.item_normal));
    }
}
