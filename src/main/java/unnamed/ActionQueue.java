/*
 * Holds request strings in arrival order. GameLink.send adds to the main instance when it cannot
 * write, and the login handler drains that instance with take and sends each request again. The
 * backup instance is a separate queue, created on first use.
 */
package unnamed;

import java.util.Vector;

/**
 * Requests the senders could not send while the game link was down; GameLink sends them once the
 * next login is accepted.
 */
public final class ActionQueue {
    private static ActionQueue instance;
    private static ActionQueue backup;
    private Vector items = new Vector();

    public static ActionQueue getInstance() {
        if (instance == null) {
            instance = new ActionQueue();
        }
        return instance;
    }

    public static ActionQueue getBackup() {
        if (backup == null) {
            backup = new ActionQueue();
        }
        return backup;
    }

    public final void add(String request) {
        items.addElement(request);
    }

    public final boolean isEmpty() {
        return items.isEmpty();
    }

    public final void clear() {
        items.removeAllElements();
    }

    /** Takes every request out, oldest first. */
    public final String[] take() {
        String[] result = new String[items.size()];
        // Copying and then emptying hands the requests to the caller, and requests added
        // afterwards wait for the next take.
        items.copyInto(result);
        items.removeAllElements();
        return result;
    }
}
