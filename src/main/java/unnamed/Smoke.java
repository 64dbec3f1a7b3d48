package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Smoke: Sistema de humo.
 */
public final class Smoke {

    //--------------------------------------------------------------------------
    private int x;
    private int y;
    private byte frame;
    private byte tick;
    private Sprite sprite;
    //--------------------------------------------------------------------------

    /**
     * @param _x posición x
     * @param _y posición y
     * @param image imagen
     */
    public Smoke(int _x, int _y, Image image) {
        // The image is a two-frame horizontal strip, so each frame is half its width.
        sprite = new Sprite(image, image.getWidth() / 2, image.getHeight());
        x = _x;
        y = _y;
    }

    /**
     * Pintar humo
     * @param g gráficos
     */
    public final void paint(Graphics g) {
        sprite.setFrame(frame);
        sprite.setRefPixelPosition(x, y);
        sprite.paint(g);

        // The frame flips every third call.
        tick++;
        if (tick == 3) {
            tick = 0;
            if (frame <= 0) {
                ++frame;
            } else {
                frame = 0;
            }
        }

        // Smoke drifts down 3 px per call and stops once it reaches three quarters of the screen
        // height, so it can end up to 2 px past that line.
        if (y < GameScreen.screenHeight - GameScreen.screenHeight / 4) {
            y += 3;
        }
    }

    /**
     * Obtener X
     * @return x
     */
    public final int getX() {
        return x;
    }

    /**
     * Obtener Y
     * @return y
     */
    public final int getY() {
        return y;
    }

    /**
     * Obtener Sprite
     * @return sprite
     */
    public final Sprite getSprite() {
        return sprite;
    }
}
