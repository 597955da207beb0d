/*
 * Each task carries an id, a kind and a done flag, and every task sits in the one static queue
 * Vector that the game loop walks and AutoController.cancelTask prunes.
 */
package unnamed;

import java.util.Vector;

/**
 * A task the server runs for the player (kind 0 is a battle). The loop hands each entry to
 * AutoController.cancelTask, which drops it once done.
 */
public final class QueueEntry {
    public static Vector queue = new Vector();

    public int id;
    public int kind;
    /**
     * Set once the task is finished; it is what lets cancelTask drop the entry from queue.
     */
    public boolean done;

    public QueueEntry(int id, int kind) {
        this.id = id;
        this.kind = kind;
    }
}
