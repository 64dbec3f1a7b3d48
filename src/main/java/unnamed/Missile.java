package unnamed;

import com.dortavex.cityFighter.ImageRotator;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Missile: Sistema de misiles.
 */
public final class Missile {

    //--------------------------------------------------------------------------
    private Sprite[] frames;
    private byte frame;
    private byte tick;
    private int dx, dy, x, y;
    private int transform;
    private Image image;
    //--------------------------------------------------------------------------

    /**
     * @param _x posición x
     * @param _y posición y
     * @param _angle ángulo
     * @param _image imagen 1
     * @param _transform tranformación
     * @param _dx misil dx
     * @param _dy misil dy
     * @param _image1 imagen 2
     */
    public Missile(int _x, int _y, int _angle, Image _image, int _transform, int _dx, int _dy, Image _image1) {
        // Only slots 0 and 1 are filled; frame toggles between 0 and 1, so slot 2 stays null and
        // is never painted.
        frames = new Sprite[3];
        image = _image;
        dx = _dx;
        dy = _dy;
        transform = _transform;
        // The angle is offset by 180 before rotating, and the alternate frame gets the same offset
        // so both frames point the same way.
        image = ImageRotator.rotate(image, _angle - 180);
        frames[0] = new Sprite(image);
        frames[1] = new Sprite(ImageRotator.rotate(_image1, _angle - 180));
        x = _x;
        y = _y;
    }

    /**
     * Pintar misiles 3
     * @param g gráficos
     */
    public final void paint(Graphics g) {
        // The transform is reapplied each paint because the two frames are separate sprites.
        frames[frame].setTransform(transform);
        frames[frame].setRefPixelPosition(x, y);
        frames[frame].paint(g);

        // The frame flips every third paint call: 0,0,0,1,1,1,0 and so on.
        tick++;
        if (tick == 3) {
            tick = 0;
            if (frame <= 0) {
                ++frame;
            } else {
                frame = 0;
            }
        }

        // Motion is subtracted, so a positive dx or dy moves the missile left or up.
        x -= dx;
        y -= dy;
    }

    /**
     * Obtener sprite
     * @return sprite
     */
    public final Sprite getSprite() {
        return frames[frame];
    }

    /**
     * Obtener x
     * @return x
     */
    public final int getX() {
        return x;
    }

    /**
     * Obtener y
     * @return y
     */
    public final int getY() {
        return y;
    }
}
