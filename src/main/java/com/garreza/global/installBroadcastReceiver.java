/*
 * Broadcast receiver that writes the received intent's action, data string, full description and
 * referrer extra to the debug log, one line each.
 */
package com.garreza.global;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class installBroadcastReceiver extends BroadcastReceiver {
        private static final String TAG = "installBroadcastReceiver";
        @Override
        public void onReceive(Context context, Intent intent)
        {
            Log.d(TAG, "ReferralReceiver" + intent.getAction());
            Log.d(TAG, "ReferralReceiver" + intent.getDataString());
            Log.d(TAG, "ReferralReceiver" + intent.toString());
            Log.d(TAG, "ReferralReceiver" + intent.getStringExtra("referrer"));
        }
}
