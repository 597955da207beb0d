/*
 * Keeps the newest three on-screen lines in a Vector; the active flag is static, so
 * setActive(false) silences every Notifier at once.
 */
package unnamed;

import java.util.Vector;

/**
 * The lines of text shown over the game, the newest last; it keeps three. While not active, show
 * keeps nothing.
 */
public final class Notifier {
    private static boolean active = true;
    public Vector lines = new Vector();

    public static void setActive(boolean value) {
        active = value;
    }

    public final void show(String message, int type) {
        if (active) {
            lines.addElement(message);
            // Dropping the oldest after each add caps the list at three: a fourth message evicts
            // the first.
            if (lines.size() > 3) {
                lines.removeElementAt(0);
            }
        }
    }
}
