/*
 * Holds one shared static flag, popupsPaused, and no logic.
 */
package unnamed;

public final class GameFlags {
    public static boolean popupsPaused;
}
