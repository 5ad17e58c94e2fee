package com.garreza.appui.newui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.evvemex.editor.you.makeup.beauty.camera.R;
import com.garreza.ad.StaticFlurryEvent;
import com.garreza.appui.TBeautyAdjustScrollView;
import com.garreza.makeup.FullscreenActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.BeautyData;
import unnamed.BeautyManager;
import unnamed.BitmapUtil;
import unnamed.ExifUtil;
import unnamed.LoadingDialog;

/**
 * The beauty editor. It loads one photo (extras as FotoMakeUpActivity reads them: source 1 = the
 * camera shot kept by BeautyManager, 2 = the image uri), shows it in MNewBeautyMainFragment, runs
 * each tool through the beauty engine on its worker thread and keeps every result as a step of
 * BeautyManager's history (undo / redo). The makeup tool opens FotoMakeUpActivity on the photo.
 * Accept saves the photo (RESULT_OK), cancel leaves it (RESULT_CANCELED).
 */
public class MNewFotoBeautyActivity extends FullscreenActivity implements MNewBeautyMainFragment.MainFragmentListener {

    /** Name of the screen that opened an editor (passed on to FotoMakeUpActivity). */
    public static String sourceActivityFlagKey = "source_activity_flag";
    /** Set when the opener wants the saved photo's uri back. */
    public static String needReturnUriKey = "need_return_uri";
    /** Optional: the name of a MainToolState to run once the photo is shown (home screen features). */
    public static String startToolKey = "start_tool";

    static final int REQUEST_MAKEUP = 1;
    private static final int LONG_SIDE = 1280;

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final BeautyData editorData = new BeautyData();
    private Bitmap bitmap;
    private LoadingDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fotobeauty);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.getInt(FotoMakeUpActivity.sourceFromWhereKey, 0) == 1) {
                bitmap = fit(BeautyManager.getInstance().getCameraBitmap());
            } else if (extras.getString(FotoMakeUpActivity.selectedImageUriKey) != null) {
                bitmap = load(Uri.parse(extras.getString(FotoMakeUpActivity.selectedImageUriKey)));
            }
        }
        if (bitmap == null) {
            finish();
            return;
        }
        BeautyManager.getInstance().setBitmap(bitmap, null, false, null);
        showMainFragment();

        String tool = extras.getString(startToolKey);
        if (tool != null) {
            onToolSelected(TBeautyAdjustScrollView.MainToolState.valueOf(tool));
        }
    }

    /** A new main fragment shows the current photo and the history's undo / redo state. */
    private void showMainFragment() {
        MNewBeautyMainFragment fragment = new MNewBeautyMainFragment();
        fragment.listener = this;
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, fragment)
                .commitAllowingStateLoss();
    }

    @Override
    public Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    public BeautyData getEditorData() {
        return editorData;
    }

    @Override
    public void onToolSelected(final TBeautyAdjustScrollView.MainToolState state) {
        StaticFlurryEvent.logFabricEvent("BeautyEditor", "tool", state.name());
        if (state == TBeautyAdjustScrollView.MainToolState.MakeUp) {
            openMakeUp();
            return;
        }
        showProgress();
        final Bitmap source = bitmap;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap result = applyTool(state, source);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        if (isFinishing()) {
                            return;
                        }
                        bitmap = result;
                        BeautyManager.getInstance().addStep(result);
                        showMainFragment();
                    }
                });
            }
        });
    }

    /** Runs on the worker thread. */
    private Bitmap applyTool(TBeautyAdjustScrollView.MainToolState state, Bitmap source) {
        if (state == TBeautyAdjustScrollView.MainToolState.Rotate
                || state == TBeautyAdjustScrollView.MainToolState.Mirror) {
            Matrix matrix = new Matrix();
            if (state == TBeautyAdjustScrollView.MainToolState.Rotate) {
                matrix.setRotate(90);
            } else {
                matrix.setScale(-1, 1);
            }
            return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        }
        // Levels: softening, brightening, face slimming, eye enlarging, skin evening.
        float[] levels = new float[5];
        switch (state) {
            case OneKey:
                levels = new float[] {0.5f, 0.3f, 0.3f, 0.2f, 0.2f};
                break;
            case Smooth:
                levels[0] = 0.8f;
                break;
            case Whiten:
                levels[1] = 0.6f;
                break;
            case FaceLift:
                levels[2] = 0.8f;
                break;
            case BigEyes:
                levels[3] = 0.8f;
                break;
            default:
                levels[4] = 0.8f;
                break;
        }
        editorData.init(getAssets(), source);
        editorData.applyBeautyParams(true, levels[0], levels[1], levels[2], levels[3], levels[4]);
        editorData.setBeautyLevel(1f);
        Bitmap result = source.copy(Bitmap.Config.ARGB_8888, true);
        editorData.setBitmap(result);
        return result;
    }

    /** FotoMakeUpActivity gets the photo as a file uri (source 2). */
    private void openMakeUp() {
        File file = new File(getCacheDir(), "makeup_source.png");
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                out.close();
            }
        } catch (Exception e) {
            StaticFlurryEvent.logException(e);
            return;
        }
        Intent intent = new Intent(this, FotoMakeUpActivity.class);
        intent.putExtra(FotoMakeUpActivity.sourceFromWhereKey, 2);
        intent.putExtra(FotoMakeUpActivity.selectedImageUriKey, Uri.fromFile(file).toString());
        intent.putExtra(sourceActivityFlagKey, getClass().getSimpleName());
        startActivityForResult(intent, REQUEST_MAKEUP);
    }

    /**
     * The makeup editor restarted the history with its copy of the photo and, on save, added its
     * result as the current step.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_MAKEUP && resultCode == RESULT_OK
                && BeautyManager.getInstance().getCurrentBitmap() != null) {
            bitmap = BeautyManager.getInstance().getCurrentBitmap();
            showMainFragment();
        }
    }

    @Override
    public void onPreview(Bitmap preview) {
        bitmap = preview;
        showMainFragment();
    }

    @Override
    public void saveBitmap(Bitmap result) {
        BeautyManager.getInstance().save(result, new BeautyManager.SaveCallback() {
            @Override
            public void onSaved() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setResult(RESULT_OK);
                        finish();
                    }
                });
            }

            @Override
            public void onSaveFailed() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(MNewFotoBeautyActivity.this, R.string.save_image_fail_tip, Toast.LENGTH_LONG).show();
                        showMainFragment();
                    }
                });
            }
        });
    }

    @Override
    public void onCancelEdit() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissProgress();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                editorData.release();
            }
        });
        executor.shutdown();
    }

    private void showProgress() {
        dismissProgress();
        progressDialog = LoadingDialog.show(this, getString(R.string.processing_tip), true, false,
                new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dismissProgress();
                    }
                }, false);
    }

    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /** The photo at the uri, turned upright by its EXIF orientation and at most LONG_SIDE long. */
    private Bitmap load(Uri uri) {
        try {
            Bitmap decoded = BitmapUtil.decodeSampled(getContentResolver().openInputStream(uri),
                    getContentResolver().openInputStream(uri), LONG_SIDE, LONG_SIDE);
            if (decoded != null && "file".equalsIgnoreCase(uri.getScheme())) {
                int degrees = ExifUtil.toDegrees(new ExifInterface(uri.getPath())
                        .getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL));
                if (degrees != 0) {
                    Matrix matrix = new Matrix();
                    matrix.setRotate(degrees);
                    decoded = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), matrix, true);
                }
            }
            return fit(decoded);
        } catch (Exception e) {
            StaticFlurryEvent.logException(e);
            return null;
        }
    }

    private static Bitmap fit(Bitmap source) {
        if (source == null) {
            return null;
        }
        float scale = (float) LONG_SIDE / Math.max(source.getWidth(), source.getHeight());
        if (scale >= 1) {
            return source;
        }
        return Bitmap.createScaledBitmap(source, Math.round(source.getWidth() * scale),
                Math.round(source.getHeight() * scale), true);
    }
}
