/*
 * Starts SmartCharge2Activity directly.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.garreza.battery.SmartCharge2Activity;

/**
 * Opens the smart-charge screen, from a Service or receiver context.
 */
public class ChargeLockLauncher {

    public static void launch(Context context) {
        Intent intent = new Intent(context, SmartCharge2Activity.class);
        // A context that is not an Activity can start an activity only with
        // FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
