/*
 * Shows one theme as a tile whose label background marks selection: the theme's colour while
 * selected, the neutral label colour otherwise. The constructor inflates the layout and starts the
 * tile unselected. setSelectedColor re-applies the current state, so a colour set after selection
 * shows at once.
 */
package com.garreza.makeup;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvemex.editor.you.makeup.beauty.camera.R;

/**
 * A theme tile of the theme strip: icon, label, the theme's colour under the label while
 * selected, and a badge while the theme needs a rewarded ad.
 */
public class ThemeDetailItemView extends FrameLayout {
    private ImageView icon;
    private TextView text;
    private View rewardBadge;
    private int selectedColor;

    public ThemeDetailItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_makeup_themedetail_item, this, true);
        icon = (ImageView) findViewById(R.id.item_icon);
        text = (TextView) findViewById(R.id.item_text);
        rewardBadge = findViewById(R.id.item_need_reward_ad_img);
        // Gives the label its neutral background before any colour is set; selectedColor is 0
        // until setSelectedColor is called.
        setSelected(false);
    }

    public void setIcon(Bitmap bitmap) {
        icon.setImageBitmap(bitmap);
    }

    public void setText(String label) {
        text.setText(label);
    }

    public String getTextFromView() {
        return text.getText().toString();
    }

    public void setSelectedColor(int argb) {
        selectedColor = argb;
        // Re-runs the override with the current state, so a tile that is already selected repaints
        // in the new colour.
        setSelected(isSelected());
    }

    public void setNeedRewardAd(boolean need) {
        // GONE rather than INVISIBLE, so a hidden badge takes no space in the layout.
        rewardBadge.setVisibility(need ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        text.setBackgroundColor(selected ? selectedColor : getResources().getColor(R.color.makeup_label_bg));
    }
}
