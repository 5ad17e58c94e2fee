/*
 * Built by ThemeManager.getThemes from one ThemeGroup: key from name, then the three titles in
 * order.
 */
package unnamed;

/**
 * A theme category as the category strip shows it: key (icon gr_cat_&lt;key&gt;.png) and names in
 * English, simplified and traditional Chinese.
 */
public class ThemeInfo {
    public String key;
    public String name;
    public String nameCn;
    public String nameTw;
}
