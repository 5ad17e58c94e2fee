/*
 * Dialog of six switches and a button in a styled layout. One shared listener sends changes to the
 * first three switches to the Listener and saves the other three under the SETTING_ITEM keys of
 * PermissionUtil. setSwitches loads the values without reporting them, and show(y, type) places
 * the dialog at full width near the top. Call setSwitches before showing so the switches match the
 * saved settings.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;

import com.evvemex.editor.you.makeup.beauty.camera.R;

/**
 * The camera settings: switches for intelligent beauty, delayed capture, tap-to-capture and three
 * more items, and a "correct" button. The first three are reported to the listener (which keeps
 * them); the other three are kept here.
 */
public class SettingDialog extends Dialog {

    public interface Listener {
        void onIntelligentBeautyChanged(boolean on);

        void onDelayChanged(boolean on);

        void onScreenCaptureChanged(boolean on);

        void onCorrectClick();
    }

    private final Listener listener;
    private final CompoundButton intelligentBeauty;
    private final CompoundButton delayCapture;
    private final CompoundButton screenCapture;
    private final CompoundButton item1;
    private final CompoundButton item2;
    private final CompoundButton item3;
    /** true while setSwitches sets the switches, which reports nothing. */
    private boolean binding;

    public SettingDialog(final Activity activity, Listener listener) {
        super(activity, R.style.CameraSettingDialog);
        this.listener = listener;
        setContentView(R.layout.dlg_camera_setting);
        // A tap outside the dialog closes it.
        setCanceledOnTouchOutside(true);
        intelligentBeauty = (CompoundButton) findViewById(R.id.setting_intelligent_beauty);
        delayCapture = (CompoundButton) findViewById(R.id.setting_delay_capture);
        screenCapture = (CompoundButton) findViewById(R.id.setting_screen_capture);
        item1 = (CompoundButton) findViewById(R.id.setting_item_1);
        item2 = (CompoundButton) findViewById(R.id.setting_item_2);
        item3 = (CompoundButton) findViewById(R.id.setting_item_3);

        // A single handler finds the changed switch by reference.
        CompoundButton.OnCheckedChangeListener changed = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean on) {
                if (binding) {
                    return;
                }
                if (button == intelligentBeauty) {
                    SettingDialog.this.listener.onIntelligentBeautyChanged(on);
                } else if (button == delayCapture) {
                    SettingDialog.this.listener.onDelayChanged(on);
                } else if (button == screenCapture) {
                    SettingDialog.this.listener.onScreenCaptureChanged(on);
                } else if (button == item1) {
                    // The three extra items are saved straight to the camera_settings file, keyed
                    // by the activity.
                    PermissionUtil.put(PermissionUtil.SETTING_ITEM_1, activity, on);
                } else if (button == item2) {
                    PermissionUtil.put(PermissionUtil.SETTING_ITEM_2, activity, on);
                } else if (button == item3) {
                    PermissionUtil.put(PermissionUtil.SETTING_ITEM_3, activity, on);
                }
            }
        };
        // Listeners go on after the views are found, so the layout's initial checked states are
        // not reported.
        for (CompoundButton button : new CompoundButton[] {intelligentBeauty, delayCapture, screenCapture, item1, item2, item3}) {
            button.setOnCheckedChangeListener(changed);
        }
        findViewById(R.id.setting_correct).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes first, then the listener is told about the click.
                dismiss();
                SettingDialog.this.listener.onCorrectClick();
            }
        });
    }

    /**
     * Sets all six switches at once; no change reaches the Listener or the preferences.
     */
    public void setSwitches(boolean intelligentBeautyOn, boolean delayOn, boolean screenCaptureOn,
                            boolean item1On, boolean item2On, boolean item3On) {
        binding = true;
        intelligentBeauty.setChecked(intelligentBeautyOn);
        delayCapture.setChecked(delayOn);
        screenCapture.setChecked(screenCaptureOn);
        item1.setChecked(item1On);
        item2.setChecked(item2On);
        item3.setChecked(item3On);
        // Reset, so user toggles after this are reported again.
        binding = false;
    }

    /** Shows the dialog at the top of the screen, y px down; type: which settings (0 = photo camera). */
    public void show(int y, int type) {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // With TOP gravity, lp.y is the offset in pixels down from the top of the screen.
        lp.gravity = Gravity.TOP;
        lp.y = y;
        // The window width is set to match its parent before showing.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        show();
    }
}
