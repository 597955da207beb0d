/*
 * Keeps each running effect as an int array of id, x, y and remaining frames. update counts every
 * effect down once per call and drops it at zero. paint draws an 8-pixel square centered on each
 * point, relative to the camera.
 */
package unnamed;

import java.util.Vector;

/**
 * Effects on screen: each plays where it was started for its loops, 10 frames a loop. The effect
 * art is not part of the client, so paint marks each with a plain square.
 */
public final class Effects {
    public static Vector running = new Vector();

    public static void play(int id, Character c, int loops) {
        play(id, c.x, c.y, loops);
    }

    public static void play(int id, int x, int y, int loops) {
        running.addElement(new int[]{id, x, y, loops * 10});
    }

    /** One frame: ends the effects whose loops are over. */
    public static void update() {
        for (int i = running.size() - 1; i >= 0; i--) {
            int[] effect = (int[]) running.elementAt(i);
            // With 2 loops the counter starts at 20 and the effect is removed on the 20th update.
            // With 0 loops it is removed on the first update.
            if (--effect[3] <= 0) {
                running.removeElementAt(i);
            }
        }
    }

    public static void paint(ScaledGraphics g) {
        g.setColor(0xFFFFFF);
        for (int i = 0; i < running.size(); i++) {
            int[] effect = (int[]) running.elementAt(i);
            g.drawRect(effect[1] - GameWorld.cameraX - 4, effect[2] - GameWorld.cameraY - 4, 8, 8);
        }
    }
}
