package unnamed;

import javax.microedition.lcdui.Image;
import main.GameApp;

public final class Popup {

  // === STATIC COLLECTIONS ===
  public static PopupList popups = new PopupList("vPopups");

  // === INSTANCE FIELDS ===
  public int x;
  public int y;
  public int width = 100;
  public String[] lines;
  public boolean visible = true;
  public boolean canDraw = false;
  public int boxWidth;
  public int boxHeight;
  private int hideDelay;
  public boolean autoToggle = false;  // show/hide based on the target's type

  public PopupCallback callback;

  private int topMargin;

  // === PRIVATE FIELDS === (popup state tracking)
  private int blinkCounter = 0;

  // === TEXTURES ===
  private static Image cornerTexture;    // bd3 - 7x6 corner pixels
  private static Image popupTexture;     // imgPopup - bg with border
  private static Image popupTextureAlt;  // imgPopup2 - alternate bg
  private static Image portalTexture;    // portal image

  // === IMAGE LOADING ===

  public static void loadImages() {
    if (cornerTexture == null) cornerTexture = ImageLoader.loadImage("/mainImage/myTexture2dbd3.png");
    if (popupTexture == null) popupTexture = ImageLoader.loadImage("/mainImage/myTexture2dimgPopup.png");
    if (popupTextureAlt == null) popupTextureAlt = ImageLoader.loadImage("/mainImage/myTexture2dimgPopup2.png");
    if (portalTexture == null && ImageLoader.mode == 1)
      portalTexture = ImageLoader.loadImage("/mainImage/portal.png");
  }

  // === CONSTRUCTOR ===

  public Popup(String text, int x, int y) {
    if (text.length() < 10) width = 60;
    if (GameApp.screenWidth == 128) width = 128;
    lines = UiDrawers.font.wrap(text, width - 10);
    topMargin = 7;
    this.x = x - width / 2 - 1;
    this.y = y - 15 + topMargin - lines.length * 12 - 10;
    boxWidth = width + 2;
    boxHeight = (lines.length + 1) * 12 + 1;

    // Align to 10-pixel boundaries
    while (boxWidth % 10 != 0) boxWidth++;
    while (boxHeight % 10 != 0) boxHeight++;

    if (x >= 0 && x <= MapState.tileSize) this.x += boxWidth / 2 + 30;
    if (x <= MapState.mapWidth && x >= MapState.mapWidth - MapState.tileSize) this.x -= boxWidth / 2 + 6;
    // Keep popup within boundary margins
    while (this.x <= 30) this.x += 2;
    while (this.x + boxWidth >= MapState.mapWidth - 30) this.x -= 2;
  }

  // === INSTANCE METHODS ===

  public final void setText(String[] linesText, int x, int y) {
    width = 0;
    for (int i = 0; i < linesText.length; i++)
      if (width < UiDrawers.font.stringWidth(linesText[i]))
        width = UiDrawers.font.stringWidth(linesText[i]);
    width += 20;

    this.lines = linesText;
    topMargin = 7;
    this.x = x - width / 2 - 1;
    this.y = y - 15 + topMargin - this.lines.length * 12 - 10;
    boxWidth = width + 2;
    boxHeight = (this.lines.length + 1) * 12 + 1;

    // Align to 10-pixel boundaries
    while (boxHeight % 10 != 0) boxHeight++;

    if (x >= 0 && x <= MapState.tileSize) this.x += boxWidth / 2 + 30;
    if (x <= MapState.mapWidth && x >= MapState.mapWidth - MapState.tileSize) this.x -= boxWidth / 2 + 6;
    // Keep popup within boundary margins
    while (this.x <= 30) this.x += 2;
    while (this.x + boxWidth >= MapState.mapWidth - 30) this.x -= 2;
  }

  public static void addPopup(Popup popup) {
    popups.addElement(popup);
  }

  // === STATIC DRAWING METHOD ===

  public static void draw(ScaledGraphics g, int x, int y, int w, int h, int bgColorIndex, boolean usePng) {
    if (!usePng) {
      // old ver
      g.setColor(0);
      g.fillRectScaled(x + 6, y, w - 14 + 1, h);
      g.fillRectScaled(x, y + 6, w, h - 12 + 1);
      g.setColor(bgColorIndex);
      g.fillRectScaled(x + 6, y + 1, w - 12, h - 2);
      g.fillRectScaled(x + 1, y + 6, w - 2, h - 12);
      g.drawRegionScaled(cornerTexture, 0, 0, 7, 6, 0, x, y, 0);
      g.drawRegionScaled(cornerTexture, 0, 0, 7, 6, 2, x + w - 7, y, 0);
      g.drawRegionScaled(cornerTexture, 0, 0, 7, 6, 6, x, y + h - 7, 0);
      g.drawRegionScaled(cornerTexture, 0, 0, 7, 6, 3, x + w - 7, y + h - 6, 0);
      return;
    }

    Image imgPopup;
    // new ver
    if (bgColorIndex == 1)
      imgPopup = popupTextureAlt;
    else imgPopup = popupTexture;

    // Draw corners (10x10 each)
    g.drawRegionScaled(imgPopup, 0, 0, 10, 10, 0, x, y, 0);                       // top-left
    g.drawRegionScaled(imgPopup, 0, 20, 10, 10, 0, x + w - 10, y, 0);            // top-right
    g.drawRegionScaled(imgPopup, 0, 50, 10, 10, 0, x, y + h - 10, 0);            // bottom-left
    g.drawRegionScaled(imgPopup, 0, 70, 10, 10, 0, x + w - 10, y + h - 10, 0);   // bottom-right

    // Edge tile counts, rounded up
    // For 128px screen (w=130): (130-20)/10 = 11, correct count
    int xTileCount = (w - 20) % 10 == 0 ? (w - 20) / 10 : (w - 20) / 10 + 1;
    int yTileCount = (h - 20) % 10 == 0 ? (h - 20) / 10 : (h - 20) / 10 + 1;

    // Draw top, left, bottom and right edges
    for (int i = 0; i < xTileCount; i++)
      g.drawRegionScaled(imgPopup, 0, 10, 10, 10, 0, x + 10 + i * 10, y, 0);
    for (int j = 0; j < yTileCount; j++)
      g.drawRegionScaled(imgPopup, 0, 30, 10, 10, 0, x, y + 10 + j * 10, 0);
    for (int i = 0; i < xTileCount; i++)
      g.drawRegionScaled(imgPopup, 0, 60, 10, 10, 0, x + 10 + i * 10, y + h - 10, 0);
    for (int j = 0; j < yTileCount; j++)
      g.drawRegionScaled(imgPopup, 0, 40, 10, 10, 0, x + w - 10, y + 10 + j * 10, 0);

    // Fill background
    int bgFillColor = bgColorIndex == 1 ? 12052656 : 16770503;
    g.setColor(bgFillColor);
    g.fillRectScaled(x + 10, y + 10, w - 20, h - 20);
  }

  // === INSTANCE HELPER METHODS ===

  public final void setDelay(int n) {
    hideDelay = n;
  }

  // === STATIC UPDATE METHOD ===

  public static void updateAll() {
    for (int i = 0; i < popups.size(); i++) {
      Popup popup = (Popup) popups.elementAt(i);
      // Off-screen check: against the camera view, or around the player depending on the target's state
      if (Character.getPlayer().targetMonster != null && Character.getPlayer().targetMonster.state == 0) {
        if (popup.x + popup.boxWidth >= GameWorld.cameraX && popup.x <= GameApp.screenWidth + GameWorld.cameraX &&
                popup.y + popup.boxHeight >= GameWorld.cameraY && popup.y <= GameApp.screenHeight + GameWorld.cameraY)
          popup.canDraw = false;
        else
          popup.canDraw = true;
      }
      if (Character.getPlayer().targetMonster == null || (Character.getPlayer().targetMonster != null && Character.getPlayer().targetMonster.state != 0)) {
        if (popup.x + popup.boxWidth / 2 >= Character.getPlayer().x - 100 && popup.x + popup.boxWidth / 2 <= Character.getPlayer().x + 100 &&
                popup.y + popup.boxHeight >= GameWorld.cameraY && popup.y <= GameApp.screenHeight + GameWorld.cameraY)
          popup.canDraw = false;
        else
          popup.canDraw = true;
      }

      if (popup.hideDelay > 0) {
        popup.hideDelay--;
        if (popup.hideDelay == 0 && popup.callback != null) {
          popup.callback.onHide();
        }
      }
      // Auto-toggle visibility by the target's type
      if (popup.autoToggle) {
        if (Character.getPlayer().targetMonster != null) {
          if (Character.getPlayer().targetMonster.state == 0) {
            if (Character.getPlayer().targetMonster.type == 0)
              popup.visible = false;
            if (Character.getPlayer().targetMonster.type == 1)
              popup.visible = true;
            if (Character.getPlayer().targetMonster.type > 1 && Character.getPlayer().targetMonster.type < 6)
              popup.visible = false;
          } else if (popup.visible == false) {
            popup.blinkCounter++;
            if (popup.blinkCounter == 50)
              popup.visible = true;

          }

        } else if (popup.visible == false) {
          GameFlags.popupsPaused = false;
          popup.blinkCounter++;
          if (popup.blinkCounter == 50) {
            popup.visible = true;
            GameFlags.popupsPaused = true;
          }

        }
      }
    }
  }
}
