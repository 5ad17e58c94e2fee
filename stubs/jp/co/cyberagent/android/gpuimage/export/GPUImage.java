// Stand-in for the offscreen renderer of the private GPUImage fork: a(BeautyFilter) sets the
// filter, a(Handler) where the result goes, a(Bitmap) renders the image through the filter on the
// caller's thread and sends the filtered Bitmap as Message.obj.
package jp.co.cyberagent.android.gpuimage.export;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import unnamed.BeautyFilter;

public class GPUImage {
    private BeautyFilter filter;
    private Handler handler;

    public GPUImage(Context context) {
    }

    public void a(BeautyFilter filter) {
        this.filter = filter;
    }

    public void a(Handler handler) {
        this.handler = handler;
    }

    public void a(Bitmap bitmap) {
        Bitmap result = filter != null ? filter.apply(bitmap) : bitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(0, result));
        }
    }
}
