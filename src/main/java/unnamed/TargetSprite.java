/*
 * Draws a single-image sprite standing on a baseline and turns it toward the player. It is
 * mirrored whenever its x is right of the player's x. Callers move it through setX.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class TargetSprite {

    private Sprite sprite;
    private int x;
    private int y;

    public TargetSprite(final Image image, final int x, final int y) {
        this.sprite = new Sprite(image);
        this.x = x;
        this.y = y;
    }

    public final void paint(final Graphics graphics) {
        if (this.x > Player.playerX) {
            this.sprite.setTransform(Sprite.TRANS_MIRROR);
        } else {
            this.sprite.setTransform(Sprite.TRANS_NONE);
        }
        // Subtracting the height puts the sprite's bottom edge on y.
        this.sprite.setRefPixelPosition(this.x, this.y - this.sprite.getHeight());
        this.sprite.paint(graphics);
    }

    public final int getX() {
        return this.x;
    }

    public final void setX(final int x) {
        this.x = x;
    }
}
