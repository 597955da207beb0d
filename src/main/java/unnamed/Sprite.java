/*
 * Shared fields of the world's moving things; subclasses drive them each frame, and reset stops
 * every motion field and makes the present feet line the ground.
 */
package unnamed;

/**
 * Base of the world's moving things (Monster). posY is the feet line; groundY the ground it falls
 * back to.
 */
public abstract class Sprite {
    public int id;
    public int type;
    public int state;
    public int posX;
    public int posY;
    public int groundY;
    public int rangeX;
    public int rangeY;
    public int facing = 1;
    public int moveFlag;
    public int waitTimer;
    public int cooldown;
    public int skipTimer;
    public short velX;
    public short velY;
    public boolean busy;
    public long startTime;
    public long spawnTime;
    public Character target;

    /** Clears the motion and puts the ground under the current position. */
    public void reset() {
        velX = 0;
        velY = 0;
        moveFlag = 0;
        waitTimer = 0;
        // groundY takes posY, so after a reset the sprite treats the spot where it stands as the
        // ground it falls back to.
        groundY = posY;
    }
}
