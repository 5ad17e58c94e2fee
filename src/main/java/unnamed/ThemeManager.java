/*
 * Maps the groups of ThemeRepository onto the ThemeInfo fields the category strip reads.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;

/**
 * The theme categories: the groups of the theme data file.
 */
public class ThemeManager {
    private static final ThemeManager INSTANCE = new ThemeManager();

    public static ThemeManager getInstance() {
        return INSTANCE;
    }

    public ArrayList<ThemeInfo> getThemes(Context context) {
        ArrayList<ThemeInfo> themes = new ArrayList<ThemeInfo>();
        // Each call re-reads the data file and also refills ThemeRepository's per-group themes, so
        // ThemeRepository.getThemes(groupName) only answers after this has run.
        for (ThemeGroup group : ThemeRepository.getInstance().loadGroups(context)) {
            ThemeInfo info = new ThemeInfo();
            info.key = group.name;
            info.name = group.title;
            info.nameCn = group.altTitle;
            info.nameTw = group.secondAltTitle;
            themes.add(info);
        }
        return themes;
    }
}
