/*
 * A bag item whose Template uses itemId as both id and typeId; slotIndex ties it back to its place
 * in Character.slots, and level is kept as given.
 */
package unnamed;

/**
 * An item in the bag: slotIndex is its place in Character.slots.
 */
public final class Skill2 {
    public Template info;
    public int slotIndex;
    public int level;

    public Skill2(int slotIndex, int itemId, int kind, int level) {
        this.info = new Template(itemId, itemId, kind);
        this.slotIndex = slotIndex;
        this.level = level;
    }
}
