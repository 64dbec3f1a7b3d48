/*
 * A bus sprite cut from a four-frame strip that, on each paint call, faces the player, animates
 * while moving and steps 2 pixels toward the player until within one player width; groundY is
 * static and shared by every bus.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Bus: Sistema de autobuses.
 */
public final class Bus {

    //--------------------------------------------------------------------------
    private int x;
    private byte tick = 0;
    private Sprite sprite;
    private int width;
    private int frame;
    private int lane;
    /**
     * The most recently constructed bus sets this value for all buses.
     */
    public static int groundY;
    private boolean moving;
    private byte frameCount;
    private byte type;
    //--------------------------------------------------------------------------

    /**
     * @param _lane pista
     * @param xpos position x
     * @param ypos position y
     * @param busImage imagen de autobus
     * @param _type tipo
     * @param direction dirección
     */
    public Bus(int _lane, int xpos, int ypos, Image busImage, int _type, int direction) {
        lane = _lane;
        type = (byte) _type;
        frameCount = 4;
        busImage.getHeight();
        // Each frame is a quarter of the strip, e.g. a 240-pixel-wide image gives 60-pixel frames.
        width = busImage.getWidth() / frameCount;
        sprite = new Sprite(busImage, width, busImage.getHeight());
        if (direction == 0) {
            x = xpos;

        } else {
            // Any direction other than 0 starts the bus one frame width left of zero, fully off
            // screen.
            x = -width;
        }
        groundY = ypos - busImage.getHeight();
    }

    /**
     * Pintar autobus
     * @param g gráficos
     */
    public final void paint(Graphics g) {
        if (x > Player.playerX) {
            sprite.setTransform(Sprite.TRANS_MIRROR);

        } else {
            sprite.setTransform(Sprite.TRANS_NONE);
        }

        sprite.setRefPixelPosition(x, groundY);
        sprite.setFrame(frame);

        // While moving, the frame advances every third paint, cycling 0 to 3; a stopped bus shows
        // frame 2.
        if (moving) {
            tick++;
            if (tick == 3) {
                tick = 0;
                ++frame;
                if (frame == frameCount) {
                    frame = 0;
                }
            }
        } else {
            frame = 2;
        }
        sprite.paint(g);

        // Movement comes after drawing, so it shows on the next call; with playerX 100 and
        // playerWidth 20 the bus stops once x lies in 80..120.
        if (x > Player.playerX + Player.playerWidth) {
            x -= 2;
            moving = true;
        } else if (x < Player.playerX - Player.playerWidth) {
            x += 2;
            moving = true;
        } else {
            moving = false;
        }
    }

    /**
     * Obtener x
     * @return x
     */
    public final int getX() {
        return x;
    }

    /**
     * Obtener sprite
     * @return sprite
     */
    public final Sprite getSprite() {
        return sprite;
    }

    /**
     * Obtener type
     * @return type
     */
    public final byte getType() {
        return type;
    }
}
