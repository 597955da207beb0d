/*
 * Reads a resource byte by byte, one char per byte, then trims it and splits it on spaces to get
 * the two frame sizes. A missing resource throws IOException naming the path. Fewer than two
 * numbers, or a part that is not a number, makes the parse throw.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

/**
 * An effect's data file: one text line "frameWidth frameHeight"; image is its frame strip.
 */
public final class EffectLoader {
    public Image image;
    public int frameWidth;
    public int frameHeight;

    public final void load(String path) throws IOException {
        InputStream in = getClass().getResourceAsStream(path);
        if (in == null) {
            throw new IOException("no " + path);
        }
        StringBuffer text = new StringBuffer();
        int c;
        while ((c = in.read()) != -1) {
            text.append((char) c);
        }
        in.close();
        String[] parts = GameSession.split(text.toString().trim(), ' ');
        frameWidth = Integer.parseInt(parts[0]);
        frameHeight = Integer.parseInt(parts[1]);
    }
}
