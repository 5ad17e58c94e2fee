/*
 * Inflates a bar of three tappable frames and forwards each tap to one BottomBarListener:
 * layout_ok calls onOkClick, layout_cancel calls onCancelClick and layout_down calls onDownClick.
 * Until setOnAcceptListener supplies a non-null listener, the null check in each handler makes
 * taps do nothing.
 */
package com.garreza.filter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.evvemex.editor.you.makeup.beauty.camera.R;
import com.wantu.view.SAutoBgFrameLayout;

public class BottomBarView extends FrameLayout{

    /**
     * Public so outside code can reach the OK frame directly, while the cancel and down frames
     * stay package-visible.
     */
    public SAutoBgFrameLayout layout_ok;
    SAutoBgFrameLayout layout_down,layout_back;
    BottomBarListener listener;

    public BottomBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_bottom_bar, this, true);

        layout_ok =  findViewById(R.id.layout_ok);
        layout_ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onOkClick();
                }
            }
        });

        layout_back =  findViewById(R.id.layout_cancel);
        layout_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onCancelClick();
                }
            }
        });

        layout_down =  findViewById(R.id.layout_down);
        layout_down.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onDownClick();
                }
            }
        });

        // mutate() gives this view its own drawable state before tinting, so the item_selected
        // color filter does not spread to other views built from the same background resource;
        // SRC_IN keeps the drawable's shape and fills it with that color.
        layout_down.getBackground().mutate().setColorFilter(getResources().getColor(R.color.item_selected), PorterDuff.Mode.SRC_IN);

    }


    public void setOnAcceptListener(BottomBarListener listener)
    {
        this.listener = listener;
    }


    public interface BottomBarListener
    {
        public void onOkClick();
        public void onCancelClick();
        public void onDownClick();
    }
}
