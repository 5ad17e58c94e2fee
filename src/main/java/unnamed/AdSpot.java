package unnamed;

/**
 * Names an ad placement for the variant factory's show/preload calls.
 */
public class AdSpot {
}
