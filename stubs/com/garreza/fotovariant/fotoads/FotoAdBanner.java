// Stand-in for the ad library's banner ad view: refreshBanner shows a plain placeholder ad of the
// size set with setSize (px).
package com.garreza.fotovariant.fotoads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class FotoAdBanner extends FrameLayout {
    private int width = LayoutParams.MATCH_PARENT;
    private int height = LayoutParams.WRAP_CONTENT;

    public FotoAdBanner(Context context) {
        super(context);
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void refreshBanner() {
        removeAllViews();
        TextView ad = new TextView(getContext());
        ad.setText("Ad");
        ad.setGravity(Gravity.CENTER);
        ad.setTextColor(Color.WHITE);
        ad.setBackgroundColor(Color.rgb(66, 133, 244));
        addView(ad, new LayoutParams(width, height));
    }
}
