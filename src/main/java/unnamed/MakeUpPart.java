/*
 * Seven constants; their ordinal order is the declaration order, with Lips first.
 */
package unnamed;

/**
 * The face part a makeup item paints.
 */
public enum MakeUpPart {
    Lips, Eyes, Eyebrows, Blusher, Hair, Nostrils, Stickers
}
