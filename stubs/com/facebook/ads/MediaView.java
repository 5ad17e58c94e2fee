// Stand-in for the Facebook Audience Network SDK: the ad media view; shows a plain placeholder.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class MediaView extends View {
    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A fixed colour here; the SDK's view shows the ad's image or video.
        setBackgroundColor(Color.rgb(200, 210, 230));
    }
}
