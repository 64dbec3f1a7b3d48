/*
 * Plays a three-frame strip once at a fixed point, one frame per paint, holding on the last frame.
 * Callers can poll getFrame to see when it has reached 2.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class SpriteAnimation {

    private Sprite sprite;
    private int x;
    private int y;
    private byte frame;

    public SpriteAnimation(final int x, final int y, final Image image) {
        this.frame = 0;
        // Three equal frames. MIDP's Sprite throws if the image width is not a multiple of the
        // frame width.
        this.sprite = new Sprite(image, image.getWidth() / 3, image.getHeight());
        this.x = x;
        this.y = y;
    }

    public final void paint(final Graphics graphics) {
        // The frame is set before the increment, so frames 0, 1 and 2 show on the first three
        // paints, while getFrame already returns 2 after the second paint.
        this.sprite.setFrame(this.frame);
        // Frame stops at 2, the last index of the three frames cut in the constructor.
        if (this.frame < 2) {
            ++this.frame;
        }
        this.sprite.setRefPixelPosition(this.x, this.y);
        this.sprite.paint(graphics);
    }

    public final byte getFrame() {
        return this.frame;
    }
}
