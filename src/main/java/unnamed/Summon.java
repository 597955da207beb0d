/*
 * A summoned creature's id, owner and position, with a Template whose id and typeId are both
 * templateId and whose kind is 0; all fields are set once in the constructor.
 */
package unnamed;

/**
 * A summoned creature; ownerId is the character that owns it.
 */
public final class Summon {
    public int id;
    public Template info;
    public int ownerId;
    public int x;
    public int y;

    public Summon(int id, int templateId, int ownerId, int x, int y) {
        this.id = id;
        this.info = new Template(templateId, templateId, 0);
        this.ownerId = ownerId;
        this.x = x;
        this.y = y;
    }
}
