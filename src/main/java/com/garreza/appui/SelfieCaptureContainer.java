/*
 * Inflates the capture bar's layout into itself and wires its shutter, close and back buttons,
 * each to one method of a single Listener.
 */
package com.garreza.appui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.evvemex.editor.you.makeup.beauty.camera.R;

/**
 * The capture bar of the selfie camera: the shutter, a close button and a back button.
 */
public class SelfieCaptureContainer extends FrameLayout {

    public interface Listener {
        void onCaptureClick();

        void onCloseClick();

        void onBackRequested();
    }

    private Listener listener;

    public SelfieCaptureContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout must contain btn_selfie_capture, btn_selfie_close and btn_selfie_back. If one
        // is missing, findViewById returns null and the constructor fails.
        LayoutInflater.from(context).inflate(R.layout.view_selfie_capture_container, this, true);
        findViewById(R.id.btn_selfie_capture).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each button checks the listener at click time. A listener set or replaced later
                // takes effect at once, and clicks before any is set are ignored.
                if (listener != null) {
                    listener.onCaptureClick();
                }
            }
        });
        findViewById(R.id.btn_selfie_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCloseClick();
                }
            }
        });
        findViewById(R.id.btn_selfie_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBackRequested();
                }
            }
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
