/*
 * Checks two static gates of LocalPushServiceWakerImp: validate100 as a per-install percentile
 * threshold, and factor_f as a check that USB debugging is on.
 */
package com.garreza.autowakeup;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocalPushServiceWakerImpTest {

    @Test
    public void validate100KeepsOnePercentilePerInstall() {
        Context context = RuntimeEnvironment.getApplication();
        // 0 fails and 100 passes.
        assertFalse(LocalPushServiceWakerImp.validate100(context, 0));
        assertTrue(LocalPushServiceWakerImp.validate100(context, 100));
        // one fixed percentile: once num passes, every larger num passes too
        boolean passedBefore = false;
        for (int num = 0; num <= 100; num++) {
            boolean passes = LocalPushServiceWakerImp.validate100(context, num);
            // Once num passes, every larger num must pass too, so the passing values form a single
            // range ending at 100.
            assertFalse(passedBefore && !passes);
            passedBefore = passes;
        }
    }

    @Test
    public void usbDebuggingFactorNeedsAContext() {
        Context context = RuntimeEnvironment.getApplication();
        // A null context gives false instead of throwing.
        assertFalse(LocalPushServiceWakerImp.factor_f(null));
        assertFalse(LocalPushServiceWakerImp.factor_f(context));
        // Turning ADB_ENABLED on in the global settings flips the result to true.
        Settings.Global.putInt(context.getContentResolver(), Settings.Global.ADB_ENABLED, 1);
        assertTrue(LocalPushServiceWakerImp.factor_f(context));
    }
}
