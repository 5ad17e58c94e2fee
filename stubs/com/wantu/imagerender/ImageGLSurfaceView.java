// Stand-in for the photo SDK's ImageGLSurfaceView (a GL renderer; not served by any registry). The
// photo-filter screen only shows it and pauses / resumes it with its host; nothing renders to it,
// so here it is a plain SurfaceView whose pause and resume have nothing to do.
package com.wantu.imagerender;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class ImageGLSurfaceView extends SurfaceView {

    public ImageGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onPause() {
    }

    public void onResume() {
    }
}
