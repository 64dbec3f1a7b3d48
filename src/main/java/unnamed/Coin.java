/*
 * Draws a coin at a fixed y, whose x callers move through setX. The image is split into eight
 * equal frames of width / 8. Each paint shows the current frame and then advances it, wrapping
 * from 7 back to 0.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * A dropped coin: an eight-frame strip that spins, one frame a paint.
 */
public final class Coin {

    private Sprite sprite;
    private int x;
    private int y;
    private int frame;

    public Coin(int x, int y, Image image) {
        this.sprite = new Sprite(image, image.getWidth() / 8, image.getHeight());
        this.x = x;
        this.y = y;
    }

    public final void paint(Graphics graphics) {
        sprite.setFrame(frame);
        sprite.setRefPixelPosition(x, y);
        sprite.paint(graphics);
        frame = (frame + 1) % 8;
    }

    public final int getX() {
        return x;
    }

    public final void setX(int x) {
        this.x = x;
    }

    public final Sprite getSprite() {
        return sprite;
    }
}
