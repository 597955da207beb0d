/*
 * Caches images by resource path and loads each one on its first request.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * Loads the client's images and keeps them by path.
 */
public final class ImageLoader {
    public static int mode;
    private static Hashtable cache = new Hashtable();

    public static Image load(String path) {
        Image image = (Image) cache.get(path);
        if (image == null) {
            image = loadImage(path);
            // Absent images are not cached, so each later call tries to load them again.
            if (image != null) {
                cache.put(path, image);
            }
        }
        return image;
    }

    /** The image at path, or null when it is absent. */
    public static Image loadImage(String path) {
        try {
            return Image.createImage(path);
        } catch (Exception e) {
            return null;
        }
    }

    /** Drops the cache and, when asked, loads every image it held again. */
    public static void reload(boolean loadAgain) {
        Hashtable old = cache;
        // A fresh cache is swapped in first, so the loop walks the old keys and refills the new
        // table.
        cache = new Hashtable();
        if (loadAgain) {
            for (java.util.Enumeration e = old.keys(); e.hasMoreElements();) {
                load((String) e.nextElement());
            }
        }
    }

    /** Digits grouped by three with dots: 1234567 gives "1.234.567". */
    public static String formatMoney(long money) {
        String digits = String.valueOf(money < 0 ? -money : money);
        StringBuffer out = new StringBuffer();
        for (int i = 0; i < digits.length(); i++) {
            // A dot goes before a digit when the count of digits from it to the end is a multiple
            // of three. In 1234567 that puts dots before the 2 and the 5.
            if (i > 0 && (digits.length() - i) % 3 == 0) {
                out.append('.');
            }
            out.append(digits.charAt(i));
        }
        // The sign is added after grouping, so -1234 gives "-1.234".
        return (money < 0 ? "-" : "") + out.toString();
    }
}
