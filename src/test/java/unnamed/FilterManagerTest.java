/*
 * Tests the locked state of filters from FilterManager.getInstance. "Sunset" is unlocked through a
 * false stored under its own name with PrefsUtil. "Film" stays locked, "B&W" is unlocked with
 * nothing stored, and an unknown name gives null.
 */
package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FilterManagerTest {

    @Test
    public void aLockedFilterIsUnlockedOnlyByTheFlagKeptUnderItsName() {
        // The flag is written before the manager is fetched, under the exact filter name.
        PrefsUtil.putBoolean(RuntimeEnvironment.getApplication(), "Sunset", false);
        FilterManager filters = FilterManager.getInstance();
        assertFalse(filters.getFilter("Sunset").locked);
        assertTrue(filters.getFilter("Film").locked);
        assertFalse(filters.getFilter("B&W").locked);
        assertNull(filters.getFilter("no such filter"));
    }
}
