/*
 * Touch and layout listener that owns an ImageView's matrix. A layout with a new drawable or size
 * fits the image centred. One finger pans and two fingers pinch-zoom around their midpoint, each
 * move rebuilding the matrix from the snapshot taken when the gesture began. Every change goes
 * through apply, which sets the matrix and reports it with the image's on-screen rect.
 */
package unnamed;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Pinch-zoom and pan of an ImageView by matrix. It fits the image into the view when the view is
 * laid out with a new image, and reports the matrix and the rect the image is shown in after every
 * change (the first report comes with that first fit).
 */
public class ImageTouchHelper implements View.OnTouchListener, View.OnLayoutChangeListener {

    public interface TouchListener {
        void onMatrixChanged(Matrix matrix, PointF mid);

        void onRectChanged(RectF displayedImageRect);
    }

    /**
     * Gesture state: NONE ignores moves, DRAG pans, and ZOOM scales.
     */
    private static final int NONE = 0, DRAG = 1, ZOOM = 2;

    private final ImageView imageView;
    private TouchListener listener;
    private final Matrix matrix = new Matrix();
    /**
     * Snapshot of the matrix at gesture start. Each move restarts from it and applies the total
     * offset, so rounding does not pile up.
     */
    private final Matrix savedMatrix = new Matrix();
    private final PointF start = new PointF();
    private final PointF mid = new PointF();
    private float startDistance;
    private int mode = NONE;
    /**
     * The drawable and view size last fitted. A relayout with the same three values keeps the
     * user's zoom instead of resetting it.
     */
    private Drawable fitted;
    private int fittedWidth, fittedHeight;

    public ImageTouchHelper(ImageView imageView) {
        this.imageView = imageView;
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.setOnTouchListener(this);
        imageView.addOnLayoutChangeListener(this);
    }

    public void setTouchListener(TouchListener listener) {
        this.listener = listener;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        Drawable drawable = imageView.getDrawable();
        int width = right - left, height = bottom - top;
        // Nothing is fitted until there is a drawable and a non-empty view.
        if (drawable == null || width == 0 || height == 0
                || (drawable == fitted && width == fittedWidth && height == fittedHeight)) {
            return;
        }
        fitted = drawable;
        fittedWidth = width;
        fittedHeight = height;
        // CENTER scales uniformly to fit and centres the image. A 2000x1000 image in a 1000x1000
        // view becomes 1000x500, shifted 250 px down.
        matrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                new RectF(0, 0, width, height), Matrix.ScaleToFit.CENTER);
        // The view centre serves as mid for the first report, before any pinch has set it.
        mid.set(width / 2f, height / 2f);
        // Reported after this layout pass, as the listener may move other views.
        imageView.post(new Runnable() {
            @Override
            public void run() {
                apply();
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new gesture starts from whatever matrix is current.
                savedMatrix.set(matrix);
                start.set(event.getX(), event.getY());
                mode = DRAG;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                startDistance = spacing(event);
                // Fingers closer than 10 px are too unreliable for a ratio, so the gesture stays
                // in DRAG.
                if (startDistance > 10f) {
                    savedMatrix.set(matrix);
                    mid.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                    mode = ZOOM;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    matrix.set(savedMatrix);
                    matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
                    apply();
                } else if (mode == ZOOM && spacing(event) > 10f) {
                    matrix.set(savedMatrix);
                    // The ratio to the starting spacing is applied to the snapshot. Fingers 100 px
                    // apart that spread to 150 px zoom 1.5x.
                    float scale = spacing(event) / startDistance;
                    matrix.postScale(scale, scale, mid.x, mid.y);
                    apply();
                }
                break;
            default:
                // Up, pointer-up and cancel all end the gesture. After one finger of a pinch
                // lifts, the other does nothing until a new down.
                mode = NONE;
                break;
        }
        // Returning true consumes every event, so the view gets the whole gesture.
        return true;
    }

    private void apply() {
        imageView.setImageMatrix(matrix);
        if (listener == null) {
            return;
        }
        Drawable drawable = imageView.getDrawable();
        // The intrinsic bounds mapped through the matrix give the rect the image covers in view
        // coordinates.
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        matrix.mapRect(rect);
        listener.onMatrixChanged(matrix, mid);
        listener.onRectChanged(rect);
    }

    private static float spacing(MotionEvent event) {
        // With fewer than two pointers the spacing is 0, which is below the 10 px threshold.
        if (event.getPointerCount() < 2) {
            return 0;
        }
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }
}
