package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * An oil drum standing on the road. It enters at the right edge and moves with the scroll.
 */
public final class DrumSprite {

    private Sprite sprite;
    private int x;
    private int y;

    public DrumSprite(Image image) {
        this.sprite = new Sprite(image);
        // x is the left edge, so the drum starts just off the right side of the screen.
        this.x = GameScreen.screenWidth;
        // y is the top edge, so the drum's bottom rests on the road line.
        this.y = GameScreen.screenHeight / 2 + GameScreen.screenHeight / 4 - image.getHeight();
    }

    public final void paint(Graphics graphics) {
        sprite.setRefPixelPosition(x, y);
        sprite.paint(graphics);
    }

    public final int getX() {
        return x;
    }

    public final void setX(int x) {
        this.x = x;
    }

    public final int getY() {
        return y;
    }

    public final Sprite getSprite() {
        return sprite;
    }
}
