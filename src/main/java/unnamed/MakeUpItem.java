/*
 * Mutable holder of public fields, all set by the constructor and free to be changed afterwards.
 */
package unnamed;

/**
 * One makeup element of a theme: the part it paints, its kind (e.g. "eyeshadow", which the
 * fine-tune panel replaces by kind) and its colour.
 */
public class MakeUpItem {
    public MakeUpPart part;
    public String name;
    public int color;

    public MakeUpItem(MakeUpPart part, String name, int color) {
        this.part = part;
        this.name = name;
        this.color = color;
    }
}
