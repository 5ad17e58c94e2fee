/*
 * Checks GameLoader. The cache starts empty. requestGames loads the list away from the main thread
 * and calls back on the main looper. The delivered list can then be read from the cache through a
 * new GameLoader instance, so the cache lives in storage and not in the loader object.
 */
package com.garreza.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;

import com.garreza.games.base.GameConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import unnamed.GameLoader;

@RunWith(RobolectricTestRunner.class)
public class GameLoaderTest {

    @Test
    public void theFreshListArrivesOnTheMainThreadAndIsCachedForTheNextLoader() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The cache is empty because each test gets a fresh application with no stored
        // preferences.
        assertTrue(new GameLoader(context).getCachedGames(context).isEmpty());

        final List<GameConfig> fresh = new ArrayList<>();
        // One-element arrays let the anonymous callback write values the test reads afterwards.
        final Thread[] deliveredOn = new Thread[1];
        new GameLoader(context).requestGames(context, new GameLoader.Callback() {
            @Override
            public void onGamesLoaded(List<GameConfig> games) {
                deliveredOn[0] = Thread.currentThread();
                fresh.addAll(games);
            }
        });
        // Polls up to 1000 times with real 20 ms sleeps for the load, idling the main looper so
        // the posted callback runs.
        for (int i = 0; i < 1000 && deliveredOn[0] == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertSame(Looper.getMainLooper().getThread(), deliveredOn[0]);
        assertEquals(4, fresh.size());
        // The third game has a package name. The lock-screen list relies on this when it turns
        // that row into a market link.
        assertEquals("com.example.wordpuzzle", fresh.get(2).getPackageName());

        List<GameConfig> cached = new GameLoader(context).getCachedGames(context);
        assertEquals(4, cached.size());
        // The cached third game has type 2, the type kept apart from the first game's type 1 page
        // game.
        assertEquals(2, cached.get(2).getType());
    }
}
