/*
 * Inflates the top bar and forwards flash, settings and switch-camera taps to one Listener. The
 * listener is checked at click time, so clicks before setListener are ignored. The flash button is
 * kept as a field so its visibility, icon and level can be changed afterwards.
 */
package com.garreza.appui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evvemex.editor.you.makeup.beauty.camera.R;

/**
 * The top bar of the selfie camera: flash, settings and switch-camera buttons.
 */
public class SelfieTopContainer extends FrameLayout {

    public interface Listener {
        void onFlashClick();

        /** type: which settings to show (0 = the photo camera's). */
        void onSettingClick(int type);

        void onSwitchCameraClick();
    }

    private final ImageView flashButton;
    private Listener listener;

    public SelfieTopContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_selfie_top_container, this, true);
        // The cast needs the layout's btn_selfie_flash to be an ImageView; any other view type
        // throws ClassCastException here.
        flashButton = (ImageView) findViewById(R.id.btn_selfie_flash);
        flashButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onFlashClick();
                }
            }
        });
        findViewById(R.id.btn_selfie_setting).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // This bar always asks for settings type 0.
                    listener.onSettingClick(0);
                }
            }
        });
        findViewById(R.id.btn_selfie_switch).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSwitchCameraClick();
                }
            }
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** Shows or hides the flash button with the icon of the current flash mode. */
    public void setFlashState(int visibility, int iconRes) {
        // visibility takes View.VISIBLE, INVISIBLE or GONE, and a hidden button also takes no
        // taps.
        flashButton.setVisibility(visibility);
        flashButton.setImageResource(iconRes);
    }

    /** The index of the current flash mode, kept as the icon's level. */
    public void setFlashFlag(int index) {
        // The level picks the matching entry when the icon is a level-list drawable; other
        // drawables may ignore it.
        flashButton.setImageLevel(index);
    }
}
