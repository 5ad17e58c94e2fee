package unnamed;

/**
 * The recording model handed to the video fragments with newInstance; they keep it but read
 * nothing from it.
 */
public class RecordConfig {
}
