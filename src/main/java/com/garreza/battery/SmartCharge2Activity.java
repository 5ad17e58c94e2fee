package com.garreza.battery;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.TextView;

import com.evvemex.editor.you.makeup.beauty.camera.R;

import unnamed.BatteryInfo;

/**
 * The smart-charge screen: battery level and charging state over the keyguard. ChargeLockLauncher
 * opens it; the one on screen is closed at each screen-on, before the next charge screen opens.
 */
public class SmartCharge2Activity extends Activity {
    private static SmartCharge2Activity showing;

    public static void onScreenOn(Context context) {
        if (showing != null && !showing.isFinishing()) {
            showing.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_smart_charge);
        showing = this;

        BatteryInfo info = BatteryInfo.getInstance(this);
        ((TextView) findViewById(R.id.txt_smart_level)).setText(
                getString(R.string.lock_level, Math.max(info.getLevel(), 0)));
        ((TextView) findViewById(R.id.txt_smart_status)).setText(
                info.isCharging() ? R.string.lock_charging : R.string.lock_not_charging);
    }

    @Override
    protected void onDestroy() {
        if (showing == this) {
            showing = null;
        }
        super.onDestroy();
    }
}
