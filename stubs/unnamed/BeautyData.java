// Stand-in for the native makeup and beauty engine (face finder, makeup renderer, skin
// retouching), which no served package provides. It works on the photo given to init, in Java:
// a face is found unless the photo is one flat colour; the face parts are placed from the eye
// points (found from the photo's proportions or set by hand); makeup tints those parts with the
// strength as alpha; the beauty parameters soften, brighten, slim the face, enlarge the eyes and
// even the skin.
package unnamed;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.ArrayList;

/**
 * The makeup and beauty engine of one photo. Every method may be called from a worker thread.
 */
public class BeautyData {
    private Bitmap photo;
    private int faceCount;
    /** Eye centres in photo pixels. */
    private float leftX, leftY, rightX, rightY;
    private boolean makeUpModel;
    private boolean fastDevice = true;

    private final ArrayList<MakeUpItem> items = new ArrayList<MakeUpItem>();
    private float strength;
    private float extraValue;

    private boolean beautyEnabled;
    private float smooth, white, slim, bigEyes, concealer;
    private float beautyLevel = 1f;

    /** Keeps the photo and looks for a face in it. */
    public synchronized void init(AssetManager assets, Bitmap bitmap) {
        photo = bitmap;
        makeUpModel = false;
        faceCount = isFlat(bitmap) ? 0 : 1;
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        leftX = w * 0.38f;
        rightX = w * 0.62f;
        leftY = rightY = h * 0.42f;
    }

    public synchronized int getFaceCount() {
        return faceCount;
    }

    /** At most one face is found, so there is nothing to choose. */
    public synchronized void setFaceIndex(int index) {
    }

    /** Places the face by its two eyes, as marked by hand. */
    public synchronized void setFacePoints(FacePoint leftEye, FacePoint rightEye) {
        FacePoint l = leftEye.getX() <= rightEye.getX() ? leftEye : rightEye;
        FacePoint r = l == leftEye ? rightEye : leftEye;
        leftX = l.getX();
        leftY = l.getY();
        rightX = r.getX();
        rightY = r.getY();
        faceCount = 1;
    }

    /** The benchmark model has nothing to load; the makeup model needs a photo. */
    public synchronized void loadModel(EngineModel model, Object unused) {
        if (model == EngineModel.MAKEUP) {
            makeUpModel = photo != null;
        }
    }

    /** A slow device gets a smaller softening radius. */
    public synchronized void setFastDevice(boolean fast) {
        fastDevice = fast;
    }

    public synchronized void release() {
        photo = null;
        faceCount = 0;
        makeUpModel = false;
        items.clear();
    }

    /**
     * Sets the makeup to render: items tint their parts with strength as alpha; extraValue evens
     * the skin of the face. The flag is not used.
     */
    public synchronized void applyMakeUp(ArrayList<MakeUpItem> items, float strength, boolean flag, float extraValue) {
        this.items.clear();
        this.items.addAll(items);
        this.strength = strength;
        this.extraValue = extraValue;
    }

    /** As applyMakeUp; the real engine reuses its part masks here. */
    public synchronized void updateMakeUp(ArrayList<MakeUpItem> items, float strength, boolean flag, float extraValue) {
        applyMakeUp(items, strength, flag, extraValue);
    }

    /** Renders onto dst, a copy of the photo (any size). */
    public synchronized void applyBitmap(Bitmap dst) {
        render(dst);
    }

    /** Levels 0..1: softening, brightening, face slimming, eye enlarging, skin evening. */
    public synchronized void applyBeautyParams(boolean enable, float smooth, float white, float slim, float bigEyes, float concealer) {
        this.beautyEnabled = enable;
        this.smooth = smooth;
        this.white = white;
        this.slim = slim;
        this.bigEyes = bigEyes;
        this.concealer = concealer;
    }

    /** Scales every beauty level. */
    public synchronized void setBeautyLevel(float level) {
        beautyLevel = level;
    }

    /** Renders onto dst, a copy of the photo (any size). */
    public synchronized void setBitmap(Bitmap dst) {
        render(dst);
    }

    /** 0 (light) .. 4 (dark) from the face's brightness; -1 without a face. */
    public synchronized int getSkinIndex() {
        if (photo == null || faceCount == 0) {
            return -1;
        }
        float d = eyeDistance(1f);
        int x = (int) ((leftX + rightX) / 2), y = (int) ((leftY + rightY) / 2 + 0.6f * d);
        int c = photo.getPixel(clamp(x, 0, photo.getWidth() - 1), clamp(y, 0, photo.getHeight() - 1));
        int luma = (Color.red(c) * 3 + Color.green(c) * 6 + Color.blue(c)) / 10;
        return clamp((255 - luma) * 5 / 256, 0, 4);
    }

    // ---------------------------------------------------------------------------------------

    private static boolean isFlat(Bitmap bitmap) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int first = bitmap.getPixel(0, 0);
        for (int j = 0; j < 32; j++) {
            for (int i = 0; i < 32; i++) {
                if (bitmap.getPixel(i * (w - 1) / 31, j * (h - 1) / 31) != first) {
                    return false;
                }
            }
        }
        return true;
    }

    private float eyeDistance(float scale) {
        float d = (float) Math.hypot(rightX - leftX, rightY - leftY);
        return Math.max(d, photo.getWidth() * 0.1f) * scale;
    }

    private void render(Bitmap dst) {
        if (photo == null) {
            return;
        }
        int w = dst.getWidth(), h = dst.getHeight();
        int[] px = new int[w * h];
        dst.getPixels(px, 0, w, 0, 0, w, h);
        float scale = (float) w / photo.getWidth();
        if (beautyEnabled && faceCount > 0) {
            px = beautify(px, w, h, scale);
        }
        if (makeUpModel && faceCount > 0) {
            if (extraValue > 0) {
                evenSkin(px, w, h, scale, extraValue * strength);
            }
            paintMakeUp(px, w, h, scale);
        }
        dst.setPixels(px, 0, w, 0, 0, w, h);
    }

    private void paintMakeUp(int[] px, int w, int h, float scale) {
        float d = eyeDistance(scale);
        float lx = leftX * scale, ly = leftY * scale, rx = rightX * scale, ry = rightY * scale;
        float mx = (lx + rx) / 2, my = (ly + ry) / 2;
        for (MakeUpItem item : items) {
            float alpha = strength * Color.alpha(item.color) / 255f;
            switch (item.part) {
                case Lips:
                    tint(px, w, h, mx, my + 1.05f * d, 0.38f * d, 0.14f * d, item.color, alpha);
                    break;
                case Eyes:
                    tint(px, w, h, lx, ly - 0.06f * d, 0.34f * d, 0.17f * d, item.color, alpha);
                    tint(px, w, h, rx, ry - 0.06f * d, 0.34f * d, 0.17f * d, item.color, alpha);
                    break;
                case Eyebrows:
                    tint(px, w, h, lx, ly - 0.36f * d, 0.36f * d, 0.07f * d, item.color, alpha);
                    tint(px, w, h, rx, ry - 0.36f * d, 0.36f * d, 0.07f * d, item.color, alpha);
                    break;
                case Blusher:
                    tint(px, w, h, lx - 0.1f * d, ly + 0.62f * d, 0.3f * d, 0.2f * d, item.color, alpha * 0.6f);
                    tint(px, w, h, rx + 0.1f * d, ry + 0.62f * d, 0.3f * d, 0.2f * d, item.color, alpha * 0.6f);
                    break;
                default:
                    // Hair, nostrils and stickers have no region here.
                    break;
            }
        }
    }

    /** Blends color into an ellipse, fully at the core and fading out at the rim. */
    private static void tint(int[] px, int w, int h, float cx, float cy, float rx, float ry, int color, float alpha) {
        for (int y = Math.max(0, (int) (cy - ry)); y <= Math.min(h - 1, (int) (cy + ry)); y++) {
            for (int x = Math.max(0, (int) (cx - rx)); x <= Math.min(w - 1, (int) (cx + rx)); x++) {
                float dx = (x - cx) / rx, dy = (y - cy) / ry;
                float t = dx * dx + dy * dy;
                if (t < 1) {
                    px[y * w + x] = mix(px[y * w + x], color, alpha * Math.min(1f, 2 * (1 - t)));
                }
            }
        }
    }

    private int[] beautify(int[] px, int w, int h, float scale) {
        float level = clamp01(beautyLevel);
        float s = clamp01(smooth * level), wh = clamp01(white * level), sl = clamp01(slim * level);
        float e = clamp01(bigEyes * level), c = clamp01(concealer * level);
        if (sl > 0 || e > 0) {
            px = warp(px, w, h, scale, sl, e);
        }
        if (s > 0) {
            int[] soft = blur(px, w, h, radius(w, h));
            for (int i = 0; i < px.length; i++) {
                px[i] = mix(px[i], soft[i], s);
            }
        }
        if (c > 0) {
            evenSkin(px, w, h, scale, c);
        }
        if (wh > 0) {
            for (int i = 0; i < px.length; i++) {
                px[i] = mix(px[i], Color.WHITE, wh * 0.4f);
            }
        }
        return px;
    }

    /** Strong softening inside the face oval, weighted by level. */
    private void evenSkin(int[] px, int w, int h, float scale, float level) {
        float d = eyeDistance(scale);
        float cx = (leftX + rightX) / 2 * scale, cy = (leftY + rightY) / 2 * scale + 0.5f * d;
        float rx = 1.05f * d, ry = 1.35f * d;
        int[] soft = blur(px, w, h, radius(w, h) * 2);
        for (int y = Math.max(0, (int) (cy - ry)); y <= Math.min(h - 1, (int) (cy + ry)); y++) {
            for (int x = Math.max(0, (int) (cx - rx)); x <= Math.min(w - 1, (int) (cx + rx)); x++) {
                float dx = (x - cx) / rx, dy = (y - cy) / ry;
                float t = dx * dx + dy * dy;
                if (t < 1) {
                    px[y * w + x] = mix(px[y * w + x], soft[y * w + x], clamp01(level) * Math.min(1f, 2 * (1 - t)));
                }
            }
        }
    }

    /** Pulls the cheeks in below the eyes and magnifies around each eye. */
    private int[] warp(int[] src, int w, int h, float scale, float slimLevel, float eyeLevel) {
        float d = eyeDistance(scale);
        float lx = leftX * scale, ly = leftY * scale, rx = rightX * scale, ry = rightY * scale;
        float cx = (lx + rx) / 2, top = (ly + ry) / 2, faceR = 1.1f * d, eyeR = 0.45f * d;
        int[] out = new int[src.length];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                float sx = x, sy = y;
                float dx = x - cx, below = (y - top) / (1.6f * d);
                if (slimLevel > 0 && below > 0 && below < 1 && Math.abs(dx) < faceR) {
                    sx = cx + dx * (1 + 0.2f * slimLevel * below * (1 - Math.abs(dx) / faceR));
                }
                if (eyeLevel > 0) {
                    float[] p = magnify(sx, sy, lx, ly, eyeR, eyeLevel);
                    p = magnify(p[0], p[1], rx, ry, eyeR, eyeLevel);
                    sx = p[0];
                    sy = p[1];
                }
                out[y * w + x] = src[clamp(Math.round(sy), 0, h - 1) * w + clamp(Math.round(sx), 0, w - 1)];
            }
        }
        return out;
    }

    private static float[] magnify(float x, float y, float cx, float cy, float radius, float level) {
        float dx = x - cx, dy = y - cy;
        float r2 = (dx * dx + dy * dy) / (radius * radius);
        if (r2 >= 1) {
            return new float[] {x, y};
        }
        float k = 1 - 0.3f * level * (1 - r2);
        return new float[] {cx + dx * k, cy + dy * k};
    }

    private int radius(int w, int h) {
        int r = Math.max(1, Math.min(w, h) / 100);
        return fastDevice ? r : Math.max(1, r / 2);
    }

    /** Box blur, one pass across and one down. */
    private static int[] blur(int[] src, int w, int h, int r) {
        int[] tmp = new int[src.length];
        int[] out = new int[src.length];
        boxPass(src, tmp, h, w, r, w, 1);
        boxPass(tmp, out, w, h, r, 1, w);
        return out;
    }

    /** Averages along lines of length len; step moves along a line, lineStep to the next line. */
    private static void boxPass(int[] in, int[] out, int lines, int len, int r, int lineStep, int step) {
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < len; i++) {
                int a = 0, red = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++) {
                    int c = in[line * lineStep + k * step];
                    a += c >>> 24;
                    red += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    n++;
                }
                out[line * lineStep + i * step] = ((a / n) << 24) | ((red / n) << 16) | ((g / n) << 8) | (b / n);
            }
        }
    }

    private static int mix(int from, int to, float a) {
        a = clamp01(a);
        int r = (int) (Color.red(from) + (Color.red(to) - Color.red(from)) * a);
        int g = (int) (Color.green(from) + (Color.green(to) - Color.green(from)) * a);
        int b = (int) (Color.blue(from) + (Color.blue(to) - Color.blue(from)) * a);
        return Color.argb(Color.alpha(from), r, g, b);
    }

    private static float clamp01(float v) {
        return v < 0 ? 0 : (v > 1 ? 1 : v);
    }

    private static int clamp(int v, int min, int max) {
        return v < min ? min : (v > max ? max : v);
    }
}
