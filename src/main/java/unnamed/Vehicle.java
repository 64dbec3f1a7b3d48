/*
 * A vehicle sprite whose movement on each paint call depends on its type: types 0 and 3 hover at a
 * quarter of the screen height and step toward the player's x, while types 1, 2 and 4 slide left
 * until their right edge is on screen, then jitter in place. Type 2 also bounces vertically, and
 * only type 1 animates from a two-frame strip.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Vehicle: Sistema de vehiculos.
 */
public final class Vehicle {

    //--------------------------------------------------------------------------
    private int x;
    private int y;
    private byte frame;
    private byte type;
    private byte tick;
    private Sprite sprite;
    /**
     * Toggled on every on-screen paint so the jitter alternates direction and nets zero movement.
     */
    private boolean flipped;
    /**
     * When true, y grows by 4 per call until three quarters of the screen height; when false, it
     * shrinks toward 50.
     */
    private boolean rising;
    //--------------------------------------------------------------------------

    /**
     * @param _x posición x
     * @param _y posición y
     * @param _image imagen
     * @param _type tipo
     */
    public Vehicle(int _x, int _y, Image _image, int _type) {
        x = _x;
        type = (byte) _type;

        // Types 0 and 3 ignore _y; other types put their bottom edge at _y.
        if ((_type == 0) || (_type == 3)) {
            y = GameScreen.screenHeight / 4;

        } else {
            y = _y - _image.getHeight();
        }

        if (_type == 1) {
            // Type 1 splits the image into two frames; every other type uses the whole image as
            // one frame.
            sprite = new Sprite(_image, _image.getWidth() / 2, _image.getHeight());

        } else {
            sprite = new Sprite(_image, _image.getWidth(), _image.getHeight());
        }
    }

    /**
     * Pintar vehiculos 3
     * @param g gráficos
     */
    public final void paint(Graphics g) {
        sprite.setFrame(frame);
        sprite.setRefPixelPosition(x, y);
        sprite.paint(g);

        // Only type 1 animates, toggling frames 0 and 1 every fifth call.
        if (type == 1) {
            tick++;
            if (tick == 5) {
                tick = 0;
                if (frame <= 0) {
                    ++frame;
                } else {
                    frame = 0;
                }
            }
        }

        if ((type == 0) || (type == 3)) {
            // Compares the sprite's center to the player's x with no dead zone, so it keeps
            // stepping 2 pixels past the player and back.
            if (x + sprite.getWidth() / 2 < Player.playerX) {
                x += 2;
            } else {
                x -= 2;
            }
        } else {
            if (type == 1) {
                if (x + sprite.getWidth() > GameScreen.screenWidth) {
                    x -= 2;
                } else if (flipped) {
                    x++;
                    flipped = false;
                } else {
                    x--;
                    flipped = true;
                }

            } else if (type == 2) {
                if (x + sprite.getWidth() > GameScreen.screenWidth) {
                    x -= 2;

                } else if (flipped) {
                    x += 4;
                    flipped = false;

                } else {
                    x -= 4;
                    flipped = true;
                }

                // On a 320-pixel-high screen, y increases by 4 until at least 240, then decreases
                // by 4 until at most 50, then repeats.
                if (rising) {
                    if (y < GameScreen.screenHeight - GameScreen.screenHeight / 4) {
                        y += 4;

                    } else {
                        rising = false;
                    }
                } else if (y > 50) {
                    y -= 4;

                } else {
                    rising = true;
                }

            } else if (type == 4) {
                if (x + sprite.getWidth() > GameScreen.screenWidth) {
                    x -= 2;

                } else if (flipped) {
                    x++;
                    flipped = false;

                } else {
                    x--;
                    flipped = true;
                }
            }
        }
    }

    /**
     * Obtener sprite
     * @return sprite
     */
    public final Sprite getSprite() {
        return sprite;
    }

    /**
     * Obtener x centrar
     * @return x
     */
    public final int getCenterX() {
        return x + sprite.getWidth() / 2;
    }

    /**
     * Obtener y
     * @return y
     */
    public final int getY() {
        return y;
    }

    /**
     * Obtener marco
     * @return  marco
     */
    public final byte getFrame() {
        return frame;
    }
}
