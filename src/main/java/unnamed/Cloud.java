package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Cloud: Sistema para renderizar las nubes en el fondo.
 */
public final class Cloud {

    //--------------------------------------------------------------------------
    private int x;
    private int y;
    private Image image;
    //--------------------------------------------------------------------------

    /**
     * @param _image imagen
     */
    public Cloud(Image _image) {
        image = _image;
        x = GameScreen.screenWidth;
        // Starts just past the right edge; for a 320-high screen y is 160 + 40 = 200.
        y = GameScreen.screenHeight / 2 + GameScreen.screenHeight / 8;
    }

    /**
     * pintar nubes 1
     * @param g gráficos
     */
    public final void paint(Graphics g) {

        // y is the cloud's bottom edge, not its top.
        g.drawImage(image, x, y, Graphics.LEFT | Graphics.BOTTOM);
    }

    /**
     * Obtener x
     * @return x
     */
    public final int getX() {
        return x;
    }

    /**
     * Seleccionar x
     * @param _x número
     */
    public final void setX(int _x) {
        x = _x;
    }

    /**
     * Obtener imagen
     * @return imagen
     */
    public final Image getImage() {
        return image;
    }
}
