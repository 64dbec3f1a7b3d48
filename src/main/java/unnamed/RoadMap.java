package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The level's map: a grid of columns x rows cells, each drawn as a tile cut from the tile image.
 * The walk takes step scroll steps per map column.
 */
public final class RoadMap {

    public static int defaultTile = 0;
    private int width;
    private int height;
    private int step;
    private GameListener listener;
    private Image tile;
    private int tileSize;
    private int shownTile;
    private boolean scrolling;
    private int[][] level;

    public RoadMap(int width, int height, int columns, int rows, int step, GameListener listener, Image tile, int tileSize) {
        this.width = width;
        this.height = height;
        this.step = step;
        this.listener = listener;
        this.tile = tile;
        this.tileSize = tileSize;
        // All cells are 0 until setLevel. setLevel keeps the array it is given.
        this.level = new int[rows][columns];
    }

    public final void setDefaultTile(int tile) {
        shownTile = tile;
    }

    public final void setScrolling(boolean scrolling) {
        this.scrolling = scrolling;
    }

    public final void setLevel(int[][] level) {
        this.level = level;
    }

    /**
     * Draws the cells that fit on the screen, each with the shown tile.
     */
    public final void paint(Graphics g) {
        // Nothing is drawn while scrolling is off.
        if (!scrolling) {
            return;
        }
        // Tiles are read left to right, row by row: with 4 tiles a row and a size of 32, tile 6 is
        // at (64, 32).
        int tilesPerRow = tile.getWidth() / tileSize;
        int tileX = shownTile % tilesPerRow * tileSize;
        int tileY = shownTile / tilesPerRow * tileSize;
        // Stops at the screen edge or at the end of the level, whichever comes first.
        for (int row = 0; row < level.length && row * tileSize < height; row++) {
            for (int column = 0; column < level[row].length && column * tileSize < width; column++) {
                g.drawRegion(tile, tileX, tileY, tileSize, tileSize, 0, column * tileSize, row * tileSize, Graphics.TOP | Graphics.LEFT);
            }
        }
    }

    public final int getPosition() {
        return step;
    }
}
