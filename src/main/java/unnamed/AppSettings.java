package unnamed;

/**
 * App-wide settings object, created by the Application and handed to the camera screens.
 */
public class AppSettings {
}
