/*
 * Draws a four-frame sprite that slides sideways 3 pixels per paint call until it reaches a
 * stopping x. While moving it cycles frames every five paints, and once stopped it holds frame 0.
 * Direction 1 starts at the given x, mirrored, and moves left. Other directions start further left
 * by a screen width plus a frame width.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class SlidingSprite {
    private Sprite sprite;
    private int x;
    private int y;
    private byte frame;
    private byte tick;
    private byte direction;
    private byte transform;

    public SlidingSprite(int x, int bottomY, Image image, int direction) {
        this.direction = (byte)direction;
        // The image holds four frames side by side, each a quarter of its width.
        this.sprite = new Sprite(image, image.getWidth() / 4, image.getHeight());
        this.x = x;
        this.y = bottomY - image.getHeight();
        if (direction == 1) {
            this.transform = Sprite.TRANS_MIRROR;
        } else {
            // With screenWidth 240 and a 32-pixel frame, x 0 becomes -272, off the left edge.
            this.x -= GameScreen.screenWidth + this.sprite.getWidth();
        }
    }

    public final void paint(Graphics graphics) {
        this.sprite.setTransform(this.transform);
        this.sprite.setFrame(this.frame);
        this.sprite.setRefPixelPosition(this.x, this.y);
        this.sprite.paint(graphics);
        ++this.tick;
        if (this.tick == 5) {
            this.tick = 0;
            if (this.frame < 3) {
                ++this.frame;
            } else {
                this.frame = 0;
            }
        }

        // Direction 0 moves right until x reaches screenWidth/8; any other direction moves left
        // until x is at most three quarters of screenWidth. Setting frame 0 after the cycling step
        // keeps a stopped sprite on frame 0 at every paint.
        if (this.direction == 0) {
            if (this.x < GameScreen.screenWidth / 8) {
                this.x += 3;
            } else {
                this.frame = 0;
            }
        } else if (this.x > GameScreen.screenWidth - GameScreen.screenWidth / 4) {
            this.x -= 3;
        } else {
            this.frame = 0;
        }

    }

    public final Sprite getSprite() {
        return this.sprite;
    }

    public final int getX() {
        return this.x;
    }
}
