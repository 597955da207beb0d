/*
 * An npc position with a Template built from one id, used as both id and typeId with kind 0.
 */
package unnamed;

/**
 * An npc on the map; template.id is the npc's template id.
 */
public final class Mob {
    public Template template;
    public int x;
    public int y;

    public Mob(int templateId, int x, int y) {
        this.template = new Template(templateId, templateId, 0);
        this.x = x;
        this.y = y;
    }
}
