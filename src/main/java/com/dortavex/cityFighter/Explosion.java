package com.dortavex.cityFighter;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * An image cut into columns x rows pieces that fly apart from the point it is drawn at, speed
 * pixels a paint, until the duration passes; then finished is true and nothing is drawn.
 */
public final class Explosion {

    public boolean finished;
    private Image image;
    private int columns;
    private int rows;
    private int speed;
    private int step;
    private long endTime;

    /**
     * columns and rows must be at least 1, since paint divides the image size by them.
     */
    public Explosion(Image image, int columns, int rows, int speed) {
        this.image = image;
        this.columns = columns;
        this.rows = rows;
        this.speed = speed;
    }

    /**
     * paint draws nothing before start, because endTime is still 0 and counts as passed.
     */
    public final void start(long durationMillis) {
        step = 0;
        finished = false;
        endTime = System.currentTimeMillis() + durationMillis;
    }

    /**
     * Draws the pieces around (x, y): the picture's centre column at x and its top at y.
     */
    public final void paint(Graphics g, int x, int y, int anchor) {
        if (finished || System.currentTimeMillis() >= endTime) {
            finished = true;
            return;
        }
        int pieceWidth = image.getWidth() / columns;
        int pieceHeight = image.getHeight() / rows;
        for (int row = 0; row < rows; row++) {
            for (int column = 0; column < columns; column++) {
                // Each piece moves away from the centre; the outer pieces move speed pixels a
                // paint.
                int offsetX = step * speed * (2 * column - (columns - 1)) / Math.max(1, columns - 1);
                int offsetY = step * speed * (2 * row - (rows - 1)) / Math.max(1, rows - 1);
                g.drawRegion(image, column * pieceWidth, row * pieceHeight, pieceWidth, pieceHeight, 0,
                        x - image.getWidth() / 2 + column * pieceWidth + offsetX, y + row * pieceHeight + offsetY, anchor);
            }
        }
        // step counts paints, not time, so the spread depends on how often paint runs.
        step++;
    }
}
