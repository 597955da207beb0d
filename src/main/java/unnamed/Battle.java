/*
 * Holds static battle state. clear resets only inBattle and leaves mode as it was last set.
 */
package unnamed;

/**
 * The fight the player is in. inBattle is set while a battle task (kind 0) runs.
 */
public final class Battle {
    private static Battle instance;
    public static boolean inBattle;
    private static byte mode;

    public static Battle getInstance() {
        if (instance == null) {
            instance = new Battle();
        }
        return instance;
    }

    public static void clear() {
        inBattle = false;
    }

    public static void setMode(byte m) {
        mode = m;
    }
}
