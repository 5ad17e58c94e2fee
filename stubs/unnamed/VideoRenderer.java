// Stand-in for the video renderer of the closed GPUImage renderer: only its callback is used here.
package unnamed;

import android.graphics.Bitmap;

public class VideoRenderer {
    public interface Callback {
        /** a snapshot asked for with setCapturePhoto(true) is ready */
        void a(Bitmap bitmap);

        void d();

        /** the renderer asks for the preview to stop */
        void e();
    }
}
