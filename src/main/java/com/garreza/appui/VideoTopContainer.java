/*
 * Creates its three buttons in code rather than from a layout. addButton pads each one, styles the
 * text buttons and adds it to the FrameLayout at a gravity that places it left, centre or right.
 * Taps go to the Listener if one is set. The flash icon and visibility change only through
 * setFlashState.
 */
package com.garreza.appui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvemex.editor.you.makeup.beauty.camera.R;

import unnamed.DensityUtils;

/**
 * Top bar of the video cameras: close on the left, flash in the middle, switch camera on the
 * right. Each tap goes to the Listener; the flash icon and visibility are set by the fragment.
 */
public class VideoTopContainer extends FrameLayout {

    public interface Listener {
        void onClose();

        void onFlashClicked();

        void onSwitchCamera();
    }

    private final TextView closeButton;
    private final ImageView flashButton;
    private final TextView switchButton;
    private Listener listener;

    public VideoTopContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        closeButton = addButton(new TextView(context), R.string.video_close, Gravity.START | Gravity.CENTER_VERTICAL);
        // textRes 0 works here only because an ImageView skips the text step in addButton.
        flashButton = addButton(new ImageView(context), 0, Gravity.CENTER);
        switchButton = addButton(new TextView(context), R.string.video_switch_camera, Gravity.END | Gravity.CENTER_VERTICAL);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onClose();
            }
        });
        flashButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onFlashClicked();
            }
        });
        switchButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onSwitchCamera();
            }
        });
    }

    private <T extends View> T addButton(T button, int textRes, int gravity) {
        // 10dp of padding on the left and right only; the height fills the bar through
        // MATCH_PARENT below.
        int padding = DensityUtils.dpToPx(getContext(), 10);
        button.setPadding(padding, 0, padding, 0);
        // Text setup applies only to TextViews; a TextView passed with textRes 0 would fail the
        // string lookup.
        if (button instanceof TextView) {
            ((TextView) button).setText(textRes);
            ((TextView) button).setTextColor(Color.WHITE);
            ((TextView) button).setGravity(Gravity.CENTER);
        }
        // All three buttons share the FrameLayout and only gravity separates them, so nothing
        // keeps wide children from overlapping.
        addView(button, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, gravity));
        return button;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Until this is called, the flash ImageView has no image and shows nothing.
     */
    public void setFlashState(int visibility, int iconRes) {
        flashButton.setVisibility(visibility);
        flashButton.setImageResource(iconRes);
    }
}
