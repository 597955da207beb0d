/*
 * Drives one client frame. onUpdate first applies the server messages that GameLink has collected.
 * It then recenters the camera on the player and advances zones, monsters, effects, tasks, boss
 * tracking, popups and the session timeout. paint draws popups, effects, the open menu, notices
 * and the last chat line relative to that camera. The static fields are shared screen and canvas
 * state that other classes read, and screen stays on the menu screen until a map message switches
 * it to the game screen. Pointer input only stamps the inherited lastInputTime, and a press also
 * stops automatic movement.
 */
package main;

import javax.microedition.lcdui.Graphics;

import unnamed.AutoController;
import unnamed.BossHunter;
import unnamed.Character;
import unnamed.Effects;
import unnamed.GameCanvasLoop;
import unnamed.GameLink;
import unnamed.GameSession;
import unnamed.GameWorld;
import unnamed.MapState;
import unnamed.MathUtil;
import unnamed.Popup;
import unnamed.QueueEntry;
import unnamed.ScaledGraphics;
import unnamed.Sound;
import unnamed.Drawable;
import unnamed.Ui;
import unnamed.UiDrawers;
import unnamed.Zone;

/**
 * The client's canvas: its thread opens the game link and runs the game loop of GameCanvasLoop,
 * which calls onUpdate each frame.
 */
public final class GameApp extends GameCanvasLoop {
  public static GameCanvasLoop canvas;
  public static Sound sound;
  public static Ui gameScreen = Ui.getInstance();
  public static Ui menuScreen = new Ui();
  public static Ui stateMap = new Ui();
  public static Ui stateWorld = new Ui();
  public static Ui screen = menuScreen;
  public static boolean paused;
  public static int retryCount;
  public static int tickCounter;
  public static int screenWidth;
  public static int screenHeight;

  public GameApp() {
    // Publishes this instance first so static code can reach the canvas. Screen size is read once
    // here, so later size changes never reach screenWidth or screenHeight.
    canvas = this;
    screenWidth = getWidth();
    screenHeight = getHeight();
    MathUtil.init();
    Popup.loadImages();
  }

  public void run() {
    // The link thread starts before the loop, so messages can already be waiting when the first
    // onUpdate drains them.
    GameLink.start();
    super.run();
  }

  /** Closes the game link and opens it again, then logs in. */
  public static void restartGame() {
    GameLink.restart();
  }

  public static GameWorld getWorld() {
    return GameWorld.getInstance();
  }

  protected void onUpdate() {
    // Applied first so the rest of this frame works on the latest server state.
    GameLink.applyReceived();
    tickCounter++;
    Character player = Character.getPlayer();
    // Centers the camera on the player: at x 500 on a 240-pixel-wide screen cameraX is 380, so the
    // player draws at 120.
    GameWorld.cameraX = player.x - screenWidth / 2;
    GameWorld.cameraY = player.y - screenHeight / 2;
    for (int i = 0; i < MapState.zones.size(); i++) {
      ((Zone) MapState.zones.elementAt(i)).follow(player);
    }
    for (int i = 0; i < GameWorld.monsters.size(); i++) {
      ((Drawable) GameWorld.monsters.elementAt(i)).update();
    }
    Effects.update();
    for (int i = QueueEntry.queue.size() - 1; i >= 0; i--) {
      AutoController.cancelTask(QueueEntry.queue.elementAt(i));
    }
    BossHunter.tick();
    Popup.updateAll();
    GameSession.checkTimeout();
  }

  protected void paint(Graphics g) {
    ScaledGraphics sg = new ScaledGraphics();
    sg.graphics = g;
    g.setColor(0x203040);
    // Clears the whole canvas to the background color before anything else is drawn.
    g.fillRect(0, 0, super.getWidth(), super.getHeight());
    for (int i = 0; i < Popup.popups.size(); i++) {
      Popup p = (Popup) Popup.popups.elementAt(i);
      if (p.visible) {
        // Popups hold world coordinates, and subtracting the camera turns them into screen
        // coordinates.
        int x = p.x - GameWorld.cameraX;
        int y = p.y - GameWorld.cameraY;
        Popup.draw(sg, x, y, p.boxWidth, p.boxHeight, 0, true);
        for (int j = 0; j < p.lines.length; j++) {
          // Each text line sits 12 pixels below the previous one, starting 6 pixels into the box,
          // at the box's horizontal middle.
          UiDrawers.font.drawText(sg, p.lines[j], x + p.boxWidth / 2, y + 6 + j * 12, 2);
        }
      }
    }
    Effects.paint(sg);
    if (Ui.getPanel().visible && screen.menuItems != null) {
      for (int i = 0; i < screen.menuItems.length; i++) {
        // Items are numbered from 0 and stacked 14 pixels apart, starting at y 100.
        UiDrawers.normalText.drawText(sg, i + ". " + screen.menuItems[i], 4, 100 + i * 14, 0);
      }
    }
    for (int i = 0; i < GameWorld.notifier.lines.size(); i++) {
      // Notices stack downward from 60 pixels above the bottom edge.
      UiDrawers.normalText.drawText(sg, (String) GameWorld.notifier.lines.elementAt(i), screenWidth / 2,
          screenHeight - 60 + i * 14, 2);
    }
    if (!GameWorld.chatLog.isEmpty()) {
      // Only the newest chat entry is shown, 15 pixels above the bottom.
      UiDrawers.smallText.drawText(sg, (String) GameWorld.chatLog.lastElement(), 2, screenHeight - 15, 0);
    }
    BossHunter.drawDebugInfo(sg);
  }

  protected void onPressed(int x, int y) {
    lastInputTime = System.currentTimeMillis();
    AutoController.stopAutoMove();
  }

  protected void onDragged(int x, int y) {
    lastInputTime = System.currentTimeMillis();
  }

  protected void onReleased(int x, int y) {
    lastInputTime = System.currentTimeMillis();
  }

  protected void hideNotify() {
    // Set while the canvas is hidden and cleared again by showNotify.
    paused = true;
  }

  protected void showNotify() {
    paused = false;
  }
}
