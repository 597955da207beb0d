/*
 * Holds one character's fields, which GameLink's message handlers fill, plus the lazily created
 * player instance that every caller shares. A map message clears the static respawning and loading
 * flags. The only logic here is target handling, skill lookup and the hp floor.
 */
package unnamed;

import java.util.Vector;

/**
 * A character of the world; getPlayer() and getInstance() both give the player's own. The values
 * come from the server's messages (see GameLink).
 */
public final class Character {
    private static Character player;

    public static boolean respawning;
    public static boolean loading;

    public int id;
    public String name = "";
    public int type;
    public long hp;
    public long maxHp;
    public long mp;
    public long maxMp;
    public int state;
    public int casting;
    public int race;
    public int homeId;
    public CharData charData = new CharData();
    public long money;
    public long remainingTime;
    public long baseTime;
    public long maxTime;
    public long lastTime;
    public int sessionState;
    public int chargeTime;
    public int chargeCount;
    public int chargeLevel;
    public int bindTime;
    public boolean autoMode;
    public Session session = new Session();
    public Inventory inventory = new Inventory();
    /**
     * Fifty slots, indexed by the slot number of each bag message. A number outside 0 to 49 makes
     * that message fail.
     */
    public Skill2[] slots = new Skill2[50];
    /** Learned skills, looked up by findItem. */
    public Vector learned = new Vector();
    public int x;
    public int y;
    public int targetX;
    public int targetY;
    public Object pendingTarget;
    public Character target;
    public Sprite targetMonster;
    public Skill activeSkill;
    public boolean busy;
    public boolean dead;
    public boolean autoMoveOn;
    public boolean actionLocked;

    public static Character getPlayer() {
        if (player == null) {
            player = new Character();
        }
        return player;
    }

    public static Character getInstance() {
        return getPlayer();
    }

    /** A Character becomes the target, a Sprite the target monster. */
    public final void setTarget(Object obj) {
        // A null argument fails the instanceof test and clears target. Any other object that is
        // not a Sprite throws ClassCastException.
        if (obj instanceof Sprite) {
            targetMonster = (Sprite) obj;
        } else {
            target = (Character) obj;
        }
    }

    /** Focuses what the player is about to talk to. */
    public final void interact(Object obj) {
        pendingTarget = obj;
    }

    /** The learned skill with that typeId, or null. */
    public final Skill findItem(int typeId) {
        // Linear scan in learning order, so if the same typeId was learned twice the first entry
        // wins.
        for (int i = 0; i < learned.size(); i++) {
            Skill skill = (Skill) learned.elementAt(i);
            if (skill.info.typeId == typeId) {
                return skill;
            }
        }
        return null;
    }

    /** Takes the damage; hp stops at 0. */
    public final void attack(int damage, long time, boolean critical, boolean miss) {
        // With hp 20 and damage 35, the result goes from -15 to 0.
        hp -= damage;
        if (hp < 0) {
            hp = 0;
        }
    }

    public final void save() {
        // Only the level is stored, as its decimal text, under the key charData.
        Settings.put("charData", charData.toString());
    }

    public static final class CharData {
        public int level;

        public String toString() {
            return String.valueOf(level);
        }
    }

    public static final class Session {
        public long lastSaveTime;
    }

    public static final class Inventory {
        /** The class's skill ids, in the class's order. */
        public int[] itemIds = new int[8];
    }
}
