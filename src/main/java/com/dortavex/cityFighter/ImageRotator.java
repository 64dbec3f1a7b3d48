package com.dortavex.cityFighter;

import java.util.Random;

import javax.microedition.lcdui.Image;

/**
 * Image and number helpers: percentages of the screen size, nearest-pixel scaling, rotation and
 * random numbers.
 */
public final class ImageRotator {

    private static Random random = new Random();

    /**
     * Integer division rounds down: 240 at 10 gives 24.
     */
    public static int percent(int value, int percent) {
        return value * percent / 100;
    }

    public static int scale(int value, int percent) {
        return percent(value, percent);
    }

    /**
     * A new image of the given size, nearest pixel, with the alpha channel kept.
     */
    public static Image scaleImage(Image image, int width, int height) {
        int sourceWidth = image.getWidth();
        int sourceHeight = image.getHeight();
        int[] source = new int[sourceWidth * sourceHeight];
        image.getRGB(source, 0, sourceWidth, 0, 0, sourceWidth, sourceHeight);
        int[] target = new int[width * height];
        for (int y = 0; y < height; y++) {
            // Each target row takes the nearest source row above it: from 9 rows to 27, target row
            // 13 reads source row 4.
            int sourceRow = (y * sourceHeight / height) * sourceWidth;
            for (int x = 0; x < width; x++) {
                target[y * width + x] = source[sourceRow + x * sourceWidth / width];
            }
        }
        return Image.createRGBImage(target, width, height, true);
    }

    public static Image scale(Image image, int width, int height) {
        return scaleImage(image, width, height);
    }

    /**
     * The image turned about its centre, positive degrees clockwise on screen, in an image of the
     * same size (Player swaps the turned gun into a Sprite cut with the unturned size); what turns
     * out of it is cut off and the uncovered corners are transparent.
     */
    public static Image rotate(Image image, int degrees) {
        // Returns the same image, not a copy; the test relies on this.
        if (degrees == 0) {
            return image;
        }
        int sourceWidth = image.getWidth();
        int sourceHeight = image.getHeight();
        int[] source = new int[sourceWidth * sourceHeight];
        image.getRGB(source, 0, sourceWidth, 0, 0, sourceWidth, sourceHeight);
        double radians = Math.toRadians(degrees);
        double sin = Math.sin(radians);
        double cos = Math.cos(radians);
        int[] target = new int[sourceWidth * sourceHeight];
        for (int y = 0; y < sourceHeight; y++) {
            for (int x = 0; x < sourceWidth; x++) {
                // Each target pixel is turned back onto the source; y grows downwards, so this
                // turns the picture clockwise on screen.
                double dx = x + 0.5 - sourceWidth / 2.0;
                double dy = y + 0.5 - sourceHeight / 2.0;
                // floor, not an int cast, so a coordinate just below 0 falls outside the source
                // instead of being rounded to column 0.
                int sx = (int) Math.floor(dx * cos + dy * sin + sourceWidth / 2.0);
                int sy = (int) Math.floor(-dx * sin + dy * cos + sourceHeight / 2.0);
                // Pixels whose source lies outside keep the array's 0, which is transparent
                // because the image is made with alpha.
                if (sx >= 0 && sx < sourceWidth && sy >= 0 && sy < sourceHeight) {
                    target[y * sourceWidth + x] = source[sy * sourceWidth + sx];
                }
            }
        }
        return Image.createRGBImage(target, sourceWidth, sourceHeight, true);
    }

    /**
     * A random int from min up to max - 1.
     */
    public static int randomInt(int min, int max) {
        // max must be greater than min, because Random.nextInt throws when its bound is 0 or
        // below.
        return min + random.nextInt(max - min);
    }
}
