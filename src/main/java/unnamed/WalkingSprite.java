/*
 * Draws a walker that alternates between two images every third paint call and moves its x on
 * every paint. With GameScreen.instance on level 4 and holding a tank, it steps one pixel toward
 * the player x taken at construction. Otherwise it moves 4 pixels right for transform 0 and left
 * for any other transform; mode 3 moves left 8 pixels instead.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class WalkingSprite {
    private Image image;
    /**
     * Slots 0 and 1 hold the two walk images that paint alternates between.
     */
    private Sprite[] frames = new Sprite[3];
    private byte frameIndex;
    private byte tickCount;
    private byte mode;
    private int x;
    private int y;
    private int boundX;
    private int transform;

    public WalkingSprite(int x, int bottomY, Image image, Image secondImage, int transform, int mode) {
        this.mode = (byte)mode;
        this.image = image;
        this.transform = transform;
        this.frames[0] = new Sprite(this.image);
        this.frames[1] = new Sprite(secondImage);
        // The player x is read only here, so later player moves don't change this bound.
        this.boundX = Player.playerX;
        this.x = x;
        // y is the top edge, taken from the first image's height.
        this.y = bottomY - this.image.getHeight();
    }

    public final void paint(Graphics graphics) {
        this.frames[this.frameIndex].setTransform(this.transform);
        this.frames[this.frameIndex].setRefPixelPosition(this.x, this.y);
        this.frames[this.frameIndex].paint(graphics);
        ++this.tickCount;
        if (this.tickCount == 3) {
            this.tickCount = 0;
            if (this.frameIndex <= 0) {
                ++this.frameIndex;
            } else {
                this.frameIndex = 0;
            }
        }

        if (GameScreen.instance.level == 4 && GameScreen.instance.tank != null) {
            // Compares x minus the image width with the bound. With a bound of 100 and a 20-pixel
            // image, x 120 steps to 121 and x 121 steps back to 120, so the walker settles between
            // them.
            if (this.x - this.image.getWidth() <= this.boundX) {
                ++this.x;
            } else {
                --this.x;
            }
        } else if (this.mode == 3) {
            // Transform 0 walks right; any other transform walks left, twice as fast in mode 3.
            if (this.transform == 0) {
                this.x += 4;
            } else {
                this.x -= 8;
            }
        } else if (this.transform == 0) {
            this.x += 4;
        } else {
            this.x -= 4;
        }

    }

    public final Sprite getSprite() {
        // Returns the sprite for the frame the next paint will draw; its position is whatever was
        // set when that sprite was last painted.
        return this.frames[this.frameIndex];
    }

    public final void setY(int y) {
        this.y = y;
    }

    public final int getX() {
        return this.x;
    }

    public final int getY() {
        return this.y;
    }
}
