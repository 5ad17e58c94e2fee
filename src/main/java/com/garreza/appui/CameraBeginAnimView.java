/*
 * Starts invisible. Each startAnim shows a fully opaque cover and fades it out over 600 ms, then
 * hides the view again.
 */
package com.garreza.appui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.evvemex.editor.you.makeup.beauty.camera.R;

/**
 * The opening of the camera: a dark cover over the preview that fades away.
 */
public class CameraBeginAnimView extends View {

    public CameraBeginAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundResource(R.color.camera_begin_cover);
        setVisibility(INVISIBLE);
    }

    public void startAnim() {
        // Cancelling the running fade first keeps its end action from running, since
        // ViewPropertyAnimator skips end actions on cancel. The alpha reset then restarts the fade
        // from fully covered.
        animate().cancel();
        setAlpha(1.0f);
        setVisibility(VISIBLE);
        animate().alpha(0.0f).setDuration(600).withEndAction(new Runnable() {
            @Override
            public void run() {
                setVisibility(INVISIBLE);
            }
        }).start();
    }
}
