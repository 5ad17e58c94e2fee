/*
 * Plays a clip of one audio file at a time, between startMs and endMs. playMusic releases any
 * earlier player, prepares a new MediaPlayer synchronously and schedules endCheck on the main
 * looper. endCheck waits until endMs, then seeks back to startMs for a looping clip or stops
 * otherwise. pauseMusic and resumeMusic cancel and restart that check, and stopMusic releases the
 * player. The single instance is replaced when a different application context is passed.
 */
package com.garreza.music;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.garreza.ad.StaticFlurryEvent;

/**
 * Plays one piece of background music at a time (a sticker's soundtrack) on a MediaPlayer, from
 * startMs to endMs; at endMs a looping piece starts again at startMs, any other stops. One manager
 * per application context.
 */
public class ProduceMusicPlayManager {
    public enum MUSICTYPE {
        /** a file path */
        LOCAL,
    }

    private static ProduceMusicPlayManager instance;

    private final Context context;
    /**
     * Bound to the main looper, so endCheck runs on the main thread whatever thread started the
     * music.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer player;
    private boolean loop;
    private int startMs;
    private int endMs;
    /** set by pauseMusic, so resumeMusic only restarts what it paused */
    private boolean paused;

    private final Runnable endCheck = new Runnable() {
        @Override
        public void run() {
            if (player == null || !player.isPlaying()) {
                return;
            }
            if (player.getCurrentPosition() < endMs) {
                // Woke up early: checks again after the remaining time, at least 10 ms so it does
                // not spin. For example, position 4990 with endMs 5000 gives 10 ms.
                handler.postDelayed(this, Math.max(10, endMs - player.getCurrentPosition()));
            } else if (loop) {
                player.seekTo(startMs);
                // The next check comes one clip length later; for a clip from 2000 to 5000 that is
                // 3000 ms.
                handler.postDelayed(this, endMs - startMs);
            } else {
                stopMusic();
            }
        }
    };

    public static synchronized ProduceMusicPlayManager getInstance(Context context) {
        Context app = context.getApplicationContext();
        // Compared by identity; a different application context gets a new manager, and the old
        // one's player is not stopped here.
        if (instance == null || instance.context != app) {
            instance = new ProduceMusicPlayManager(app);
        }
        return instance;
    }

    private ProduceMusicPlayManager(Context context) {
        this.context = context;
    }

    /** Stops what is playing and plays path; endMs &lt;= startMs plays to the end of the file. */
    public void playMusic(String path, boolean loop, MUSICTYPE type, int startMs, int endMs) {
        stopMusic();
        this.loop = loop;
        this.startMs = startMs;
        this.endMs = endMs;
        MediaPlayer mp = new MediaPlayer();
        try {
            mp.setDataSource(path);
            // With looping on and no end check (endMs <= startMs), MediaPlayer restarts the whole
            // file from its beginning, not from startMs.
            mp.setLooping(loop);
            // Blocks the calling thread until the file is ready.
            mp.prepare();
            mp.seekTo(startMs);
            mp.start();
        } catch (Exception e) {
            StaticFlurryEvent.logException(e);
            // A failed player is released, and player stays null because stopMusic cleared it at
            // the start.
            mp.release();
            return;
        }
        player = mp;
        // No check is scheduled when endMs <= startMs, so the file plays to its own end.
        if (endMs > startMs) {
            handler.postDelayed(endCheck, endMs - startMs);
        }
    }

    public void pauseMusic() {
        if (player != null && player.isPlaying()) {
            player.pause();
            handler.removeCallbacks(endCheck);
            // Set only when something was playing, so resumeMusic after pausing a stopped or
            // finished player does nothing.
            paused = true;
        }
    }

    public void resumeMusic() {
        if (player != null && paused) {
            paused = false;
            player.start();
            if (endMs > startMs) {
                // Posted at once because endCheck works out the remaining time from the current
                // position.
                handler.post(endCheck);
            }
        }
    }

    public void stopMusic() {
        handler.removeCallbacks(endCheck);
        paused = false;
        if (player != null) {
            // stop throws IllegalStateException in some player states; it is caught so that
            // release still runs.
            try {
                player.stop();
            } catch (IllegalStateException e) {
                StaticFlurryEvent.logException(e);
            }
            player.release();
            player = null;
        }
    }
}
