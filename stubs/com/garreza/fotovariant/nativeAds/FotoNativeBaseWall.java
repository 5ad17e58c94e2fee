// Stand-in for the ad library's native "wall" ad view: it loads a plain placeholder ad (no network)
// and calls its listener on the main thread.
package com.garreza.fotovariant.nativeAds;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garreza.fotovariant.abstractor.IVariantFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class FotoNativeBaseWall extends FrameLayout {
    private static final String TAG = "FotoNativeBaseWall";

    /** Told when the ad has loaded (with the view that shows it), was clicked or failed. */
    public interface WallListener {
        void adLoaded(FotoNativeBaseWall wall);

        void adClicked();

        void adFailed();
    }

    public boolean isNormalRegist = true;
    public int textColor = Color.WHITE;
    /** The loaded ad's raw data: here its JSON config. */
    public Object mTopNativeData;
    private IVariantFactory.NativeStyle nativeStyle;
    private String fabricEvent;
    private TextView adText;

    public FotoNativeBaseWall(Context context) {
        super(context);
    }

    /** The config of one ad slot: its Audience Network id, AdMob id and tag. */
    public static String getAdJsonString(String fbId, String admobId, String tag) {
        try {
            return new JSONObject().put("FBID", fbId).put("ADMOBID", admobId).put("TAG", tag).toString();
        } catch (JSONException e) {
            return "";
        }
    }

    public void setNativeStyle(IVariantFactory.NativeStyle style) {
        nativeStyle = style;
    }

    public void setFabricEvent(String event) {
        fabricEvent = event;
    }

    public void loadAd(Context context, final WallListener listener, final String json, boolean flag) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (json == null || json.isEmpty()) {
                    if (listener != null) {
                        listener.adFailed();
                    }
                    return;
                }
                mTopNativeData = json;
                showPlaceholder(listener);
                if (listener != null) {
                    listener.adLoaded(FotoNativeBaseWall.this);
                }
            }
        });
    }

    private void showPlaceholder(final WallListener listener) {
        if (adText == null) {
            float density = getResources().getDisplayMetrics().density;
            adText = new TextView(getContext());
            adText.setText("A placeholder ad");
            adText.setGravity(Gravity.CENTER);
            adText.setBackgroundColor(Color.rgb(66, 133, 244));
            addView(adText, new LayoutParams((int) (280 * density), (int) (146 * density)));
        }
        adText.setTextColor(textColor);
        adText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.adClicked();
                }
            }
        });
    }

    /** Renders the ad again, e.g. after textColor changed. */
    public void reloadView(Context context, int style) {
        if (adText != null) {
            adText.setTextColor(textColor);
        }
    }

    public void registerImpression(Context context, View view) {
        Log.i(TAG, "impression " + (fabricEvent == null ? "" : fabricEvent));
    }
}
