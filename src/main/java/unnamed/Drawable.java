/*
 * GameApp.onUpdate casts each entry of GameWorld.monsters to this type and calls update.
 */
package unnamed;

/**
 * What the world calls on each of its monsters every frame.
 */
public interface Drawable {
    void update();
}
