/*
 * init does nothing, so calling it at startup leaves no state behind.
 */
package unnamed;

/**
 * Sound output. Nothing in the client plays a sound, so it holds nothing.
 */
public final class Sound {
    public static void init() {
    }
}
