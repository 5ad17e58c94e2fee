// Stand-in for the Facebook Audience Network SDK: the ad icon view; shows a plain placeholder.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class AdIconView extends View {
    public AdIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A fixed colour here; the SDK's view shows the ad's icon.
        setBackgroundColor(Color.rgb(66, 103, 178));
    }
}
