package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    @Test
    public void answersThroughTheVariantFactory() {
        Context app = RuntimeEnvironment.getApplication();
        InterstitialAd ad = AdManager.createInterstitial(app);
        assertFalse(ad.displayInterstitialAd(app, false));
        ad.laodInterstitialAd(app, "unit", false, true);
        assertTrue(ad.displayInterstitialAd(app, false));
        assertFalse("shown once, then closed", ad.isValid());

        assertNull(AdManager.createPushProvider(null).getToken(app));

        final String[] ids = new String[2];
        for (int i = 0; i < 2; i++) {
            final int n = i;
            AdManager.registerUniqueIdCallback(app, new UniqueIdProvider.UniqueIdCallback() {
                public void onSuccess(String id) {
                    ids[n] = id;
                }

                public void onFailure() {
                }
            });
        }
        assertEquals(36, ids[0].length());
        assertEquals("the id is kept", ids[0], ids[1]);
    }
}
