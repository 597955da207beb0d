/*
 * Builds each request as a space-separated line whose first word names it, and hands it to
 * GameLink.send. Requests made while the link is down are therefore queued and resent after the
 * next login. Free text, such as a chat message, comes last so its spaces survive.
 */
package unnamed;

/**
 * Sends the player's requests to the game server over the game link (GameLink).
 */
public final class Logger {
    private static Logger instance;

    public static Logger getInstance() {
        if (instance == null) {
            instance = new Logger();
        }
        return instance;
    }

    public final void sendLogin() {
        // Goes through send like any other request. On a restart, the link thread calls this as
        // soon as the new socket is up.
        GameLink.send("login " + GameSession.accountName + " " + GameSession.password);
    }

    public final void sendMove() {
        Character player = Character.getPlayer();
        GameLink.send("move " + player.x + " " + player.y);
    }

    public final void sendAttack(int id) {
        GameLink.send("attack " + id);
    }

    public final void sendSkillSelect(int typeId) {
        GameLink.send("selectskill " + typeId);
    }

    /** Uses an item: type, where it is, its index there and its template (-1: by index). */
    public final void sendAction(byte type, byte where, byte index, short template) {
        GameLink.send("useitem " + type + " " + where + " " + index + " " + template);
    }

    public final void sendZone(int zone) {
        GameLink.send("zone " + zone);
    }

    /** Asks for the zone list. */
    public final void requestRefresh() {
        GameLink.send("zonelist");
    }

    public final void requestStatus() {
        GameLink.send("status");
    }

    public final void sendCommit() {
        GameLink.send("commit");
    }

    public final void sendChat(String text, int toCharId) {
        GameLink.send("chat " + toCharId + " " + text);
    }

    /** Sends each list as name=element,element. */
    public final void sendList(PopupList first, PopupList second, int kind) {
        GameLink.send("list " + kind + " " + listText(first) + " " + listText(second));
    }

    private static String listText(PopupList list) {
        // A list named bag holding 3 and 7 gives "bag=3,7", and an empty list gives "bag=".
        StringBuffer text = new StringBuffer(list.name).append('=');
        for (int i = 0; i < list.size(); i++) {
            text.append(i == 0 ? "" : ",").append(list.elementAt(i));
        }
        return text.toString();
    }

    /** A failed load; only logged. */
    public final void error(int type) {
        // Nothing is sent to the server for a load failure.
        System.out.println("load failed for type " + type);
    }
}
