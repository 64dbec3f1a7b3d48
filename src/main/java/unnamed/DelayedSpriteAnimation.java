/*
 * Plays a three-frame horizontal strip once at a fixed point, moving on one frame every five
 * paints and then holding on the last frame. paint both draws and steps the animation, and callers
 * can poll getFrame to see when it has reached frame 2.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class DelayedSpriteAnimation {

    private Sprite sprite;
    private int x;
    private int y;
    private byte tick;
    private byte frame;

    public DelayedSpriteAnimation(final int x, final int y, final Image image) {
        this.tick = 0;
        this.frame = 0;
        // The image is cut into three equal frames. MIDP's Sprite needs the image width to be a
        // whole multiple of the frame width, so a width not divisible by 3 makes this throw.
        this.sprite = new Sprite(image, image.getWidth() / 3, image.getHeight());
        this.x = x;
        this.y = y;
    }

    public final void paint(final Graphics graphics) {
        // The frame is set before the counter moves on, so a new frame first shows on the paint
        // after the one that bumps it. For example, tick hits 5 on the fifth paint, and frame 1
        // appears on the sixth.
        this.sprite.setFrame(this.frame);
        ++this.tick;
        if (this.tick == 5) {
            this.tick = 0;
            if (this.frame < 2) {
                ++this.frame;
            }
        }
        this.sprite.setRefPixelPosition(this.x, this.y);
        this.sprite.paint(graphics);
    }

    public final byte getFrame() {
        return this.frame;
    }
}
