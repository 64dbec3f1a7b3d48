/*
 * Unit tests for the image, text, random and level helpers; where display classes are used, a test
 * first starts the MIDlet through the Phone test helper.
 */
package com.dortavex.cityFighter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class HelpersTest {

    private static int alpha(Image image, int x, int y) {
        int[] pixel = new int[1];
        image.getRGB(pixel, 0, 1, x, y, 1, 1);
        return pixel[0] >>> 24;
    }

    @Test
    public void rotationTurnsClockwiseAboutTheCentreAndScalingKeepsTransparency() throws Exception {
        Phone.start();
        // A gun barrel: one opaque row from the centre to the right edge.
        int[] pixels = new int[9 * 9];
        for (int x = 4; x < 9; x++) {
            pixels[4 * 9 + x] = 0xFF0000FF;
        }
        Image barrel = Image.createRGBImage(pixels, 9, 9, true);
        assertSame(barrel, ImageRotator.rotate(barrel, 0));
        // Turning -90 degrees points the barrel up: target (4, 0) reads source (8, 4), an opaque
        // barrel pixel, while the old right end at (8, 4) becomes transparent.
        Image up = ImageRotator.rotate(barrel, -90);
        assertEquals(9, up.getWidth());
        assertEquals(255, alpha(up, 4, 0));
        assertEquals(0, alpha(up, 8, 4));
        Image down = ImageRotator.rotate(barrel, 90);
        assertEquals(255, alpha(down, 4, 8));

        Image wide = ImageRotator.scaleImage(barrel, 18, 27);
        assertEquals(18, wide.getWidth());
        assertEquals(27, wide.getHeight());
        // Scaling 9 x 9 to 18 x 27 maps target (17, 13) to source (17 * 9 / 18, 13 * 9 / 27) = (8,
        // 4), which is on the barrel. Target row 0 maps to the transparent top row.
        assertEquals(255, alpha(wide, 17, 13));
        assertEquals(0, alpha(wide, 17, 0));
        assertEquals(24, ImageRotator.percent(240, 10));
    }

    private static String wrap(String text, int width) throws Exception {
        ScrollText scrollText = new ScrollText();
        // The box takes 8 pixels of border, padding and scrollbar from the width.
        scrollText.setSize(width + 8, 100);
        scrollText.setText(text);
        return java.util.Arrays.toString((String[]) Phone.get(scrollText, "lines"));
    }

    @Test
    public void scrollTextBreaksLinesAtTheMarkAndTakesEmptyText() throws Exception {
        Phone.start();
        // An exclamation mark at the start of a word ends the line. The mark is not shown, and the
        // lines carry no edge spaces.
        assertEquals("[a b, c d, e]", wrap("a b !c d !e", 1000));
        assertEquals("[a, b c]", wrap("a !b c", 1000));
        // The line after a mark starts empty, so it holds as much as the width allows.
        assertEquals("[wwwwwwww, b c]", wrap("wwwwwwww !b c", Font.getFont(32, 0, 8).stringWidth("b c")));
        ScrollText empty = new ScrollText();
        empty.setSize(100, 100);
        empty.setText("");
        // Scrolling an empty text must not throw; the test asserts nothing beyond that.
        empty.scrollDown();
    }

    @Test
    public void randomIntStaysBelowItsBound() {
        boolean[] seen = new boolean[4];
        for (int i = 0; i < 400; i++) {
            // A value of 4 would throw here. With 400 draws, missing one of the four values has a
            // chance of about (3/4)^400.
            seen[ImageRotator.randomInt(0, 4)] = true;
        }
        assertTrue(seen[0] && seen[1] && seen[2] && seen[3]);
    }

    @Test
    public void everyLevelHasAReachableBossAndEachPickup() {
        for (int level = 1; level <= 10; level++) {
            int[][] data = new LevelLoader().load("/res/level/level_" + level + ".txt", 200, 6);
            int bossColumn = -1;
            boolean[] codes = new boolean[16];
            for (int row = 0; row < 6; row++) {
                for (int column = 1; column < 200; column++) {
                    // A cell code above 15 throws here and fails the test. Column 0 is left out of
                    // both checks, and the last code 11 found must lie past column 150.
                    codes[data[row][column]] = true;
                    if (data[row][column] == 11) {
                        bossColumn = column;
                    }
                }
            }
            assertTrue("level " + level, bossColumn > 150);
            for (int code = 9; code <= 15; code++) {
                assertTrue("level " + level + " code " + code, codes[code]);
            }
        }
    }
}
