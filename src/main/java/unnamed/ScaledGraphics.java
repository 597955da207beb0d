/*
 * Wraps a MIDP Graphics object: logical coordinates and sizes are multiplied by the shared static
 * scale before drawing, and the getters divide device values by scale to give logical units back.
 * graphics must be set before any drawing call. Image sizes come in two forms: getImageWidth and
 * getImageHeight are logical, while the raw variants are device pixels.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ScaledGraphics {
   public Graphics graphics;
   /**
    * Shared by all instances; 1 passes every value through unchanged. The getters divide with
    * integer division, so a clip x of 5 at scale 2 reads back as 2.
    */
   public static int scale = 1;

   public final void drawImage(Image image, int x, int y, int anchor) {
      if(image == null) {
         return;
      }

      x *= scale;
      y *= scale;
      graphics.drawImage(image, x, y, anchor);
   }

   /**
    * Scaling happens before truncation, so x 1.5 at scale 2 draws at 3 rather than 2.
    */
   public final void drawImageFloat(Image image, float x, float y, int anchor) {
      if(image == null) {
         return;
      }

      float scaledX = x * scale;
      float scaledY = y * scale;
      graphics.drawImage(image, (int)scaledX, (int)scaledY, anchor);
   }

   public final void drawLine(int x1, int y1, int x2, int y2) {
      x1 *= scale;
      y1 *= scale;
      x2 *= scale;
      y2 *= scale;
      graphics.drawLine(x1, y1, x2, y2);
   }

   public final void fillRect(int x, int y, int width, int height) {
      fillRectScaled(x, y, width, height);
   }

   /**
    * Draws four one-unit filled bars so the line thickness scales too. The bottom bar is width+1
    * long to fill the corner under the right bar.
    */
   public final void drawRect(int x, int y, int width, int height) {
      fillRectScaled(x, y, 1, height);
      fillRectScaled(x + width, y, 1, height);
      fillRectScaled(x, y, width, 1);
      fillRectScaled(x, y + height, width + 1, 1);
   }

   /**
    * The source window is scaled as well, so it is given in logical image units.
    */
   public final void drawRegionScaled(Image image, int windowX, int windowY, int windowWidth, int windowHeight, int transform, int x, int y, int anchor) {
      x *= scale;
      y *= scale;
      windowX *= scale;
      windowY *= scale;
      windowWidth *= scale;
      windowHeight *= scale;
      graphics.drawRegion(image, windowX, windowY, windowWidth, windowHeight, transform, x, y, anchor);
   }

   // The source offset is ignored; the region always starts at 0,0.
   public final void drawRegion(Image image, int srcX, int width, int height, int transform, int x, int y, int anchor) {
      if(image == null) {
         return;
      }

      drawRegionScaled(image, 0, 0, width, height, transform, x, y, anchor);
   }

   /**
    * Repeats the image from the origin. The counts use the logical image size, while the steps use
    * the raw size and are drawn unscaled. For example, width 100 with a logical image width of 30
    * gives 100/30+1 = 4 columns.
    */
   public final void tileImage(Image image, int width, int height) {
      if(image == null) {
         return;
      }

      for(int i = 0; i < width / getImageWidth(image) + 1; ++i) {
         for(int j = 0; j < height / getImageHeight(image) + 1; ++j) {
            graphics.drawImage(image, 0 + i * getRawImageWidth(image), 0 + j * getRawImageHeight(image), 0);
         }
      }

   }

   /**
    * Keeps 40% of each channel and forces full alpha. For example, 0x64C8FF gives channels 40, 80
    * and 102, which is 0xFF285066.
    */
   public static int darkenColor(int color) {
      MathUtil.init();
      float fR = color >> 16 & 255;
      float fG = color >> 8 & 255;
      float fB = color & 255;
      float darkR = fR * 0.4F;
      float darkG = fG * 0.4F;
      float darkB = fB * 0.4F;
      if(darkR > 255.0F) {
         darkR = 255.0F;
      }

      if(darkR < 0.0F) {
         darkR = 0.0F;
      }

      if(darkG > 255.0F) {
         darkG = 255.0F;
      }

      if(darkG < 0.0F) {
         darkG = 0.0F;
      }

      if(darkB < 0.0F) {
         darkB = 0.0F;
      }

      if(darkB > 255.0F) {
         darkB = 255.0F;
      }

      return -16777216 | (int)darkR << 16 | (int)darkG << 8 | (int)darkB & 255;
   }

   public final void fillRectScaled(int x, int y, int width, int height) {
      x *= scale;
      y *= scale;
      width *= scale;
      height *= scale;
      graphics.fillRect(x, y, width, height);
   }

   /**
    * Reads the translation back in logical units, the inverse of translate().
    */
   public final int getOffsetX() {
      return graphics.getTranslateX() / scale;
   }

   public final int getOffsetY() {
      return graphics.getTranslateY() / scale;
   }

   public final void setClip(int x, int y, int width, int height) {
      x *= scale;
      y *= scale;
      width *= scale;
      height *= scale;
      graphics.setClip(x, y, width, height);
   }

   public final int getClipX() {
      return graphics.getClipX() / scale;
   }

   public final int getClipY() {
      return graphics.getClipY() / scale;
   }

   public final int getClipWidth() {
      return graphics.getClipWidth() / scale;
   }

   public final int getClipHeight() {
      return graphics.getClipHeight() / scale;
   }

   public final void setColor(int color) {
      graphics.setColor(color);
   }

   public final void translate(int offsetX, int offsetY) {
      offsetX *= scale;
      offsetY *= scale;
      graphics.translate(offsetX, offsetY);
   }

   public static int getImageWidth(Image image) {
      return image.getWidth() / scale;
   }

   public static int getImageHeight(Image image) {
      return image.getHeight() / scale;
   }

   public static int getRawImageWidth(Image image) {
      return image.getWidth();
   }

   public static int getRawImageHeight(Image image) {
      return image.getHeight();
   }
}
