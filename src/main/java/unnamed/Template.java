/*
 * One shape for items, skills and npcs: id, typeId and kind, set in the constructor; every
 * constructor in these files passes the same value for id and typeId.
 */
package unnamed;

/**
 * What the server told of an item, a skill or an npc; it serves every info and template field.
 */
public final class Template {
    public int id;
    public int typeId;
    public int kind;

    public Template(int id, int typeId, int kind) {
        this.id = id;
        this.typeId = typeId;
        this.kind = kind;
    }
}
