/*
 * Lets the user place two eye markers over a photo. The bitmap comes from a FaceCallback when the
 * view is created, and ImageTouchHelper reports the displayed image rectangle through
 * onRectChanged. On each rectangle change, the stored eye points, kept in bitmap pixels, are
 * turned into marker margins. Dragging a marker turns its margins back into bitmap pixels through
 * computeEyePoint and shows a magnified detail view meanwhile. The OK button hands both points to
 * the callback and the cancel button calls onCancel; the bitmap is read from the callback only in
 * onCreateView, so setCallback has to come first.
 */
package com.garreza.appui.newui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.garreza.ad.StaticFlurryEvent;
import com.garreza.appui.ImageDetailView;
import com.evvemex.editor.you.makeup.beauty.camera.R;
import com.evvemex.editor.you.makeup.beauty.camera.application.SelfiePlusApplication;

import unnamed.DensityUtils;
import unnamed.ImageTouchHelper;

public class MNewFindFaceFragment extends Fragment {
  private FaceCallback callback;
  private Bitmap bitmap;
  private ImageView leftEyeView, rightEyeView;
  private ImageView imageView;
  private ImageTouchHelper touchHelper;
  private ImageDetailView detailView;
  public final int baseValue = 0;
  private boolean isReady = true;
  /**
   * Distance from the finger's raw screen position to the marker's margins, captured on
   * ACTION_DOWN so later moves keep the marker under the finger at the same spot instead of
   * snapping its corner to the finger.
   */
  private int leftOffsetX = 0, leftOffsetY = 0;
  private int rightOffsetX = 0, rightOffsetY = 0;
  /**
   * Screen-space rectangle of the displayed image, replaced on every onRectChanged; every
   * conversion between marker margins and bitmap pixels goes through it.
   */
  private RectF imageRect = new RectF();
  /**
   * Eye positions in bitmap pixels; they outlast pans and zooms, and the markers are re-placed
   * from them each time the rectangle changes.
   */
  private PointF leftEyePoint = new PointF();
  private PointF rightEyePoint = new PointF();

  private Button tipButton;
  private FrameLayout tipContainer;

  public MNewFindFaceFragment() {
    super();
    isReady = true;
  }

  /**
   * Must be set before onCreateView runs, or no bitmap is loaded into the views.
   */
  public void setCallback(FaceCallback callback) {
    this.callback = callback;
  }

  public static MNewFindFaceFragment newInstance() {
    MNewFindFaceFragment fragment = new MNewFindFaceFragment();
    return fragment;
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    final View view =
        inflater.inflate(R.layout.beauty_view_keypoint_set, container, false);
    view.setClickable(true);

    leftEyeView = (ImageView) view.findViewById(R.id.leftEye);
    rightEyeView = (ImageView) view.findViewById(R.id.rightEye);
    imageView = (ImageView) view.findViewById(R.id.imageToSet);
    detailView = (ImageDetailView) view.findViewById(R.id.imagedetailview);
    isReady = true;

    touchHelper = new ImageTouchHelper(imageView);
    touchHelper.setTouchListener(new ImageTouchHelper.TouchListener() {

      @Override
      public void onMatrixChanged(Matrix matrix, PointF mid) {

      }

      @Override
      public void onRectChanged(RectF rect) {
        // The field is assigned before updateEyes because updateEyes derives its scale from the
        // field, not from its argument.
        imageRect = rect;
        updateEyes(rect, leftEyePoint, rightEyePoint);
      }
    });

    ImageView ok = (ImageView) view.findViewById(R.id.okBtn);
    // mutate gives this button its own drawable state, so the tint does not spill onto other views
    // sharing the same background drawable.
    ok.getBackground().mutate().setColorFilter(
        getResources().getColor(R.color.item_selected),
          PorterDuff.Mode.SRC_IN);
    ok.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (callback != null) {
          // Points are recomputed from the current marker margins rather than read from the stored
          // fields, so they match what is on screen.
          callback.onPointsSelected(computeEyePoint(leftEyeView),
              computeEyePoint(rightEyeView));
          StaticFlurryEvent.logEvent("selectfacePoint_okbutton_clicked");
        }
      }
    });

    ImageView cancel = (ImageView) view.findViewById(R.id.cancelBtn);
    cancel.getBackground().mutate().setColorFilter(
        getResources().getColor(R.color.item_selected),
          PorterDuff.Mode.SRC_IN);
    cancel.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (callback != null) {
          callback.onCancel();
          StaticFlurryEvent.logEvent("selectfacePoint_cancelbutton_clicked");
        }
      }
    });

    tipContainer = (FrameLayout) view.findViewById(R.id.tip_image_container);
    tipButton = (Button) view.findViewById(R.id.tip_image_button);
    tipButton.setSelected(true);
    // Toggles the tip image by sliding it partly out of / back into the screen
    tipButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Selected means the tip image is fully shown; clicking then slides it 100dp to the left
        // over 300 ms.
        if (tipButton.isSelected()) {
          tipButton.setSelected(false);
          tipButton.setBackgroundResource(R.drawable.tip_image_button_bg_1);
          Animation animation;
          animation = new TranslateAnimation(Animation.ABSOLUTE,
              0,
              Animation.ABSOLUTE,
              -DensityUtils.dpToPx(SelfiePlusApplication.context, 100.0F),
              Animation.ABSOLUTE,
              0, Animation.ABSOLUTE, 0);
          animation.setDuration(300);
          FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
              ViewGroup.LayoutParams.WRAP_CONTENT,
              ViewGroup.LayoutParams.WRAP_CONTENT);
          // The margin is moved to -100dp, matching the animation's end offset, because a
          // TranslateAnimation alone does not change the layout, so the hidden position would not
          // persist.
          lp.leftMargin = -DensityUtils.dpToPx(
              SelfiePlusApplication.context, 100.0F);
          // Both branches pin the container 190dp above the bottom of the display, e.g. 1920 − 570
          // = 1350 px at a density of 3.
          lp.topMargin = getResources().getDisplayMetrics().heightPixels
              - DensityUtils.dpToPx(SelfiePlusApplication.context, 190.0F);
          lp.gravity = Gravity.TOP | Gravity.LEFT;
          tipContainer.setLayoutParams(lp);
          tipContainer.startAnimation(animation);
        } else {
          // Reverse case: the margin goes back to 0 and the container slides in from −100dp.
          tipButton.setSelected(true);
          tipButton.setBackgroundResource(R.drawable.tip_image_button_bg_2);
          Animation animation = new TranslateAnimation(Animation.ABSOLUTE,
              -DensityUtils.dpToPx(SelfiePlusApplication.context, 100.0F),
              Animation.ABSOLUTE,
              0,
              Animation.ABSOLUTE,
              0, Animation.ABSOLUTE, 0);
          animation.setDuration(300);
          FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
              ViewGroup.LayoutParams.WRAP_CONTENT,
              ViewGroup.LayoutParams.WRAP_CONTENT);
          lp.leftMargin = 0;
          lp.topMargin = getResources().getDisplayMetrics().heightPixels
              - DensityUtils.dpToPx(SelfiePlusApplication.context, 190.0F);
          lp.gravity = Gravity.TOP | Gravity.LEFT;
          tipContainer.setLayoutParams(lp);
          tipContainer.startAnimation(animation);
        }
      }
    });

    leftEyeView.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        // Raw coordinates are screen-based, so they stay consistent while the marker itself moves
        // under the finger.
        int rawX = (int) event.getRawX();
        int rawY = (int) event.getRawY();
        // Screen pixels per bitmap pixel; e.g. a 1000 px wide bitmap shown 500 px wide gives 0.5,
        // which the detail view gets along with the point.
        float scale = imageRect.width() / bitmap.getWidth();
        // Taken before the margins change, so on a move the detail view follows the marker's
        // previous position.
        PointF point = computeEyePoint(leftEyeView);
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
          case MotionEvent.ACTION_MOVE: {
            FrameLayout.LayoutParams lp =
                (FrameLayout.LayoutParams) v.getLayoutParams();
            // Margin is finger position minus the offset caught on ACTION_DOWN; e.g. down at x 300
            // with margin 280 gives offset 20, and a move to 350 puts the margin at 330.
            lp.leftMargin = rawX - leftOffsetX;
            lp.topMargin = rawY - leftOffsetY;
            lp.gravity = Gravity.TOP | Gravity.LEFT;
            v.setLayoutParams(lp);
            detailView.updateDetailViewPos(scale, (int) point.x, (int) point.y);
            break;
          }
          case MotionEvent.ACTION_DOWN: {
            FrameLayout.LayoutParams lp =
                (FrameLayout.LayoutParams) v.getLayoutParams();
            leftOffsetX = rawX - lp.leftMargin;
            leftOffsetY = rawY - lp.topMargin;
            detailView.setVisibility(View.VISIBLE);
            detailView.updateDetailViewPos(scale, (int) point.x, (int) point.y);
            break;
          }
          // Any other action, such as ACTION_UP or ACTION_CANCEL, ends the drag and hides the
          // magnifier.
          default:
            detailView.setVisibility(View.GONE);
            break;
        }
        // Stored after every event so the next rectangle change re-places the marker at the
        // dragged spot.
        leftEyePoint = computeEyePoint(leftEyeView);
        return true;
      }
    });

    rightEyeView.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        // Mirrors the left marker's handler, using its own offsets and stored point.
        int rawX = (int) event.getRawX();
        int rawY = (int) event.getRawY();
        float scale = imageRect.width() / bitmap.getWidth();
        PointF point = computeEyePoint(rightEyeView);
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
          case MotionEvent.ACTION_MOVE: {
            FrameLayout.LayoutParams lp =
                (FrameLayout.LayoutParams) v.getLayoutParams();
            lp.leftMargin = rawX - rightOffsetX;
            lp.topMargin = rawY - rightOffsetY;
            lp.gravity = Gravity.TOP | Gravity.LEFT;
            v.setLayoutParams(lp);
            detailView.setVisibility(View.VISIBLE);
            detailView.updateDetailViewPos(scale, (int) point.x, (int) point.y);
            break;
          }
          case MotionEvent.ACTION_DOWN: {
            FrameLayout.LayoutParams lp =
                (FrameLayout.LayoutParams) v.getLayoutParams();
            rightOffsetX = rawX - lp.leftMargin;
            rightOffsetY = rawY - lp.topMargin;
            detailView.setVisibility(View.VISIBLE);
            detailView.updateDetailViewPos(scale, (int) point.x, (int) point.y);
            break;
          }
          default:
            detailView.setVisibility(View.GONE);
            break;
        }
        rightEyePoint = computeEyePoint(rightEyeView);
        return true;
      }
    });

    // With no callback nothing is loaded; with a null bitmap the screen cancels itself at once.
    if (callback != null) {
      bitmap = callback.getBitmap();
      if (bitmap != null) {
        detailView.setImage(bitmap);
        imageView.setImageBitmap(bitmap);
        // Default guesses are one quarter and three quarters across at mid height, e.g. (200, 300)
        // and (600, 300) for an 800×600 bitmap; the markers move there when onRectChanged calls
        // updateEyes.
        leftEyePoint.set(bitmap.getWidth() / 4, bitmap.getHeight() / 2);
        rightEyePoint.set(bitmap.getWidth() * 3 / 4, bitmap.getHeight() / 2);
      } else {
        callback.onCancel();
      }
    }
    return view;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  // Centers the marker view over the given image point inside the displayed image rect
  protected void positionEyeView(final View iv, final PointF point,
      final float scale, final RectF imageRect, final float zoomScale) {
    FrameLayout.LayoutParams lp =
        (FrameLayout.LayoutParams) iv.getLayoutParams();
    // scale is bitmap pixels per screen pixel, so point.x / scale is the screen offset inside the
    // rectangle; e.g. scale 2, point.x 250, rect.left 20 and a 40 px marker give 20 + 125 − 20 =
    // 125. zoomScale is in dp and pushes the marker down; both callers here pass 0.
    lp.leftMargin = (int) (imageRect.left + point.x / scale - iv.getWidth()
        / 2.0f);
    lp.topMargin = (int) (imageRect.top + point.y / scale - iv.getHeight()
        / 2.0f + DensityUtils.dpToPx(SelfiePlusApplication.context,
          zoomScale));
    lp.gravity = Gravity.TOP | Gravity.LEFT;
    iv.setLayoutParams(lp);
  }

  // Maps the marker view's center to image coordinates, kept inside the image bounds
  protected PointF computeEyePoint(View v) {
    FrameLayout.LayoutParams lp =
        (FrameLayout.LayoutParams) v.getLayoutParams();
    float left = lp.leftMargin;
    float top = lp.topMargin;
    // Marker center relative to the rectangle; e.g. margin 145, rect.left 20 and a 40 px wide
    // marker give 145 − 20 + 20 = 145.
    float newLeft = left - imageRect.left + v.getWidth() / 2.0F;
    float newTop = top - imageRect.top + v.getHeight() / 2.0F;
    Log.v("acturalRect", imageRect + "");
    PointF point = new PointF();
    // Scaled by intrinsic size over displayed size, so 145 in a 500 px wide rectangle of a 1000 px
    // wide image becomes 290.
    point.x =
        newLeft / imageRect.width()
            * (imageView.getDrawable().getIntrinsicWidth());
    point.y =
        newTop / imageRect.height()
            * (imageView.getDrawable().getIntrinsicHeight());
    // Points outside the image are pulled 10 px inside the edge; the upper limit uses the
    // drawable's bounds, not its intrinsic size.
    if (point.x < 0) point.x = 10;
    if (point.y < 0) point.y = 10;
    if (point.x >= imageView.getDrawable().getBounds().width()) {
      point.x = imageView.getDrawable().getBounds().width() - 10;
    }
    if (point.y >= imageView.getDrawable().getBounds().height()) {
      point.y = imageView.getDrawable().getBounds().height() - 10;
    }
    return point;
  }

  /**
   * Called from onRectChanged with the current point fields, so it re-places both markers for the
   * new rectangle; scale is intrinsic width over displayed width, the inverse of the touch
   * handlers' scale.
   */
  private void updateEyes(RectF rect, PointF l, PointF r) {
    leftEyePoint = l;
    rightEyePoint = r;
    float scale = imageView.getDrawable().getIntrinsicWidth() / imageRect.width();
    positionEyeView(leftEyeView, leftEyePoint, scale, rect, 0.0f);
    positionEyeView(rightEyeView, rightEyePoint, scale, rect, 0.0f);
  }

  /**
   * Implemented by the host, which supplies the bitmap and receives either both points in bitmap
   * pixels or a cancel.
   */
  public interface FaceCallback {
    public void onPointsSelected(PointF left, PointF right);

    public void onCancel();

    public Bitmap getBitmap();

  }

}
