// Stand-in for the Facebook Audience Network SDK: the AdChoices badge, a small labelled view.
package com.facebook.ads;

import android.content.Context;
import android.widget.TextView;

public class AdChoicesView extends TextView {
    /**
     * ad and expandable are ignored here, unlike in the SDK.
     */
    public AdChoicesView(Context context, NativeAdBase ad, boolean expandable) {
        super(context);
        setText("AdChoices");
        setTextSize(9);
    }
}
