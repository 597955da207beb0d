/*
 * Holds one shared static flag and no logic of its own.
 */
package unnamed;

/**
 * visible is set while the device's own screen covers the game.
 */
public final class DeviceInfo {
    public static boolean visible;
}
