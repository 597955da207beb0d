/*
 * Holds the current map as static state: tiles is a flat row-major grid of type bits, getTile
 * reads one cell with a bounds check, and isBlocked turns a pixel position into a tile by dividing
 * by tileSize before testing the bits.
 */
package unnamed;

import java.util.Vector;

/**
 * The map the player is on, as the server's map message gave it. Tiles hold type bits (2 =
 * ground); zones holds the map's waypoints.
 */
public final class MapState {
    public static int currentMapId;
    public static int zoneId;
    /** Map names, index = map id. */
    public static String[] mapNames = new String[]{""};
    public static int mapWidth;
    public static int mapWidthTiles;
    public static int mapHeightTiles;
    public static byte tileSize = 24;
    public static int[] tiles = new int[0];
    public static Vector zones = new Vector();

    /** The tile's type bits; 0 outside the map. */
    public static int getTile(int tx, int ty) {
        if (tx < 0 || ty < 0 || tx >= mapWidthTiles || ty >= mapHeightTiles) {
            return 0;
        }
        // Row-major: on a 40-tile-wide map, tile (3, 2) is tiles[2 * 40 + 3] = tiles[83], so tiles
        // must hold mapWidthTiles * mapHeightTiles entries.
        return tiles[ty * mapWidthTiles + tx];
    }

    /** True when the tile at the pixel has the type bits. */
    public static boolean isBlocked(int x, int y, int type) {
        // With tileSize 24, pixel (50, 100) is tile (2, 4); Java division truncates toward zero,
        // so pixels -23..-1 also land in tile 0.
        return (getTile(x / tileSize, y / tileSize) & type) != 0;
    }
}
