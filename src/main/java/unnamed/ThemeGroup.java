/*
 * Filled by ThemeRepository.loadGroups; a missing alternative title falls back to the title before
 * it.
 */
package unnamed;

/**
 * A group of makeup themes; its name selects the themes (ThemeRepository.getThemes).
 */
public class ThemeGroup {
    public String name;
    public String title;
    public String altTitle;
    public String secondAltTitle;
}
