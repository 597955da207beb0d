/*
 * Shared flags for the link and the game. GameLink writes active under its lock, and a pause
 * message from the server sets paused.
 */
package unnamed;

import main.GameMidlet;

/**
 * Link and game flags. active is set while the game link is connected; serverHost is where it
 * connects, set by the ipgame entry of accountData.
 */
public final class GameState {
    public static boolean initialized;
    public static boolean active;
    public static boolean paused;
    public static boolean exitRequested;
    public static String serverHost = GameMidlet.IP;
    public static String serverAddress;
}
