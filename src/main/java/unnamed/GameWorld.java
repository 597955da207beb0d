/*
 * Holds the current map's contents in static lists. GameLink fills them from server messages and
 * empties them through reset when a new map arrives. Also holds the camera offsets, which GameApp
 * recomputes every frame. useSkill and refresh turn player actions into requests sent through
 * Logger and GameLink.
 */
package unnamed;

import java.util.Vector;

/**
 * What is on the current map besides the player, and the player's skill bar.
 */
public final class GameWorld {
    private static GameWorld instance;

    public static Vector characters = new Vector();
    public static Vector mobs = new Vector();
    public static Vector spawns = new Vector();
    public static Vector drops = new Vector();
    /** Monsters (Drawable), updated every frame. */
    public static Vector monsters = new Vector();
    /** The skill bar. */
    public static Skill[] shortcuts = new Skill[8];
    public static Notifier notifier = new Notifier();
    public static PopupList chatLog = new PopupList("chat");
    public static int cameraX;
    public static int cameraY;
    public static boolean refreshFlag;
    private static ZoneList zoneList = new ZoneList();

    public static GameWorld getInstance() {
        if (instance == null) {
            instance = new GameWorld();
        }
        return instance;
    }

    public static ZoneList getZoneList() {
        return zoneList;
    }

    /** Empties the world's lists. */
    public final void reset() {
        // The chat log, notifier and skill bar are not cleared, so they carry over between maps.
        characters.removeAllElements();
        mobs.removeAllElements();
        spawns.removeAllElements();
        drops.removeAllElements();
        monsters.removeAllElements();
        MapState.zones.removeAllElements();
        Popup.popups.removeAllElements();
    }

    /** Asks the server to restore hp and mp. */
    public final void refresh() {
        GameLink.send("heal");
    }

    /** Selects a skill that is not active; an active one is used on the target. */
    public final void useSkill(Skill skill) {
        Character player = Character.getPlayer();
        // Called twice with the same skill: the first call selects it and sends selectskill, and
        // the second stamps lastUseTime and attacks the current target, if there is one.
        if (player.activeSkill != skill) {
            player.activeSkill = skill;
            Logger.getInstance().sendSkillSelect(skill.info.typeId);
            return;
        }
        skill.lastUseTime = System.currentTimeMillis();
        if (player.target != null) {
            Logger.getInstance().sendAttack(player.target.id);
        }
    }
}
