package unnamed;

/**
 * Listener for push token events.
 */
public interface PushTokenListener {
    /**
     * Passed to AdManager.createPushProvider and ignored entirely when no factory loads.
     */
    void onToken(String token);
}
