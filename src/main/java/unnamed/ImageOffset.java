/*
 * Pairs an image with an integer offset as a plain mutable holder with public fields.
 */
package unnamed;

import javax.microedition.lcdui.Image;

final class ImageOffset {

    public Image image;
    public int offset;

    public ImageOffset(final Image image, final int offset) {
        this.image = image;
        this.offset = offset;
    }
}
