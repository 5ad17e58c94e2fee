/*
 * Builds one MNewItemView per tool returned by tools(), in code, inside a horizontal LinearLayout.
 * Each item is 64dp wide and tagged with its MainToolState, and a tap passes the view and that
 * state to the listener. Subclasses change the set of buttons by overriding tools(). The enum
 * holds every tool's label and icon, including tools this strip does not list.
 */
package com.garreza.appui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.evvemex.editor.you.makeup.beauty.camera.R;
import com.garreza.appui.newui.MNewItemView;

import unnamed.DensityUtils;

/**
 * Strip of the beauty editor's face tools; a tap reports the tool's MainToolState.
 */
public class TBeautyAdjustScrollView extends HorizontalScrollView {

    /** The editor's tools. OneKey has its own button; MakeUp opens the makeup editor. */
    public enum MainToolState {
        OneKey(R.string.autoretouch, R.drawable.btn_onekey),
        Smooth(R.string.tool_smooth, R.drawable.tool_smooth),
        Whiten(R.string.tool_whiten, R.drawable.tool_whiten),
        Concealer(R.string.tool_concealer, R.drawable.tool_concealer),
        FaceLift(R.string.tool_facelift, R.drawable.tool_facelift),
        BigEyes(R.string.tool_bigeyes, R.drawable.tool_bigeyes),
        MakeUp(R.string.tool_makeup, R.drawable.tool_makeup),
        Rotate(R.string.tool_rotate, R.drawable.tool_rotate),
        Mirror(R.string.tool_mirror, R.drawable.tool_mirror);

        public final int textRes;
        public final int iconRes;

        MainToolState(int textRes, int iconRes) {
            this.textRes = textRes;
            this.iconRes = iconRes;
        }
    }

    public interface OnToolSelectListener {
        void onToolSelected(TBeautyAdjustScrollView view, MainToolState state);
    }

    private OnToolSelectListener listener;
    private final LinearLayout layout;

    public TBeautyAdjustScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        // A HorizontalScrollView takes one direct child, so all the buttons go into this row.
        addView(layout);
        int width = DensityUtils.dpToPx(context, 64);
        // tools() is called from the constructor, before a subclass's own fields are initialised,
        // so an override must not read them.
        for (final MainToolState state : tools()) {
            MNewItemView item = new MNewItemView(context);
            item.setResourceID(state.textRes, state.iconRes, getResources().getColor(R.color.item_selected),
                    getResources().getColor(R.color.item_normal));
            // The tag makes the tool retrievable from the view with getTag.
            item.setTag(state);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Reports the state captured from the loop, not the tag, so a changed tag
                        // does not affect it.
                        listener.onToolSelected(TBeautyAdjustScrollView.this, state);
                    }
                }
            });
            layout.addView(item, new LinearLayout.LayoutParams(width, LayoutParams.MATCH_PARENT));
        }
    }

    /** The tools this strip lists. */
    protected MainToolState[] tools() {
        // OneKey, MakeUp, Rotate and Mirror are not in this base list; a subclass must return them
        // for them to appear.
        return new MainToolState[] {MainToolState.Smooth, MainToolState.Whiten, MainToolState.Concealer,
                MainToolState.FaceLift, MainToolState.BigEyes};
    }

    public void setCallback(OnToolSelectListener listener) {
        this.listener = listener;
    }
}
