/*
 * Checks the charge lock screen in Robolectric. A sticky battery broadcast feeds the values the
 * activity reads when it is set up. The first test then opens and closes the gift ad panel,
 * switches to the second pager page and clicks two game rows to check the intents they start. The
 * second test seeds the game cache in shared preferences so the list fills with no wait. The
 * polling loops mix short real sleeps with main-looper runs, because list covers come from
 * background work and are delivered on the main thread.
 */
package com.garreza.battery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.BatteryManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evvemex.editor.you.makeup.beauty.camera.R;
import com.garreza.fotovariant.fotoads.FotoAdBanner;
import com.garreza.games.base.GameConfig;
import com.garreza.games.view.GameDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The fixed screen qualifiers give the layout a known size, so pager pages and list rows are
 * actually laid out and their children exist.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LockScreenActivityTest {

    /**
     * Returns the shown text of the view with this id and assumes that view is a TextView.
     */
    private static String text(LockScreenActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheBatteryTheGiftAdAndTheGamesPage() throws Exception {
        // A sticky broadcast stays stored, so the activity's read of ACTION_BATTERY_CHANGED during
        // setup returns these extras. Temperature is in tenths of a degree, so 312 must show as
        // 31.2°C. Level 85 of scale 100 gives 85%, and plugged AC gives Charging.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 85).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 312)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC));
        LockScreenActivity activity = Robolectric.buildActivity(LockScreenActivity.class).setup().get();
        // Runs the work posted during setup so the battery texts are filled before they are read.
        ShadowLooper.idleMainLooper();
        assertEquals("85%", text(activity, R.id.txt_lock_level));
        assertEquals("Charging", text(activity, R.id.txt_lock_status));
        assertEquals("31.2°C", text(activity, R.id.txt_lock_temp));

        // The gift icon opens the loaded ad in the battery panel's place; Back closes it.
        activity.findViewById(R.id.lin_ad).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ad_panel).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.lock_battery_panel).getVisibility());
        // Exactly one child means the loaded ad view was placed into the wall once.
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.ad_wall)).getChildCount());
        activity.findViewById(R.id.btn_back).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lock_battery_panel).getVisibility());

        // Page two lists the games of the data file with their covers, the banner as row 3.
        ((ViewPager) activity.findViewById(R.id.lock_pager)).setCurrentItem(1, false);
        ListView list = activity.findViewById(R.id.listview);
        ImageView cover = null;
        // Waits up to 1000 rounds of a 10 ms real sleep plus 20 ms of looper time. The sleep lets
        // background cover loading finish, and the looper run delivers the result. The first row's
        // ImageView is looked up again each round because rows may be rebuilt.
        for (int i = 0; i < 1000 && (cover == null || cover.getDrawable() == null); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            cover = list.getChildCount() == 0 ? null : (ImageView) list.getChildAt(0).findViewById(R.id.imageframe);
        }
        assertNotNull(cover.getDrawable());
        // Five rows means the four games of the data file plus the banner adapter position 2,
        // which is the third row.
        assertEquals(5, list.getCount());
        assertTrue(list.getAdapter().getView(2, null, list) instanceof FotoAdBanner);

        // Position 0 is the first game, whose url must reach GameDetailActivity inside the
        // GameConfig extra.
        list.performItemClick(null, 0, 0);
        Intent game = shadowOf(activity).getNextStartedActivity();
        assertEquals(GameDetailActivity.class.getName(), game.getComponent().getClassName());
        assertEquals("file:///android_asset/games/tap_tiles.html",
                ((GameConfig) game.getParcelableExtra("INTENT_KEY_DATA")).getGameUrl());

        // Position 3 comes after the banner at 2, so it maps to the third game. That game has a
        // package name, so clicking it starts a market link instead of the detail screen.
        list.performItemClick(null, 3, 0);
        assertEquals("market://details?id=com.example.wordpuzzle",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void aCachedListOfTwoGamesShowsAtOnce() {
        // commit returns only after the write, so the activity built next reads a cache of two
        // entries, both of type 1.
        RuntimeEnvironment.getApplication().getSharedPreferences("games_cache", 0).edit()
                .putString("games", "[{\"name\": \"Tap Tiles\", \"type\": 1}, {\"name\": \"Bubble Pop\", \"type\": 1}]").commit();
        LockScreenActivity activity = Robolectric.buildActivity(LockScreenActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.lock_pager)).setCurrentItem(1, false);
        // The looper is not idled, so the count of 2 can only come from the cache read during
        // setup and not from a fresh load.
        assertEquals(2, ((ListView) activity.findViewById(R.id.listview)).getCount());
    }
}
