/*
 * Inflates the bar's layout and routes its four buttons through one click listener. That listener
 * switches on the view id and forwards to a single ActionBarListener. Undo and redo start
 * disabled; callers enable them through updateBackState.
 */
package com.garreza.appui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.evvemex.editor.you.makeup.beauty.camera.R;

/**
 * Top bar of the photo editor: cancel, undo, redo and accept.
 */
public class ProEidtActionBarView extends FrameLayout {

    public interface ActionBarListener {
        void onCancel();

        void onAccept();

        void onUndoPreview();

        void onRedoPreview();
    }

    private ActionBarListener listener;
    /**
     * Kept as fields because updateBackState toggles them after construction.
     */
    private final View undoButton;
    private final View redoButton;

    public ProEidtActionBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_proedit_actionbar, this, true);
        undoButton = findViewById(R.id.actionbar_undo);
        redoButton = findViewById(R.id.actionbar_redo);
        OnClickListener click = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before a listener is set are dropped.
                if (listener == null) {
                    return;
                }
                int id = v.getId();
                if (id == R.id.actionbar_cancel) {
                    listener.onCancel();
                } else if (id == R.id.actionbar_accept) {
                    listener.onAccept();
                } else if (id == R.id.actionbar_undo) {
                    listener.onUndoPreview();
                } else if (id == R.id.actionbar_redo) {
                    listener.onRedoPreview();
                }
            }
        };
        findViewById(R.id.actionbar_cancel).setOnClickListener(click);
        findViewById(R.id.actionbar_accept).setOnClickListener(click);
        undoButton.setOnClickListener(click);
        redoButton.setOnClickListener(click);
        // Both start disabled, since there is nothing to undo or redo yet.
        updateBackState(false, false);
    }

    /**
     * This one listener receives cancel, accept, undo and redo alike; a new call replaces the old
     * listener.
     */
    public void setOnAcceptListener(ActionBarListener listener) {
        this.listener = listener;
    }

    /**
     * A disabled button ignores clicks, so onUndoPreview and onRedoPreview fire only while the
     * matching flag is true.
     */
    public void updateBackState(boolean canBack, boolean canForward) {
        undoButton.setEnabled(canBack);
        redoButton.setEnabled(canForward);
    }
}
