/*
 * One shared instance turns travel requests into text commands on GameLink.send, while zone
 * switches, item packets and moves go through Logger instead. sendMoveRequest is the one call that
 * also changes local state: it moves the player to its target before the move is sent.
 */
package unnamed;

/**
 * Sends the travel requests (npc menus, waypoints, moves) over the game link (GameLink).
 */
public final class PacketSender {
    private static PacketSender instance;

    /**
     * Created on first use; every later call returns the same object.
     */
    public static PacketSender getInstance() {
        if (instance == null) {
            instance = new PacketSender();
        }
        return instance;
    }

    public final void sendIdle() {
        GameLink.send("idle");
    }

    public final void sendZoneSwitch(int zone) {
        // Unlike the other requests, the zone switch is not sent here directly but handed to
        // Logger.sendZone.
        Logger.getInstance().sendZone(zone);
    }

    public final void sendCancel() {
        GameLink.send("cancel");
    }

    public final void sendSelect(int npcId) {
        GameLink.send("select " + npcId);
    }

    public final void sendAction(short npcId, byte option) {
        GameLink.send("option " + npcId + " " + option);
    }

    /** Chooses the entry at index of the open menu. */
    public final void sendUseItem(int index) {
        GameLink.send("choose " + index);
    }

    public final void sendWait() {
        GameLink.send("wait");
    }

    /** Goes through the waypoint where the player stands. */
    public final void sendInteract() {
        GameLink.send("interact");
    }

    public final void sendPacket(byte type, byte where, byte index, short template) {
        Logger.getInstance().sendAction(type, where, index, template);
    }

    /** The player walks to its target, and the move is sent. */
    public final void sendMoveRequest() {
        Character player = Character.getPlayer();
        // The player jumps to targetX and targetY locally before Logger.sendMove runs, so the
        // target must be set before this call.
        player.x = player.targetX;
        player.y = player.targetY;
        Logger.getInstance().sendMove();
    }
}
