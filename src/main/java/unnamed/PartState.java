/*
 * Mutable set of face-part switches, copied field by field between instances.
 */
package unnamed;

/**
 * Which face parts the makeup is applied to. Every part starts switched on.
 */
public class PartState {
    public boolean lip = true;
    public boolean eye = true;
    public boolean eyebrow = true;
    public boolean cheek = true;
    /** Parts the panel has no toggle for: always on. */
    public boolean stickersSelected = true;
    public boolean nostrilsSelected = true;

    /**
     * Copies values, not the reference, so later changes to either object do not affect the other.
     */
    public void copyFrom(PartState other) {
        lip = other.lip;
        eye = other.eye;
        eyebrow = other.eyebrow;
        cheek = other.cheek;
        stickersSelected = other.stickersSelected;
        nostrilsSelected = other.nostrilsSelected;
    }
}
