/*
 * Draws a background image that can slide left, together with a sprite that stays at startX, both
 * placed so the given y is the bottom of the first image. Until setImage is called, setStartX also
 * moves the background. setImage swaps the sprite image and turns scrolling on. After that, each
 * paint moves the background 8 px left and startX no longer moves it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class ScrollingLayer {

    private Image background;
    private Sprite sprite;
    private int startX;
    private int x;
    private int y;
    private boolean scrolling;

    public ScrollingLayer(final int x, final int y, final Image image, final Image background) {
        this.scrolling = false;
        this.background = background;
        this.sprite = new Sprite(image);
        this.x = x;
        this.startX = x;
        // y is kept as the top edge, so the y passed in marks the bottom of the initial image.
        this.y = y - image.getHeight();
    }

    public final void paint(final Graphics graphics) {
        graphics.drawImage(this.background, this.x, this.y, 0);
        this.sprite.setRefPixelPosition(this.startX, this.y);
        this.sprite.paint(graphics);
        // The move is applied after drawing, so it shows on the next paint.
        if (this.scrolling) {
            this.x -= 8;
        }
    }

    public final Sprite getSprite() {
        return this.sprite;
    }

    public final int getStartX() {
        return this.startX;
    }

    public final int getY() {
        return this.y;
    }

    public final void setStartX(final int startX) {
        this.startX = startX;
        if (!this.scrolling) {
            this.x = startX;
        }
    }

    public final void setImage(final Image image) {
        this.scrolling = true;
        this.sprite.setImage(image, image.getWidth(), image.getHeight());
        // Each call lowers the layer by a quarter of the new image's height, so repeated calls add
        // up.
        this.y += image.getHeight() / 4;
    }
}
