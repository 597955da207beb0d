/*
 * Maps an effect kind to the clock time it ends; start replaces any earlier end for that kind, and
 * isSafe compares the stored end with the current time.
 */
package unnamed;

import java.util.Hashtable;

/**
 * Item effects that run on the player, as the server reported them: kind -> end time.
 */
public final class ZoneGuard {
    private static Hashtable effects = new Hashtable();

    public static void start(int kind, int seconds) {
        // seconds * 1000L multiplies in long, so large counts do not overflow int: 60 seconds ends
        // at now + 60000.
        effects.put(new Integer(kind), new Long(System.currentTimeMillis() + seconds * 1000L));
    }

    /** True while an item effect of that kind runs. */
    public static boolean isSafe(int kind) {
        Long end = (Long) effects.get(new Integer(kind));
        // A kind never started has no entry and reads false, as does one whose end has passed.
        return end != null && System.currentTimeMillis() < end.longValue();
    }
}
