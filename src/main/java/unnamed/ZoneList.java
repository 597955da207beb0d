/*
 * Holds the zone numbers the server listed and the zone picked from them; onNotEnoughKi drops the
 * pick so nothing stays selected.
 */
package unnamed;

/**
 * The zones of the current map, as the server listed them; selected is the zone picked in it.
 */
public final class ZoneList {
    public int[] zones;
    public Object selected;

    public final void onNotEnoughKi() {
        selected = null;
    }
}
