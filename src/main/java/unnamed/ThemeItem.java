/*
 * Filled by ThemeRepository.readThemes; locked is true only when the JSON marks the theme locked
 * and no false is stored under its name.
 */
package unnamed;

import java.util.ArrayList;

/**
 * One makeup theme of the theme strip: its name (icon and preference key), titles per locale, its
 * makeup items, default strength and the reward lock.
 */
public class ThemeItem {
    public String name;
    public String title;
    public String altTitle;
    public String secondAltTitle;
    public ArrayList<MakeUpItem> items = new ArrayList<MakeUpItem>();
    public float makeUpValue;
    public float extraValue;
    public boolean locked;
}
