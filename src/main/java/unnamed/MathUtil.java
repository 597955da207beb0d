/*
 * Small integer helpers over one shared Random; randomInt passes straight to randomBetween, and
 * init makes the Random only when it is missing.
 */
package unnamed;

import java.util.Random;

public final class MathUtil {
    private static Random random = new Random();

    public static void init() {
        if (random == null) {
            random = new Random();
        }
    }

    public static int abs(int value) {
        return value < 0 ? -value : value;
    }

    /** Both bounds inclusive. */
    public static int randomBetween(int min, int max) {
        // nextInt needs a positive bound, so max must be at least min: randomBetween(3, 5) draws
        // nextInt(3) and returns 3, 4 or 5.
        return min + random.nextInt(max - min + 1);
    }

    /** Both bounds inclusive. */
    public static int randomInt(int min, int max) {
        return randomBetween(min, max);
    }
}
