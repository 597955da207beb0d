/*
 * A waypoint area whose label popup sits centred over its top edge. The zone is its own popup's
 * callback, so when Popup.updateAll hides the popup, onHide sends the interact request. follow
 * recomputes inside from the player's position each time it is called.
 */
package unnamed;

/**
 * A waypoint to another map: the area x..x+width, y..bottom, labelled by its popup. inside is set
 * while the player stands in it; when the popup's hide delay runs out, the player goes through.
 */
public final class Zone implements PopupCallback {
    public int x;
    public int y;
    public int width;
    public int bottom;
    public boolean inside;
    public Popup popup;

    public Zone(int x, int y, int width, int bottom, String target) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.bottom = bottom;
        // The popup's x is the area's centre: x 100 and width 60 give 130.
        popup = new Popup(target, x + width / 2, y);
        popup.callback = this;
    }

    /** Follows the player: inside while it stands over the area, down to a tile under it. */
    public final void follow(Character player) {
        // The lower bound reaches one tile past bottom: for the area 100 72 60 96 with tileSize
        // 24, x runs 100..160 and y 72..120, so a player at (130, 106) is inside.
        inside = player.x >= x && player.x <= x + width && player.y >= y
                && player.y <= bottom + MapState.tileSize;
    }

    public final void onHide() {
        PacketSender.getInstance().sendInteract();
    }
}
