/*
 * Tests RewardAdDialog against the shared FotoAdFactory.rewardAd. With no ad loaded, showing the
 * dialog and running posted work closes it and reports only onAdFailed. With isLoaded set,
 * clicking the unlock button closes the dialog and reports only onRewarded, without onAdShown.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.garreza.ad.FotoAdFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RewardAdDialogTest {
    /**
     * Listener calls are appended in order, so each assertion also checks which callbacks did not
     * fire.
     */
    private final List<String> events = new ArrayList<>();

    private RewardAdDialog create() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        return new RewardAdDialog.Builder(activity).setListener(new RewardAdListener() {
            public void onAdShown() { events.add("shown"); }
            public void onAdFailed() { events.add("failed"); }
            public void onAdClosed() { events.add("closed"); }
            public void onRewarded(String type) { events.add("rewarded"); }
        }).create();
    }

    @Test
    public void withNoAdTheDialogClosesAndTellsItsCaller() {
        RewardAdDialog dialog = create();
        dialog.show();
        // The dialog's ad check runs as posted main-thread work, so the looper must be idled
        // before asserting.
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertEquals("[failed]", events.toString());
    }

    @Test
    public void aLoadedAdGrantsTheRewardWhenWatched() {
        RewardAdDialog dialog = create();
        // The loaded flag is set on the shared static ad before show, so the dialog sees it when
        // it checks.
        FotoAdFactory.rewardAd.isLoaded = true;
        dialog.show();
        ShadowLooper.idleMainLooper();
        dialog.findViewById(R.id.dlg_reward_ad_unlock_ok_txt).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("[rewarded]", events.toString());
    }
}
