// Stand-in for the photo SDK's SAutoBgFrameLayout (not served by any registry): a FrameLayout
// button that shades itself while it is pressed.
package com.wantu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SAutoBgFrameLayout extends FrameLayout {
    private static final int PRESSED_SHADE = 0x40000000;

    public SAutoBgFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (isPressed()) {
            canvas.drawColor(PRESSED_SHADE);
        }
    }
}
