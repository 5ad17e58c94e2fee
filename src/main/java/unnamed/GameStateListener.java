/*
 * Two no-argument callbacks that mark the start and end of one game session in its host view.
 */
package unnamed;

/**
 * Told by GamesContainerView when its game is opened and when the player closes it.
 */
public interface GameStateListener {
    void onOpened();

    void onClosed();
}
