/*
 * Shows an explanation dialog before the system microphone permission prompt. On OK, a permission
 * that is already granted reaches the listener at once, and a missing one is requested from the
 * system. The outcome of that request goes to the activity, not to the listener.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;

import com.evvemex.editor.you.makeup.beauty.camera.R;

/**
 * Explains and asks for the microphone permission that video recording needs.
 */
public class PermissionHelper {

    /**
     * The activity's onRequestPermissionsResult receives this request code with the outcome.
     */
    private static final int REQUEST_AUDIO = 0x31;

    /**
     * Shows why the microphone is needed. Its OK asks for RECORD_AUDIO, or tells the listener at
     * once when the permission is already granted.
     */
    public static void showAudioPermissionDialog(final Activity activity, final PermissionCallbacks.PermissionListener listener) {
        // No dialog for a null or finishing activity, since it could not be shown there.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.audio_permission_title)
                .setMessage(R.string.audio_permission_message)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Checked at click time, because the user may have granted it since the
                        // dialog opened.
                        if (activity.checkCallingOrSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                            if (listener != null) {
                                listener.onGranted();
                            }
                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            activity.requestPermissions(new String[] {Manifest.permission.RECORD_AUDIO}, REQUEST_AUDIO);
                        }
                    }
                })
                .show();
    }
}
