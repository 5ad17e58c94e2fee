// Stand-in for the sticker camera view of the private GPUImage fork. On top of the camera
// stand-in it draws the chosen sticker's pictures over each frame (half the frame wide, centred a
// third of the way down, where a face is looked for: no face tracking here), starts the sticker's
// item sounds the first time it shows the sticker, draws the watermark asset into the frames that
// are recorded, and hands a snapshot of the next frame, at the view's size as the surface shows it,
// to the render callback when asked (setCapturePhoto).
package jp.co.cyberagent.android.gpuimage.camera.export;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.util.AttributeSet;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import jp.co.cyberagent.android.gpuimage.render.export.BaseVideoRender;
import jp.co.cyberagent.android.gpuimage.videosticker.export.VideoStickerItemInfo;
import unnamed.StickerEffect;
import unnamed.StickerMusicConfig;
import unnamed.StickerMusicGroup;
import unnamed.VideoRenderer;

public class VideoStickerGLSurfaceView extends CameraGLSurfaceView {
    private StickerEffect.Callback stickerCallback;
    private VideoRenderer.Callback renderCallback;
    private StickerMusicConfig sticker;
    private HashMap<String, MediaPlayer> players;
    private final ArrayList<Bitmap> pictures = new ArrayList<>();
    private boolean useVideoSticker = true;
    private boolean enableWaterMark;
    private Bitmap waterMark;
    private boolean capturePhoto;
    private BaseVideoRender.Face_Effect_Mode faceEffectMode;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public VideoStickerGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStickerCallBack(StickerEffect.Callback callback) {
        stickerCallback = callback;
    }

    public void setRenderCallBack(VideoRenderer.Callback callback) {
        renderCallback = callback;
    }

    public void setWaterMarkPath(String assetName) {
        try (InputStream in = getContext().getAssets().open(assetName)) {
            waterMark = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            waterMark = null;
        }
    }

    public void setEnableWaterMark(boolean enable) {
        enableWaterMark = enable;
    }

    public void setUseVideoSticker(boolean use) {
        useVideoSticker = use;
    }

    public void setFaceEffectMode(BaseVideoRender.Face_Effect_Mode mode) {
        faceEffectMode = mode;
    }

    /** true: the next frame is handed to the render callback as a(Bitmap). */
    public void setCapturePhoto(boolean capture) {
        capturePhoto = capture;
    }

    /** Shows config's pictures (none when not enabled) and tells the sticker callback (c()). */
    public void setCurVideoStickerInfo(StickerMusicConfig config, HashMap<String, MediaPlayer> players, boolean enable) {
        pictures.clear();
        sticker = enable ? config : null;
        this.players = players;
        if (sticker != null) {
            for (StickerMusicGroup group : sticker.groups) {
                for (VideoStickerItemInfo item : group.items) {
                    try (InputStream in = new BufferedInputStream(new FileInputStream(item.imagePath))) {
                        Bitmap picture = BitmapFactory.decodeStream(in);
                        if (picture != null) {
                            pictures.add(picture);
                        }
                    } catch (IOException e) {
                        // a picture not downloaded yet is not drawn
                    }
                }
            }
        }
        if (stickerCallback != null) {
            stickerCallback.c();
        }
    }

    @Override
    protected Bitmap renderFrame() {
        Bitmap frame = super.renderFrame();
        boolean showSticker = sticker != null && useVideoSticker && faceEffectMode == BaseVideoRender.Face_Effect_Mode.Mode_Sticker
                && !pictures.isEmpty();
        boolean mark = enableWaterMark && waterMark != null && ((BaseVideoRender) getRender()).X != null;
        if (frame == null || !showSticker && !mark) {
            return frame;
        }
        Bitmap out = frame.isMutable() ? frame : frame.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(out);
        int w = out.getWidth();
        int h = out.getHeight();
        if (showSticker) {
            for (Bitmap picture : pictures) {
                float pw = w / 2f;
                float ph = pw * picture.getHeight() / picture.getWidth();
                canvas.drawBitmap(picture, null, new RectF((w - pw) / 2, h / 3f - ph / 2, (w + pw) / 2, h / 3f + ph / 2), paint);
            }
            startSounds();
        }
        if (mark) {
            float mw = w / 4f;
            float mh = mw * waterMark.getHeight() / waterMark.getWidth();
            canvas.drawBitmap(waterMark, null, new RectF(w - mw, h - mh, w, h), paint);
        }
        return out;
    }

    /** The item sounds start once per showing of a sticker (StickerMusicConfig.reset starts over). */
    private void startSounds() {
        if (sticker.started || players == null) {
            return;
        }
        sticker.started = true;
        for (StickerMusicGroup group : sticker.groups) {
            for (VideoStickerItemInfo item : group.items) {
                MediaPlayer player = item.q ? players.get(String.format("%d", item.a)) : null;
                if (player != null) {
                    try {
                        player.start();
                    } catch (IllegalStateException e) {
                        // a player that could not be prepared stays silent
                    }
                }
            }
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        super.onPreviewFrame(data, cam);
        if (capturePhoto && renderCallback != null) {
            Bitmap frame = renderFrame();
            if (frame != null) {
                capturePhoto = false;
                // as a GL read-back of the surface: the frame as shown, at the view's size
                Bitmap shot = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
                drawFilling(new Canvas(shot), frame);
                renderCallback.a(shot);
            }
        }
    }
}
