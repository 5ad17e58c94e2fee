/*
 * Holds one shared battery reading, filled from ACTION_BATTERY_CHANGED. getInstance reads the
 * sticky broadcast only when it first creates the instance. After that the values change only
 * through refresh or update, so callers that want fresh values call one of those.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/**
 * The last battery reading taken from ACTION_BATTERY_CHANGED: level in percent (-1 before any
 * reading), temperature in degrees Celsius and whether a charger is plugged in.
 */
public class BatteryInfo {
    private static BatteryInfo instance;

    private int level = -1;
    private float temperature;
    private boolean charging;

    public static synchronized BatteryInfo getInstance(Context context) {
        if (instance == null) {
            instance = new BatteryInfo();
            instance.refresh(context);
        }
        return instance;
    }

    /**
     * Reads the current (sticky) battery broadcast.
     */
    public void refresh(Context context) {
        // A null receiver registers nothing and only returns the sticky broadcast, or null, which
        // update ignores.
        update(context.getApplicationContext().registerReceiver(null,
                new IntentFilter(Intent.ACTION_BATTERY_CHANGED)));
    }

    /**
     * Takes the values of an ACTION_BATTERY_CHANGED intent; null keeps the last reading.
     */
    public void update(Intent intent) {
        if (intent == null) {
            return;
        }
        int raw = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        // Percent of scale: a raw 45 on a scale of 50 gives 90, and a missing level or a
        // non-positive scale gives -1.
        level = raw < 0 || scale <= 0 ? -1 : raw * 100 / scale;
        // Reported in tenths of a degree, so 312 becomes 31.2.
        temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10f;
        charging = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0;
    }

    public int getLevel() {
        return level;
    }

    public float getTemperature() {
        return temperature;
    }

    public boolean isCharging() {
        return charging;
    }
}
