/*
 * Tests SourceAnalysis face counting in the "TPlaySourceAnalysisFile" preferences. recordFaceTimes
 * adds at most one per day, with the day kept as a string under BEAUTY_FACE_TIMES_DATE.
 * recordZeroCount sets the count back to 0 and bumps BEAUTY_FACE_TIMES_ZERO.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SourceAnalysisTest {

    @Test
    public void faceTimesCountOncePerDayAndResetDaily() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = context.getSharedPreferences("TPlaySourceAnalysisFile", Context.MODE_PRIVATE);

        SourceAnalysis.recordFaceTimes(context);
        SourceAnalysis.recordFaceTimes(context);
        // Two records on the same day count once.
        assertEquals(1, SourceAnalysis.getFaceTimes(context));

        // Any stored date other than today's lets the next record count again.
        prefs.edit().putString("BEAUTY_FACE_TIMES_DATE", "00-00").apply(); // the next day
        SourceAnalysis.recordFaceTimes(context);
        assertEquals(2, SourceAnalysis.getFaceTimes(context));

        SourceAnalysis.recordZeroCount(context);
        SourceAnalysis.recordZeroCount(context);
        assertEquals(0, SourceAnalysis.getFaceTimes(context));
        // Two resets in a row add only 1 to the zero counter.
        assertEquals(1, prefs.getInt("BEAUTY_FACE_TIMES_ZERO", 0));
    }
}
