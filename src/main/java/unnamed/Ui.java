/*
 * Two lazily made instances stand for the game screen and the overlay panel. show makes a Ui the
 * current GameApp.screen and, for tab 3, sends the login. clearPanel and resetView both drop the
 * open menu; the first also hides the shared panel, and the second puts the camera back on the
 * player.
 */
package unnamed;

import main.GameApp;

/**
 * A screen of the client (the game screen, the menu screen) or the panel over it. menuItems is
 * the menu the server opened; the panel shows it.
 */
public final class Ui {
    private static Ui instance;
    private static Ui panel;

    public boolean visible = true;
    public String[] menuItems;
    private Battle battle;

    /** The game screen. */
    public static Ui getInstance() {
        if (instance == null) {
            instance = new Ui();
        }
        return instance;
    }

    public static Ui getPanel() {
        if (panel == null) {
            panel = new Ui();
        }
        return panel;
    }

    public final void setBattle(Battle battle) {
        this.battle = battle;
    }

    /** Closes the menu and hides the panel. */
    public final void reset() {
        clearPanel();
    }

    public final void clearPanel() {
        menuItems = null;
        // Whichever Ui it is called on, this always hides the one shared panel.
        getPanel().visible = false;
    }

    public final void repaintView() {
        // Before the canvas exists, the repaint is skipped.
        if (GameApp.canvas != null) {
            GameApp.canvas.repaint();
        }
    }

    /** Closes the menu and puts the camera back on the player. */
    public final void resetView() {
        menuItems = null;
        // The camera is the screen's top-left corner: a player at x 500 on a 240-wide screen gives
        // cameraX 380.
        GameWorld.cameraX = Character.getPlayer().x - GameApp.screenWidth / 2;
        GameWorld.cameraY = Character.getPlayer().y - GameApp.screenHeight / 2;
    }

    /** Makes this screen current; tab 3 is the login, sent with the account of GameSession. */
    public final void show(int tab, Object arg) {
        GameApp.screen = this;
        if (tab == 3) {
            // The login goes out through Logger, not GameLink, and uses the account set on
            // GameSession.
            Logger.getInstance().sendLogin();
        }
    }
}
