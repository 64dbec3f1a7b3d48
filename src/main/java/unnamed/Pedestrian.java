package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Pedestrian: Sistema de peatones.
 */
public final class Pedestrian {

    //--------------------------------------------------------------------------
    private int x;
    private int y;
    private byte tick;
    private byte frame;
    private Sprite[] frames;
    private byte transform;
    private byte direction;
    private boolean paused;
    //--------------------------------------------------------------------------

    /**
     * @param _x posición x
     * @param _y posición y
     * @param _image1 imagen 1
     * @param _image imagen 2
     * @param _direction dirección
     */
    public Pedestrian(int _x, int _y, Image _image1, Image _image, int _direction) {
        direction = (byte) _direction;
        // Slot 2 is never filled; frame only toggles between 0 and 1.
        frames = new Sprite[3];
        frames[0] = new Sprite(_image1);
        frames[1] = new Sprite(_image);
        x = _x;
        y = _y - _image1.getHeight();
        // Direction 1 mirrors the sprite (transform 2 is TRANS_MIRROR) and starts at _x; other
        // directions start one screen width plus one sprite width to the left, then walk right.
        if (_direction == 1) {
            transform = 2;
        } else {
            x -= GameScreen.screenWidth + frames[0].getWidth();
        }
    }

    /**
     * Pintar peatones 4
     * @param g gráficos
     */
    public final void paint(Graphics g) {
        frames[frame].setTransform(transform);
        frames[frame].setRefPixelPosition(x, y);
        frames[frame].paint(g);

        // Once paused, both the animation and the 3 px-per-call walk stop, but the last frame is
        // still drawn.
        if (!paused) {
            tick++;
            if (tick == 5) {
                tick = 0;
                if (frame <= 0) {
                    ++frame;
                } else {
                    frame = 0;
                }
            }

            if (direction == 0) {
                x += 3;
            } else {
                x -= 3;
            }
        }
    }

    /**
     * Obtener sprite
     * @return Sprite (frame)
     */
    public final Sprite getSprite() {
        return frames[frame];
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
     * Establecer X
     * @param _x posición x
     */
    public final void setX(int _x) {
        // X can only be moved after setImage2 has paused the pedestrian.
        if (paused) {
            x = _x;
        }
    }

    /**
     * Establecer Imagen 2
     * @param _image imagen 2
     */
    public final void setImage2(Image _image) {
        // Frame is reset to 0 so the replacement image, placed in slot 0, is the one shown. The y
        // shift of a quarter of the new height lowers it, e.g. 40 px high gives 10.
        paused = true;
        frame = 0;
        frames[0].setImage(_image, _image.getWidth(), _image.getHeight());
        y += _image.getHeight() / 4;
    }
}
