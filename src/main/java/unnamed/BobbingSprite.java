/*
 * Draws an image as a Sprite placed by its bottom edge, and advances its animation inside paint,
 * so each paint call is also one animation tick.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class BobbingSprite {
    private Image image;
    private Sprite sprite;
    private int x;
    private int y;
    private int frame;
    private int tick;
    private int type;

    /**
     * Type 2 uses the whole image as one frame; any other type splits the image into two frames,
     * each half the image width and full height.
     */
    public BobbingSprite(int x, int bottomY, Image image, int type) {
        this.image = image;
        this.type = type;
        if (type == 2) {
            this.sprite = new Sprite(this.image);
        } else {
            this.sprite = new Sprite(this.image, this.image.getWidth() / 2, this.image.getHeight());
        }

        // y is the top edge: bottomY 100 with a 24-pixel-high frame gives y 76.
        this.y = bottomY - this.sprite.getHeight();
        this.x = x;
    }

    public final void paint(Graphics graphics) {
        this.sprite.setRefPixelPosition(this.x, this.y);
        this.sprite.setFrame(this.frame);
        // Types below 2 swap between frames 0 and 1 on every tenth paint call; other types stay on
        // frame 0. The frame is set before this update, so a change shows on the next paint.
        if (this.type < 2) {
            ++this.tick;
            if (this.tick == 10) {
                this.tick = 0;
                if (this.frame <= 0) {
                    ++this.frame;
                } else {
                    this.frame = 0;
                }
            }
        }

        this.sprite.paint(graphics);
    }

    public final Sprite getSprite() {
        return this.sprite;
    }

    public final int getX() {
        return this.x;
    }

    public final void setX(int x) {
        this.x = x;
    }

    public final int getType() {
        return this.type;
    }
}
