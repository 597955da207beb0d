/*
 * A learned skill: a Template whose id and typeId are both typeId, plus its cost, its cooldown,
 * the time of its last use and a locked flag; lastUseTime starts at 0, so a new skill has never
 * been used.
 */
package unnamed;

/**
 * A learned skill. power is its mp cost (a percentage of maxMp when info.kind is 1), delay its
 * cooldown in ms.
 */
public final class Skill {
    public Template info;
    public int power;
    public int delay;
    public long lastUseTime;
    public boolean locked;

    public Skill(int typeId, int kind, int power, int delay) {
        this.info = new Template(typeId, typeId, kind);
        this.power = power;
        this.delay = delay;
    }
}
