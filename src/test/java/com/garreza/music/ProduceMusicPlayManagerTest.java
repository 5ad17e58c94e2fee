/*
 * Checks the ProduceMusicPlayManager singleton. A looping playMusic call keeps playback within its
 * 0 to 1000 ms range. Pause and resume act on the current player. Starting a second track releases
 * the first player, and a non-looping track releases its player once the range ends. A create
 * listener collects the shadowed players, so players.get(n) is the n-th one the manager made.
 */
package com.garreza.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ProduceMusicPlayManagerTest {

    @Test
    public void playsOneTrackAtATimeLoopsOrStopsAtItsEnd() throws Exception {
        List<MediaPlayer> players = new ArrayList<>();
        // Collects each MediaPlayer the manager constructs, in order of creation.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        for (String path : new String[]{"/a.wav", "/b.wav"}) {
            // Registers each path as a 5000 ms track with no preparation delay, so the shadow can
            // play it.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(5000, 0));
        }
        ProduceMusicPlayManager music = ProduceMusicPlayManager.getInstance(RuntimeEnvironment.getApplication());

        music.playMusic("/a.wav", true, ProduceMusicPlayManager.MUSICTYPE.LOCAL, 0, 1000);
        MediaPlayer a = players.get(0);
        // After 1500 ms of looper time with looping on, the position is below 1000. Playback went
        // back to the start of the range instead of running past its end.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertTrue(a.isPlaying());
        assertTrue(a.getCurrentPosition() < 1000);
        music.pauseMusic();
        assertFalse(a.isPlaying());
        music.resumeMusic();
        assertTrue(a.isPlaying());

        music.playMusic("/b.wav", false, ProduceMusicPlayManager.MUSICTYPE.LOCAL, 0, 1000);
        // END means the first player was released when the second track started.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(a).getState());
        MediaPlayer b = players.get(1);
        assertTrue(b.isPlaying());
        // 1200 ms passes the 1000 ms end of the range. Without looping, the player must then be
        // released.
        ShadowLooper.idleMainLooper(1200, TimeUnit.MILLISECONDS);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(b).getState());
    }
}
