/*
 * Loads the games list from a bundled JSON array, parsing each element into a GameModel.
 * requestGames reads and parses on a new thread and stores the raw JSON in private preferences
 * when it yields at least one game. It then posts the result to the main thread. getCachedGames
 * parses that stored JSON synchronously. Both paths share parse, which returns an empty list
 * rather than a partial one when any element fails.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.garreza.games.base.GameConfig;
import com.garreza.games.base.GameModel;

import org.json.JSONArray;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The games list. The fresh list is the data file assets/games.json; each non-empty fresh list is
 * kept in prefs and served as the cached list until the next one arrives.
 */
public class GameLoader {
    private static final String ASSET = "games.json";
    private static final String PREFS = "games_cache";
    private static final String KEY_GAMES = "games";

    public interface Callback {
        void onGamesLoaded(List<GameConfig> games);
    }

    /**
     * Bound to the main looper, so callbacks reach the main thread whichever thread built the
     * loader.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The context argument is not used; each method takes its own.
     */
    public GameLoader(Context context) {
    }

    /**
     * A new list on each call, empty when nothing is cached or the cache is unreadable.
     */
    public List<GameConfig> getCachedGames(Context context) {
        return parse(prefs(context).getString(KEY_GAMES, null));
    }

    /**
     * Reads the list off the UI thread and delivers it on the main thread: null when the file can
     * not be read.
     */
    public void requestGames(Context context, final Callback callback) {
        final Context appContext = context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<GameConfig> games = null;
                try {
                    String json = readAsset(appContext, ASSET);
                    games = parse(json);
                    // An empty or unparseable list leaves the earlier cache in place.
                    if (!games.isEmpty()) {
                        prefs(appContext).edit().putString(KEY_GAMES, json).apply();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // null only when reading the asset failed; a parse failure yields an empty list.
                final List<GameConfig> result = games;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onGamesLoaded(result);
                    }
                });
            }
        }, "GameLoader").start();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static String readAsset(Context context, String name) throws Exception {
        try (InputStream in = context.getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // read returns -1 at the end of the stream, ending the loop.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }

    private static List<GameConfig> parse(String json) {
        List<GameConfig> games = new ArrayList<>();
        if (json == null) {
            return games;
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                games.add(new GameModel(array.getJSONObject(i)));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Dropping the games already parsed makes one bad element fail the whole list.
            games.clear();
        }
        return games;
    }
}
