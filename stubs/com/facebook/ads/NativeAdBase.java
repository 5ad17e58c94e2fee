// Stand-in for the Facebook Audience Network SDK: a native ad that "loads" a plain placeholder ad
// and calls its listener on the main thread, so the app's ad code runs without the network.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.List;

public abstract class NativeAdBase implements Ad {
    private NativeAdListener listener;
    private List<View> registered;
    private boolean loaded;

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        // Unlike the SDK, no request is made and onError never comes: onAdLoaded is always posted
        // to the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                if (listener != null) {
                    listener.onAdLoaded(NativeAdBase.this);
                }
            }
        });
    }

    public String getAdvertiserName() {
        return loaded ? "Placeholder advertiser" : null;
    }

    public String getAdBodyText() {
        return loaded ? "A placeholder ad" : null;
    }

    public String getAdSocialContext() {
        return loaded ? "Sponsored" : null;
    }

    public String getAdCallToAction() {
        return loaded ? "Open" : null;
    }

    public String getSponsoredTranslation() {
        return "Sponsored";
    }

    public boolean hasCallToAction() {
        return loaded;
    }

    protected void register(List<View> clickableViews) {
        unregisterView();
        registered = clickableViews;
        for (View view : clickableViews) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAdClicked(NativeAdBase.this);
                    }
                }
            });
        }
        if (listener != null) {
            listener.onLoggingImpression(this);
        }
    }

    public void unregisterView() {
        if (registered != null) {
            for (View view : registered) {
                view.setOnClickListener(null);
            }
            registered = null;
        }
    }
}
