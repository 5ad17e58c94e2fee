/*
 * Checks GameDetailActivity. When started with a GameModel under INTENT_KEY_DATA, it must load
 * that model's url into its WebView and finish when its close view is clicked. When started with
 * no such extra, it must finish at once.
 */
package com.garreza.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.evvemex.editor.you.makeup.beauty.camera.R;
import com.garreza.games.base.GameModel;
import com.garreza.games.view.GameDetailActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameDetailActivityTest {
    /**
     * An asset url, so loading the page needs no network.
     */
    private static final String PAGE = "file:///android_asset/games/tap_tiles.html";

    @Test
    public void playsTheGamePageAndClosingFinishes() throws Exception {
        // A type 1 model built from JSON with the page url. It travels as the Parcelable extra the
        // activity reads.
        GameModel game = new GameModel(new JSONObject("{\"type\":1,\"url\":\"" + PAGE + "\"}"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameDetailActivity.class)
                .putExtra("INTENT_KEY_DATA", game);
        GameDetailActivity activity = Robolectric.buildActivity(GameDetailActivity.class, intent).setup().get();
        WebView page = activity.findViewById(R.id.game_webview);
        // The WebView shadow records the last url loaded instead of rendering it.
        assertEquals(PAGE, shadowOf(page).getLastLoadedUrl());
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.game_close).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutAGameTheScreenClosesAtOnce() {
        // The intent carries no INTENT_KEY_DATA, so setup alone must leave the activity finishing.
        assertTrue(Robolectric.buildActivity(GameDetailActivity.class).setup().get().isFinishing());
    }
}
