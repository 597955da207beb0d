/*
 * Four shared drawers each pair a colour with a device font style and size. Widths are only
 * estimated, at 6 per character whatever the font, and wrap uses that estimate to break text.
 * drawText picks the font, sets the colour and draws at the logical position times
 * ScaledGraphics.scale.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Text drawers. Widths are measured at 6 units a character, the plain font of the client.
 */
public final class UiDrawers {
    public static UiDrawers font = new UiDrawers(0x000000, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    public static UiDrawers normalText = new UiDrawers(0xFFFFFF, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    public static UiDrawers smallText = new UiDrawers(0xFFFFFF, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    public static UiDrawers boldText = new UiDrawers(0xFFFF00, Font.STYLE_BOLD, Font.SIZE_SMALL);

    private int color;
    private int style;
    private int size;

    private UiDrawers(int color, int style, int size) {
        this.color = color;
        this.style = style;
        this.size = size;
    }

    public final int stringWidth(String text) {
        // A fixed 6 per character, so "hello" measures 30 in every drawer.
        return text.length() * 6;
    }

    /** Breaks the text at spaces into lines no wider than width; a longer word stands alone. */
    public final String[] wrap(String text, int width) {
        java.util.Vector lines = new java.util.Vector();
        String[] words = GameSession.split(text, ' ');
        String line = "";
        for (int i = 0; i < words.length; i++) {
            // The first word of a line is taken without a leading space.
            String next = line.length() == 0 ? words[i] : line + " " + words[i];
            // Checking line.length() > 0 means a word is never split: one wider than width is
            // pushed onto an empty line and stays alone. At width 60, "aaaa bbbb" is 9 characters,
            // 54, and fits; adding "cccc" gives 14 characters, 84, so "aaaa bbbb" is flushed and
            // "cccc" starts the next line.
            if (line.length() > 0 && stringWidth(next) > width) {
                lines.addElement(line);
                next = words[i];
            }
            line = next;
        }
        // The loop only flushes a line when the next word overflows, so the last line is added
        // here.
        lines.addElement(line);
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }

    /** align: 0 left, 1 right, 2 centre. */
    public final void drawText(ScaledGraphics g, String text, int x, int y, int align) {
        // Any align other than 0 and 1 centres.
        int anchor = align == 0 ? Graphics.LEFT : align == 1 ? Graphics.RIGHT : Graphics.HCENTER;
        g.graphics.setFont(Font.getFont(Font.FACE_SYSTEM, style, size));
        g.setColor(color);
        // The anchor always includes TOP, so y is the top of the text, not its baseline.
        g.graphics.drawString(text, x * ScaledGraphics.scale, y * ScaledGraphics.scale, anchor | Graphics.TOP);
    }
}
