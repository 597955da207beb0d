package unnamed;

/**
 * The line of text shown over the game. While not active, show keeps nothing.
 */
public final class Notifier {
    private static boolean active = true;
    public String text;

    public static void setActive(boolean value) {
        active = value;
    }

    public final void show(String message, int type) {
        if (active) {
            text = message;
        }
    }
}
