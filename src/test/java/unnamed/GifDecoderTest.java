package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Image;

import org.junit.Test;

import com.dortavex.cityFighter.Phone;

public class GifDecoderTest {

    private ByteArrayOutputStream gif;

    /** Starts a file: the signature and a logical screen with the given flags and no aspect. */
    private void header(int width, int height, int flags) {
        gif = new ByteArrayOutputStream();
        // Width and height are little-endian, so only values below 256 fit here. The flags are
        // followed by background index 0 and aspect 0.
        bytes(new int[] {'G', 'I', 'F', '8', '9', 'a', width, 0, height, 0, flags, 0, 0});
    }

    private void bytes(int[] values) {
        for (int i = 0; i < values.length; i++) {
            gif.write(values[i]);
        }
    }

    /** A control extension with the given flags (disposal in bits 2-4, transparency in bit 0). */
    private void control(int flags) {
        // Block size 4, the flags, a zero delay, transparent index 0, then the terminator.
        bytes(new int[] {0x21, 0xF9, 4, flags, 0, 0, 0, 0});
    }

    /** A frame whose two-colour local table starts with the colour; its data is only the end code, so every pixel takes index 0. */
    private void frame(int x, int y, int width, int height, int color) {
        // Flag 0x80 gives a local table of two colours, the given colour then black. With minimum
        // code size 2 the end code is 5, so the single data byte 5 ends the frame.
        bytes(new int[] {0x2C, x, 0, y, 0, width, 0, height, 0, 0x80, color >> 16 & 255, color >> 8 & 255, color & 255, 0, 0, 0, 2, 1, 5, 0});
    }

    private int read(GifDecoder decoder) {
        return decoder.read(new DataInputStream(new ByteArrayInputStream(gif.toByteArray())));
    }

    private static int pixel(Image image, int x, int y) {
        int[] pixel = new int[1];
        image.getRGB(pixel, 0, 1, x, y, 1, 1);
        return pixel[0];
    }

    @Test
    public void framesComposeWithinTheirFileAndCanvas() throws Exception {
        Phone.start();
        GifDecoder decoder = new GifDecoder();
        // A kept red frame, then another file read by the same decoder: its first frame starts
        // blank.
        header(2, 2, 0);
        control(1 << 2);
        frame(0, 0, 2, 2, 0xFF0000);
        bytes(new int[] {0x3B});
        assertEquals(0, read(decoder));
        header(2, 2, 0);
        frame(0, 0, 1, 1, 0x0000FF);
        bytes(new int[] {0x3B});
        assertEquals(0, read(decoder));
        // The second file's frame covers only (0,0). The rest starts opaque white, not with the
        // first file's red.
        assertEquals(0xFF0000FF, pixel(decoder.getFrame(0), 0, 0));
        assertEquals(0xFFFFFFFF, pixel(decoder.getFrame(0), 1, 1));

        // A frame that reaches past the canvas and is restored to the background: only its part
        // on the canvas is cleared.
        header(3, 3, 0);
        control(2 << 2);
        // On the 3-by-3 canvas this frame covers only column 2, rows 1 and 2. Disposal 2 turns
        // (2,2) black in the next frame, while (0,2), outside it, stays white.
        frame(2, 1, 2, 3, 0xFF0000);
        frame(0, 0, 1, 1, 0x0000FF);
        bytes(new int[] {0x3B});
        assertEquals(0, read(decoder));
        assertEquals(2, decoder.getFrameCount());
        assertEquals(0xFFFF0000, pixel(decoder.getFrame(0), 2, 2));
        assertEquals(0xFF000000, pixel(decoder.getFrame(1), 2, 2));
        assertEquals(0xFFFFFFFF, pixel(decoder.getFrame(1), 0, 2));
    }

    @Test
    public void filesWithoutUsableColourTablesAreFormatErrors() throws Exception {
        Phone.start();
        // A transparent frame with neither a global nor a local table.
        header(2, 2, 0);
        control(1);
        // The descriptor flags are 0, so there is no local table, and the header has no global
        // table either.
        bytes(new int[] {0x2C, 0, 0, 0, 0, 2, 0, 2, 0, 0, 2, 1, 5, 0, 0x3B});
        assertEquals(1, read(new GifDecoder()));
        // A global table of four colours cut off after one.
        header(2, 2, 0x81);
        bytes(new int[] {255, 0, 0});
        assertEquals(1, read(new GifDecoder()));
    }
}
