/*
 * Sends the install-referrer broadcast to this package. It checks that the receiver declared in
 * the manifest logs the referrer by scanning the installBroadcastReceiver log tag for a message
 * that ends with the referrer value.
 */
package com.garreza.global;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class InstallReferrerTest {

    @Test
    public void theInstallBroadcastReachesTheManifestReceiverWhichLogsTheReferrer() {
        // setPackage limits delivery to this app's own receivers.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra("referrer", "utm_source=test"));
        ShadowLooper.idleMainLooper();
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("installBroadcastReceiver")) {
            // Only the end of each message is matched, so any text before the referrer is allowed.
            logged |= item.msg.endsWith("utm_source=test");
        }
        assertTrue(logged);
    }
}
