/*
 * Parses the theme data file from the assets into groups and keeps each group's themes in a map
 * for getThemes. loadGroups rebuilds that map on every call and returns the groups. getThemes only
 * looks the map up, so it returns null for any group until loadGroups has read it. Both methods
 * share one lock, so a lookup never sees a half-filled map.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;

import com.garreza.ad.StaticFlurryEvent;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The makeup themes shipped in assets/makeup/themes.json, by group. A locked theme stays locked
 * until a reward stores false under its name (PrefsUtil).
 */
public class ThemeRepository {
    private static final ThemeRepository INSTANCE = new ThemeRepository();
    static final String DATA_FILE = "makeup/themes.json";

    private final HashMap<String, ArrayList<ThemeItem>> themes = new HashMap<String, ArrayList<ThemeItem>>();

    public static ThemeRepository getInstance() {
        return INSTANCE;
    }

    /** Reads the groups and their themes; an unreadable file gives no groups. */
    public synchronized ArrayList<ThemeGroup> loadGroups(Context context) {
        ArrayList<ThemeGroup> groups = new ArrayList<ThemeGroup>();
        // Cleared before parsing, so after a failed read the map holds only the groups read before
        // the failure.
        themes.clear();
        try {
            JSONArray array = new JSONObject(read(context.getAssets().open(DATA_FILE))).getJSONArray("groups");
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                ThemeGroup group = new ThemeGroup();
                group.name = json.getString("name");
                group.title = json.getString("title");
                // Fallback chain: with only title "Natural" given, all three titles become
                // "Natural"; with altTitle given as well, secondAltTitle copies altTitle.
                group.altTitle = json.optString("altTitle", group.title);
                group.secondAltTitle = json.optString("secondAltTitle", group.altTitle);
                groups.add(group);
                themes.put(group.name, readThemes(context, json.getJSONArray("themes")));
            }
        } catch (Exception e) {
            StaticFlurryEvent.logException(e);
        }
        return groups;
    }

    public synchronized ArrayList<ThemeItem> getThemes(String groupName) {
        return themes.get(groupName);
    }

    private static ArrayList<ThemeItem> readThemes(Context context, JSONArray array) throws Exception {
        ArrayList<ThemeItem> list = new ArrayList<ThemeItem>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.getJSONObject(i);
            ThemeItem theme = new ThemeItem();
            theme.name = json.getString("name");
            theme.title = json.getString("title");
            theme.altTitle = json.optString("altTitle", theme.title);
            theme.secondAltTitle = json.optString("secondAltTitle", theme.altTitle);
            theme.makeUpValue = (float) json.getDouble("makeUpValue");
            theme.extraValue = (float) json.optDouble("extraValue", 0);
            // The preference default is true, so a theme marked locked stays locked until false is
            // stored under its name; themes not marked locked are never locked.
            theme.locked = json.optBoolean("locked", false)
                    && PrefsUtil.getBoolean(context, theme.name, true);
            JSONArray items = json.getJSONArray("items");
            for (int j = 0; j < items.length(); j++) {
                JSONObject item = items.getJSONObject(j);
                // An unknown part, or a colour string that parseColor rejects, throws and ends the
                // whole load in loadGroups.
                theme.items.add(new MakeUpItem(MakeUpPart.valueOf(item.getString("part")),
                        item.getString("name"), Color.parseColor(item.getString("color"))));
            }
            list.add(theme);
        }
        return list;
    }

    private static String read(InputStream in) throws Exception {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            // Closes the asset stream even when reading fails.
            in.close();
        }
    }
}
